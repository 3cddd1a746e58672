/*
 * An abstract scrolling menu widget. Subclasses supply the item text and handle the actions. This
 * class lays out up to seven rows, tracks the selected item and a pending item (pressed but not
 * yet released), and turns keys and pointer events into onItemAction calls. Colors and font are
 * static, so setColors and setFont change every menu. The layout is recomputed in paint whenever
 * the size changes. handlePointer relies on the left, top, gap and visibleCount values that paint
 * computed.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ListMenu extends Widget
{
    // visual settings
    private static int background =  Theme.colorDark;
    private static int foreground = Theme.colorLight;
    private static int highlight = Theme.colorSelect;
    private static int selectionColor = Theme.colorAccent;
    private static Font font = Theme.themeFonts[1];
    /**
     * setFont keeps this in step with the font. Every row and gap size comes from it.
     */
    private static int lineHeight = font.getHeight();

    public static void setColors(int bg, int fg, int hl, int sel)
    {
        background = bg;
        foreground = fg;
        highlight = hl;
        selectionColor = sel;
    }

    public static void setFont(Font f)
    {
        font = f;
        lineHeight = f.getHeight();
    }

    // internal state
    private int width, height;
    private int pendingSelect;
    private int itemWidth, left, top;
    private int gap;
    private int firstVisible;
    private int visibleCount;
    private int spare1, spare2;
    private int selected;

    public ListMenu()
    {
        // A size of -1 forces the first paint to compute the layout.
        width = height = -1;
        selected = 0;
        pendingSelect = -1;
        spare1 = spare2 = 0;
        left = top = 0;
        gap = itemWidth = 1;
        firstVisible = 0;
        visibleCount = 1;
    }

    public final void paint(Graphics g, int w, int h)
    {
        // first, update the view settings
        if(width != w || height != h) {
            width = w;
            height = h;
            left = 10;
            itemWidth = Math.max(1, width - 2 * left);
            top = 5;
            gap = lineHeight / 2;
            final int space = height - 2 * top;
            // Example: lineHeight 20 gives gap 10. A height of 200 gives space 190, so (10+190)/30
            // is 6 rows. The rows take 6*20+5*10 = 170, so top becomes 5+(190-170)/2 = 15. Rows
            // are capped at 7 and are never fewer than 1.
            visibleCount = Math.max(1,
                                    Math.min( (gap + space) / (gap + lineHeight), 7) );
            final int trueHeight = visibleCount * lineHeight + (visibleCount - 1) * gap;
            top += (space - trueHeight) / 2;
            firstVisible = 0;
        }

        // second, update which items we are viewing
        if(selected < firstVisible)
            firstVisible = selected; else if(selected >= firstVisible + visibleCount)
            firstVisible = selected - visibleCount + 1;

        // draw
        int y, item;
        String sItem;
        boolean isSelected, isPending;
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        y = top;
        for(int i = 0; i < visibleCount; i++) {
            // Rows are filled without checking an item count, so getItemText must accept any index
            // from firstVisible to firstVisible+visibleCount-1.
            item = i + firstVisible;
            sItem = getItemText(item);
            isSelected = (item == selected);
            isPending = (item == pendingSelect);

            // paint the background
            int x = left;
            int boxWidth = itemWidth;
            int boxHeight = lineHeight;
            int ly = y;

            if(isSelected) {
                // A selected item that is held down is drawn 2 pixels larger on each side, as
                // press feedback.
                if(isPending) {
                    x -= 2;
                    boxWidth += 4;
                    boxHeight += 4;
                    ly -= 2;
                }
                g.setColor(selectionColor);
                g.fillRect(x, ly, boxWidth, boxHeight);

                g.setColor(highlight);
                g.drawRect(x, ly, boxWidth, boxHeight);
            } else {
                g.setColor(highlight);
                g.fillRect(x, y, boxWidth, boxHeight);
            }

            // paint the text
            g.setFont(font);
            g.setColor(foreground);
            g.drawString(sItem, x  + boxWidth / 2, ly + 1,
                         Graphics.HCENTER | Graphics.TOP);

            // advance
            y += lineHeight + gap;

        }
    }

    public final boolean handleKey(int action, boolean down)
    {
        if(down) {
            switch (action) {
            case Canvas.UP:
                // The selection wraps within 0 to 6. UP from 0 goes to 6, and DOWN from 6 goes to
                // 0.
                if(selected <= 0) selected = 7;
                selected--;
                return true;
            case Canvas.DOWN:
                selected++;
                if(selected >= 7)
                    selected = 0;
                return true;
            case Canvas.FIRE:
                // Pressing FIRE only marks the item pending. The action, code 2, fires on release.
                pendingSelect = selected;
                return true;
            case Canvas.RIGHT:
                // RIGHT and LEFT send action codes 1 and 0 at once. The subclass's return value
                // decides whether the canvas repaints.
                return onItemAction(selected, 1);
            case Canvas.LEFT:
                return onItemAction(selected, 0);
            }
        } else
            switch (action) {
            case Canvas.FIRE:
                pendingSelect = -1;
                return onItemAction(selected, 2);
            }

        return false;
    }

    public final boolean handlePointer(int x, int y, boolean down,
                                       boolean drag)
    {
        // figure out what we are pointing at
        int selected = -1;
        x -= left;
        y -= top;

        // Example with lineHeight 20 and gap 10: an offset y of 65 gives row 2 with remainder 5,
        // which is a hit. A y of 50 gives row 1 with remainder 20, which falls in the gap and
        // misses.
        if(x >= 0 && x <= itemWidth && y >= 0) {
            selected = y / (lineHeight + gap);
            final int mod = y - selected * (lineHeight + gap);
            if(selected >= visibleCount ||
                    mod >= lineHeight) selected = -1;
            else
                selected += firstVisible;
        }

        // quick exit if we are outside the box
        if(selected == -1) return false;

        // handle the event
        this.selected = selected;
        if(down) {
            // A drag moves the selection but never sets pendingSelect. Releasing on a different
            // row from the one pressed therefore triggers nothing.
            if(false == drag)
                pendingSelect = selected;
            return true;
        } else {
            // The release fires action 2 only if it lands on the item that was pressed.
            if(selected == pendingSelect) {
                onItemAction(this.selected, 2);
                pendingSelect = -1;
                return true;
            } else {
                pendingSelect = -1;
                return false;
            }
        }
    }

    /** abstract method the gets the item text */
    protected abstract String getItemText(int index);

    /** abstract method the triggers an action for a given event */
    protected abstract boolean onItemAction(int index, int action);
}
