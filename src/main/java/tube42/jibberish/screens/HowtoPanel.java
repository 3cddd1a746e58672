/*
 * Full-screen widget that shows the how-to text centred and posts a single command to its listener
 * when dismissed. scheduleCommand sets that command: with no delay it is sent on any key or
 * pointer release, and with a delay a DelayedPost thread sends it later while key releases are
 * ignored. Pointer releases post it in both modes.
 */
package tube42.jibberish.screens;

import javax.microedition.lcdui.Graphics;

import tube42.jibberish.game.UiConstants;
import tube42.lib.io.TextResource;
import tube42.lib.ui.TextBox;
import tube42.lib.ui.Theme;
import tube42.lib.ui.Widget;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public final class HowtoPanel extends Widget
{
    private static int backgroundColor = Theme.colorDark;
    private static int textColor = 0x4040FF;

    public static void setColors(int bg, int tx)
    {
        backgroundColor = bg;
        textColor = tx;
    }
            
    private MessageReceiver listener; 
    private TextBox textBox;
    private int command; 
    private boolean timed;

    private int lastWidth, lastHeight;

    public HowtoPanel(MessageReceiver _l, int _c)
    {
        listener = _l;
        lastWidth = lastHeight = -1;
        
        textBox = new TextBox();
        
        // The text is loaded once with a placeholder width of 1000; the real width is set on the
        // first paint.
        textBox.setup(UiConstants.themeFonts[0], 1000, 
                      TextResource.load("/Howto.txt"));

        // The constructor's command is untimed.
        scheduleCommand(_c, 0);
    }

    public final void scheduleCommand(int cmd, int delay)
    {
        command = cmd;
        // Each timed call starts its own thread, and an earlier thread still posts its own command
        // when its delay ends.
        if(delay <= 0) {
            timed = false;
        } else {
            timed = true;            
            Thread t = new Thread( new DelayedPost(this, delay, cmd) );
            t.start();
        }
    }

    public final void paint(Graphics g, int wd, int ht)
    {
        final int gap = 3;
        if(lastWidth != wd || lastHeight != ht) {
            lastWidth = wd;
            lastHeight = ht;
            
            // Keeps a 3-pixel margin on each side.
            final int w = lastWidth -2*gap;
            textBox.setup(textBox.getFont(), w, textBox.getText());
        }
        
        
        
        g.setColor(backgroundColor);
        g.fillRect(0, 0, lastWidth, lastHeight);

        g.setColor(textColor);
        // Centres the widest line; for width 240 and a widest line of 200 pixels, x = (240 - 6 -
        // 200) / 2 + 3 = 20. Both offsets are clamped at 0 when the text is larger than the
        // screen.
        int x = Math.max(0, (lastWidth - 2*gap - textBox.getMaxLineWidth() ) / 2) + gap;
        int y = Math.max(0, (lastHeight - textBox.getTextHeight() )  / 2);
        
        textBox.paint(g, 0, x, y, lastHeight, 0);
    }

    public final boolean handleKey(int action, boolean down)
    {
        if(!down) {
            if(!timed) MessageForwarder.post(listener, command, this, null);
        }
        return false;
    }
    
    public final boolean handlePointer(int x, int y, boolean pressed, boolean dragged)
    {
        if(!pressed) {
            MessageForwarder.post(listener, command, this, null);
        }
        return false;
    }

    MessageReceiver getListener() { return listener; }
    
    
}
