package tube42.lib.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.util.IntList;

/** Draws a text box with word wrap */
public final class TextBox
{
    private static final boolean isWhitespace(char ch)
    {
        return (ch == ' ' || ch == '\n' || ch == '\t');
    }

    /**
     * Two entries per line: the start index, then the character count.
     */
    private IntList layout = new IntList();
    private Font font;
    private String text;
    private int width;
    private int maxLineWidth;

    /** Constructs a text box with no content */
    public TextBox()
    {
        text =  null;
        width = 10;
        maxLineWidth = 10;
        font = Theme.themeFonts[0];
    }

    /** Returns the font used to layout the text */
    public final Font getFont()
    {
        return font;
    }

    /** Returns the text that was set by a call to setup */
    public final String getText()
    {
            return text;
    }

    /** Returns the rendered box width used to layout the text */
    public final int getWidth()
    {
            return width;
    }

    /** Returns the height in pixels the text takes up when rendered */
    public final int getTextHeight()
    {
        return font.getHeight() * getLineCount();
    }

    /** Returns the number of lines the text takes up when rendered */
    public final int getLineCount()
    {
        return layout.size() / 2;
    }

    /** Returns the maximum width used for a line when rendered */
    public final int getMaxLineWidth()
    {
        return maxLineWidth;
    }

    /**
     * Computes a layout of the supplied string with the given font and width.
     * Note: if width is very small, the lines will overlap the border of
     * the rendered TextBox.  For normal widths only whitespaces will overlap
     */
    public final void setup(Font font, int width, String text)
    {
        // The text is compared by reference, so an equal but distinct string forces a new layout.
        if(this.font == font && this.width == width && this.text == text)
            return;

        int startIndex;
        int bestWrap;
        int wraps;
        boolean wasWhiteSpace;
        this.font = font;
        this.width = width;
        this.text = text;

        // get the number of characters in each line.
        // 2*i is startindex, 2*i+1 is count
        layout.clear();

        maxLineWidth = 0;
        // A null text or font leaves zero lines in the layout.
        if(text == null || font == null) return;
        startIndex = 0;

mainLoop:
        while(true) {
            // The loop runs once per output line and starts at the first non-whitespace character.
            final int l = text.length();
            int currentIndex = startIndex;
            bestWrap = wraps = -1;
            wasWhiteSpace = true;

            // main loop
            while(currentIndex < l) {
                // traverse what the next row would look
                if( font.substringWidth(
                            text, startIndex,
                            currentIndex - startIndex) > width) break;

                char ch = text.charAt(currentIndex);
                boolean isWhiteSpace = isWhitespace(ch);
                // wraps is the last index reached before the measured prefix got too wide.
                wraps = currentIndex;
                // A break point is the first whitespace after a word.
                if(wasWhiteSpace == false && isWhiteSpace == true)
                    bestWrap = currentIndex;

                wasWhiteSpace = isWhiteSpace;
                // A newline always ends the line.
                if(ch == '\n') break;
                currentIndex ++;
            }

            // The scan reached the last character, so the rest of the text is one line.
            if(wraps == (l - 1)) {
                // all text fit - we are done
                bestWrap = wraps;
            } else if(bestWrap == -1) {
                // wraps stays -1 only when not even an empty prefix fits. bestWrap then equals
                // startIndex, so one character is consumed and the loop still advances.
                if(wraps != -1)
                // no fit (including wrapping)
                bestWrap = wraps; else
                // one word is too long - just add it
                bestWrap = currentIndex;
            }

            // finished if we went beyond the text
            if(bestWrap < startIndex) return;

            // The width includes the character at bestWrap, which may be trailing whitespace.
            int lineWidth = font.substringWidth
                        (text, startIndex, bestWrap - startIndex + 1);

            maxLineWidth = Math.max(maxLineWidth, lineWidth);

            // trim spaces at start/end of line
            int n1 = Math.min(bestWrap, l - 1);
            while(n1 >= startIndex && isWhitespace(text.charAt(n1))) n1--;
            layout.add(startIndex);
            // A count of 0 means the line is blank: it draws nothing but still takes a row.
            layout.add(n1 - startIndex + 1);

            // Skips the whitespace that starts the next line. If only whitespace is left, no empty
            // line is added.
            startIndex = bestWrap + 1;
            for( ; startIndex < l; startIndex++)
                if(false == isWhitespace(text.charAt(startIndex)))
                    continue mainLoop;
            // reached a text with only spaces at the end
            return;
        }
    }

    /**
     * Paints the text on a given location using the specified graphics object.
     *
     * Only the lines that fit completely within the given height are drawn.
     *
     * The returned values is the number of text lines actually rendered
     */
    public final int paint(Graphics g,
                           int topLine, int xs, int ys, int height, int gapAdjust)
    {

        // only draw the lines that fit in the visible part of the screen
        int numRenderedLines = 0;
        int lineCount = getLineCount();
        int y2 = ys + height;
        g.setFont(font);

        int h = font.getHeight();
        // A negative gapAdjust can shrink the pitch. It is clamped to at least 1 pixel so y always
        // advances.
        if( (h += gapAdjust) <= 0) h = 1;

        int y = ys;
        for(int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            // Only whole lines are drawn. Drawing stops at the first line that would pass ys +
            // height.
            if(y + h > y2) break; // go beyond the currently visible

            int start = layout.get(lineIndex << 1);
            int count = layout.get((lineIndex << 1) + 1);

            if(count > 0)
                g.drawSubstring(text, start, count, xs, y, Graphics.TOP | Graphics.LEFT);

            // Lines with count 0 are counted too.
            numRenderedLines++;
            y += h;
        }
        return numRenderedLines;
    }
}
