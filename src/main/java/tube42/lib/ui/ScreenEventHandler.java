/*
 * Passes a MainCanvas transition's events back to it. Event 1 makes the pending widget current,
 * event 2 repaints for the next animation step, and other events are ignored.
 */
package tube42.lib.ui;

import tube42.lib.util.MessageReceiver;

/** Receives the transition events of a MainCanvas */
final class ScreenEventHandler implements MessageReceiver
{
    private final MainCanvas canvas;

    ScreenEventHandler(MainCanvas a_parent)
    {
        canvas = a_parent;
    }

    public final void onMessage(int event, Object first, Object second)
    {
        switch (event) {
        case 1:
            // transition finished
            MainCanvas.showNow(canvas, MainCanvas.getPending(canvas));
            break;
        case 2:
            // transition step
            canvas.repaint();
            return;
        default:
            break;
        }
    }
}
