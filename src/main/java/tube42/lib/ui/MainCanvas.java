package tube42.lib.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import tube42.lib.util.Animator;

/** The main canvas that acts as parent for all other canvases.
    It allows you to set a new Widget to be displayed ontop of it.
    It also supports animated transitions between one screen and another.
*/
public class MainCanvas extends GameCanvas implements Screen
{
    /** The current item being dislayed. Null if none. */
    private Widget current = null;

    /** When in the middle of a transition, the shifter in item */
    private Widget pending = null;

    /** The transition effect */
    private Animator transition;

    private int transitionType = 0;

    public MainCanvas()
    {
        // false keeps the normal key event callbacks active.
        super(false);
        transition = new Animator();
        // ScreenEventHandler treats event 1 as transition finished and event 2 as a transition
        // step.
        transition.setListener(new ScreenEventHandler(this), 0,
                       1, 2);

    }

    /** Returns the widget that was previously set via show() */
    public final Widget getCurrent()
    {
        return current;
    }

    /** Shows the given widget, optionally with an animated transition
      * @param next widget to show
      * @param a_transitionType -1 = do not do any transition, 1 = slide in from left,
      * 2 = slide in from bottom, 3 = slide in from top and any other number
      * is regarded as slide in from right
      */
    public final void show(Widget next, int a_transitionType)
    {
        // Any running transition is stopped before a new widget is handled.
        if(transition.isActive())
            finishTransition();

        synchronized (this) {

            // Stored before the same-widget check, so it changes even when nothing else does.
            transitionType = a_transitionType;

            if(next == current)
                return;

            // The first widget shown, or type -1, takes effect immediately with no animation.
            if(current == null || transitionType == -1)
                setCurrent(next); else {
                pending = next;
                finishTransition();
                transition.start(0, 300, 11);
            }
        }
    }

    /** low level setter. Never set props directly */
    private void setCurrent(Widget a_w)
    {
        // Also drops any pending widget. All changes to current go through here.
        current = a_w;
        pending = null;
        repaint();
    }

    private void finishTransition()
    {
        transition.stop();
        repaint();
    }

// Canvas
    public void paint(Graphics g)
    {
        final boolean animating = transition.isActive();
        // paint treats v as a fraction of 65535. Example: v = 32767 and w = 240 give dx1 = 119 and
        // dx2 = -121.
        final int v = transition.getValue();

        final int w = getWidth();
        final int h = getHeight();

        int dx1, dy1, dx2, dy2;
        dx1 = dy1 = dx2 = dy2 = 0;

        // compute animated translations
        if(animating) {
            switch (transitionType) {
            case 1:
                dx1 = v * w / 65535;
                // The incoming widget sits one full screen behind the outgoing one, so both move
                // together.
                dx2 = dx1 - w;
                break;
            case 2:
                // Type 2 moves current up while pending rises from the bottom.
                dy1 = -v * h / 65535;
                dy2 = h + dy1;
                break;
            case 3:
                dy1 = v * h / 65535;
                dy2 = dy1 - h;
                break;
            default:
                dx1 = -v * w / 65535;
                dx2 = w + dx1;
                break;
            }

            // draw each screen with correct translations
            if(current != null) {
                // Each translation is undone after painting, so every widget draws in its own
                // 0..w, 0..h space.
                g.translate(dx1, dy1);
                current.paint(g, w, h);
                g.translate(-dx1, -dy1);
            }

            if(pending != null) {
                g.translate(dx2, dy2);
                pending.paint(g, w, h);
                g.translate(-dx2, -dy2);
            }
        } else {
            // draw directly - no animation
            if(current != null)
                current.paint(g, w, h);
        }
    }

// Screen
    public void setActive(boolean active)
    {
        if(active) {
            // Full-screen mode is set from Theme.fullScreen each time the canvas becomes active.
            setFullScreenMode(Theme.fullScreen);
            repaint();
        }
    }

    public final Displayable getDisplayable()
    {
        return this;
    }

// Canvas
    public void keyPressed(int i)
    {
        // Raw key codes are mapped to game actions. Keys go only to current, never to pending.
        i = getGameAction(i);

        if(current != null)
            if(current.handleKey(i, true))
                repaint();
    }

    public void keyRepeated(int i)
    {
        // A repeat is reported to the widget as another press.
        i = getGameAction(i);

        if(current != null)
            if(current.handleKey(i, true))
                repaint();
    }

    public void keyReleased(int i)
    {
        i = getGameAction(i);

        if(current != null)
            if(current.handleKey(i, false))
                repaint();
    }

    protected void pointerPressed(int x, int y)
    {
        if(current != null)
            if(current.handlePointer(x, y, true, false))
                repaint();
    }

    protected void pointerDragged(int x, int y)
    {
        // A drag is reported as down with drag set.
        if(current != null)
            if(current.handlePointer(x, y, true, true))
                repaint();
    }

    protected void pointerReleased(int x, int y)
    {
        if(current != null)
            if(current.handlePointer(x, y, false, false))
                repaint();
    }

    /** Returns the widget being shifted in by the given canvas */
    static Widget getPending(MainCanvas canvas)
    {
        // Package access lets ScreenEventHandler read the pending widget.
        return canvas.pending;
    }

    /** Makes the given widget the current one of the given canvas */
    static void showNow(MainCanvas canvas, Widget w)
    {
        canvas.setCurrent(w);
    }
}
