/*
 * Widget that draws one text entry inside a framed box, with an optional hint on a tab below it,
 * and turns keys, swipes and taps into three commands (forward, back, dismiss) posted to its
 * listener. Colours and fonts are static and shared by all panels, so DataLoader.applySettings
 * must set them before painting, and refresh re-lays out the text after a font change. Layout is
 * otherwise redone only when the text, hint or size changes.
 */
package tube42.jibberish.screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.jibberish.Settings;
import tube42.lib.ui.TextBox;
import tube42.lib.ui.Theme;
import tube42.lib.ui.Widget;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public final
class CaptionPanel extends Widget
{
    private static int backgroundColor = Theme.colorDark;
    private static int highlightColor = 0xffff00;
    private static int textColor = 0x4040FF;
    /**
     * Both stay null until setFonts is called.
     */
    private static Font textFont, hintFont;

    public static void setColors(int bg, int tx, int hl)
    {
        backgroundColor = bg;
        textColor = tx;
        highlightColor = hl;
    }

    public static void setFonts(Font f1, Font f2)
    {
        textFont = f1;
        hintFont = f2;
    }
    
    private TextBox textBox;
    private MessageReceiver listener; 
    private int width, height;
    private String hint;

    private int dismissCommand;
    private int forwardCommand;
    private int backCommand;

    /**
     * Pointer press start point and time, used on release to tell swipes from taps.
     */
    private int pressX, pressY;
    private long pressTime;

    public CaptionPanel(MessageReceiver _l, int _n, int _p, int _b)
    {
        listener = _l;
        forwardCommand = _n;
        backCommand = _p;
        dismissCommand = _b;

        pressX = pressY = -1;
        pressTime = -1L;

        textBox = new TextBox();
        width = height = -1;
        hint = null;
    }

    public final void refresh()
    {
        // Re-lays out the current text with the current static font at the same width.
        textBox.setup(textFont, textBox.getWidth(), textBox.getText());
    }

    public final void setText(String txt, String ht, int wd)
    {
        // 16 pixels are kept for side margins; the layout is rebuilt only when width, text or hint
        // differ.
        wd -= 16;
        if(wd == textBox.getWidth() && 
           txt.equals(textBox.getText()) &&
           (hint == null ? ht == null : hint.equals(ht))) {
            return;
        }
        
        
        textBox.setup(textFont, wd, txt);
        hint = ht;
    }

    public final void paint(Graphics g, int wd, int ht)
    {
        // A size change re-runs setText with the full width, which rebuilds the layout when the
        // width changed.
        if(wd != width || ht != height) {
            width = wd;
            height = ht;
            setText( textBox.getText(), hint, wd);
        }

        // clear background
        g.setColor(backgroundColor);
        g.fillRect(0, 0, wd, ht);
        
        // background rect
        final int gap = Settings.gapValues[Settings.gapAdjust];
        Font f = textBox.getFont();
        final int ch = f.getHeight();
        // One line height plus 16 pixels is kept below the text for the hint tab.
        final int oh = ht - (ch + 16);

        int numLines = textBox.getLineCount();
        
        int textHeight = numLines * ch + (numLines-1) * gap;
        boolean eol = false;
        // Lines are dropped until the block fits under oh - 16, keeping at least one. Example:
        // line height 20, gap -1 and height 200 give oh 164; 8 lines need 153, which is not under
        // 148, so 7 lines (134) are drawn and the ellipsis is shown.
        while (textHeight >= oh-16) {
            if(numLines == 1) break;
            numLines --;
            eol = true;
            textHeight = numLines * ch + (numLines-1) * gap;
        }

        // alignment
        final int glue = (oh - textHeight);
        // Alignment 0, 1 and 2 place the block at a quarter, half and three quarters of the free
        // space; with glue 100 that is 25, 50 or 75. The block is then kept inside oh and at least
        // 8 pixels from the top.
        int y1 = glue/2  + glue * (Settings.alignment - 1)/4;
        if(y1 + textHeight > oh) y1 = oh - textHeight;
        if(y1 < 8) y1 = 8;

        int y2 = y1 + textHeight;
        int x1 = 8;
        int x2 = wd - x1 - 2;
        int xa = x1 + 2;

        // Centres the longest line within the laid-out width.
        int offset = (textBox.getWidth() - textBox.getMaxLineWidth()) / 2;
        
        // caption text itself
        g.setColor(textColor);
        textBox.paint(g, 0, offset + xa, y1, 1 + textHeight, gap);

        // if truncating, draw an elipsis...
        if(eol) 
            g.drawString("...", x2, y1 + textHeight - ch + 8 - 1, Graphics.TOP | Graphics.RIGHT);

        // box around it     
        g.setColor(highlightColor);
        // Two rectangles one pixel apart form a two-pixel frame around the text.
        g.drawRect(x1 - 3, y1 - 8 -1, x2-xa+8+2, y2-y1+16+2);
        g.drawRect(x1 - 4, y1 - 8 -2, x2-xa+8+4, y2-y1+16+4);

        
        if(hint != null) {
            g.setFont( hintFont);
            
            // The hint tab is right-aligned 16 pixels in from the frame's right edge but never
            // starts left of the frame.
            int x = x2 - hintFont.stringWidth(hint) - 16;
            x = Math.max(x1 -3, x);
            
            int y = y2-y1+16+2;
            y = y1 - 8 -1 + y;
            // y comes out as y2 + 10, the bottom line of the outer frame, so the tab hangs
            // directly under it.
            y ++;

            final int s = 16;
            // A 16 by 8 triangle in the highlight colour, with the hint text to its right; anchor
            // 0 means top-left under MIDP.
            g.fillTriangle(x, y, x + s, y, x+s, y+(s/2));
            
            g.setColor(textColor);
            g.drawString(hint, x+s, y + (s/2) + 4, 0);
        }
    }

    public final boolean handleKey(int action, boolean down)
    {
        // Keys act only on release, and every key is reported as handled.
        if(!down) {
            if(action == Canvas.RIGHT) 
                MessageForwarder.post(listener, forwardCommand, this, null);
            else if(action == Canvas.LEFT) 
                MessageForwarder.post(listener, backCommand, this, null);
            else if(action == Canvas.DOWN) 
                MessageForwarder.post(listener, dismissCommand, this, null);
            else if(action == Canvas.FIRE) 
                MessageForwarder.post(listener, dismissCommand, this, null);
        }
        return true;
    }
    
    public final boolean handlePointer(int x, int y, boolean pressed, boolean dragged)
    {
        long now = System.currentTimeMillis();
        if(pressed) {
            if(!dragged) {
                pressX = x;
                pressY = y;
                pressTime = now;
            }
        } else {
                    
            int dx = pressX - x;
            int dy = pressY - y;
            int dt = (int)(now - pressTime);
            
            // Release thresholds are a third of the last painted width or height; before the first
            // paint these are -1, giving 0. Example: width 240 and a move from x 200 to x 100 give
            // dx 100 > 80, a forward swipe; a swipe to the right goes back.
            if(Math.abs(dx) > width / 3) {
                MessageForwarder.post(listener, (dx > 0 ? forwardCommand : backCommand), this, null);
            } else if(dy > height / 3) {
                if(dy > 0) MessageForwarder.post(listener, dismissCommand, this, null);
            } else if( dt < 250 ) {
                
                // pointer click event
                MessageForwarder.post(listener, dismissCommand, this, null);
                
            }
        }
        // Pointer events are not reported as handled, unlike keys.
        return false;
    }
}
