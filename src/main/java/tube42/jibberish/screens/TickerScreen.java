/*
 * Main canvas that starts the MessageTicker when it becomes active and stops it when it becomes
 * inactive.
 */
package tube42.jibberish.screens;

import tube42.jibberish.MessageTicker;
import tube42.lib.ui.MainCanvas;

public final 
class TickerScreen extends MainCanvas
{
    private MessageTicker ticker;

    public TickerScreen( MessageTicker t)
    {
        ticker = t;
    }
    
    public final void setActive(boolean b)
    {
        super.setActive(b);
        ticker.setRunning(b);
        // Waking ends the current wait, so on activation a tick is posted at once and on
        // deactivation the thread parks.
        ticker.wake();
    }
}
