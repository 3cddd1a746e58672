/*
 * A splash widget. It draws centered title lines at the top, footer lines at the bottom and an
 * optional image between them, then posts nextScreen to the listener when the timeout ends. The
 * constructor starts a thread that waits on a private lock. Any key or pointer press notifies that
 * lock and ends the wait early. Either way, that thread posts the message once.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public final class TimedScreen extends Widget implements Runnable
{
    private static int bgColor;
    private static int fgColor;
    private static Font titleFont;
    private static int lineHeight;

    static {
        // lineHeight is cached from this medium theme font and spaces both the title and the
        // footer lines.
        titleFont = Theme.themeFonts[1];
        lineHeight = titleFont.getHeight();
        setColors(Theme.colorDark, Theme.colorLight);
    }

    public static void setColors(int bg, int fg)
    {
        bgColor = bg;
        fgColor = fg;

    }

    private String [] lines;
    private String [] footerLines;
    private Image image;

    private MessageReceiver listener;
    private int timeout;
    private int nextScreen;
    private boolean waiting;

    private Object lock;

    public TimedScreen(MessageReceiver listener,
                       int nextScreen, int timeout,
                       boolean canScale,
                       Image image, String [] lines, String [] footerLines)
    {
        super();

        this.listener = listener;
        this.nextScreen = nextScreen;
        this.timeout = timeout;
        this.waiting = true;
        this.image = image;
        this.lines = lines;
        this.footerLines = footerLines;

        lock = new Object();
        Thread t = new Thread(this);
        t.start();
    }

    public final void run()
    {
        try {
            synchronized (lock) {
                // wait returns on notify or after timeout milliseconds. A timeout of 0 waits until
                // a press arrives.
                lock.wait(timeout);
            }
        } catch(Exception e) { }
        MessageForwarder.post(listener, nextScreen, this, null);
    }

    public final void paint(Graphics g, int w, int h)
    {
        final int w2 = w / 2;

        g.setColor(bgColor);
        g.fillRect(0, 0, w, h);

        g.setColor(fgColor);
        g.setFont(titleFont);
        // yt ends up below the titles and yf above the footers, and the image is centered between
        // them. For example, yt 60 and yf 200 put its center at y 130.
        int yt, yf;

        // draw title lines
        yt = 0;
        if(lines != null) {
            yt += lineHeight / 2;
            for(int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], w2, yt, Graphics.HCENTER | Graphics.TOP);
                yt += lineHeight;
            }
        }

        // draw footer lines
        yf = h;
        if(footerLines != null) {
            yf -= lineHeight / 2;
            // Footer lines are drawn from the last one upward, so the last line's bottom sits half
            // a line above the bottom edge.
            for(int i = footerLines.length; i > 0;) {
                yf -= lineHeight;
                g.drawString(footerLines[--i], w2, yf, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // and now draw the image if any
        if(image != null)
            g.drawImage(image, w2, (yt + yf) / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
    }

    public final boolean handleKey(int action, boolean down)
    {
        if(waiting && down) wake();

        // Returns false, so a press never makes the canvas repaint.
        return false;
    }

    public final boolean handlePointer(int x, int y, boolean down, boolean drag)
    {
        if(waiting && down) wake();

        return false;
    }

    private void wake()
    {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
