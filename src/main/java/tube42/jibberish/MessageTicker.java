/*
 * Background thread that repeatedly calls one listener with a fixed message id while running,
 * waiting between calls for the time the speed setting selects. It starts on construction and its
 * loop has no exit; setRunning and wake let the owning screen start, stop or hurry it.
 */
package tube42.jibberish;

import tube42.lib.util.MessageReceiver;

public final 
class MessageTicker implements Runnable
{
    private MessageReceiver listener;
    private int message;
    private boolean running; 
    private Object lock;

    public MessageTicker(MessageReceiver _l, int _m)
    {
        listener = _l;
        message = _m;
        lock = new Object();
        running = false;

        Thread t = new Thread(this); 
        t.start();
    }

    public final void run()
    {
        for(;;) {
            try {
                // While stopped the thread waits with no timeout, so only wake brings it back to
                // check running again.
                if(running) {
                    // Any exception from the listener is dropped by the outer catch, so the loop
                    // keeps going.
                    listener.onMessage(message, this, null);
                    // Speed index 1 gives 10 s, so the wait is 10 000 ms; a wake cuts it short and
                    // the next message is sent at once.
                    final int delay = Settings.speedSeconds[Settings.speed] * 1000;
                    try { synchronized(lock) { lock.wait(delay ); } } 
                    catch(InterruptedException ie) {}
                } else {
                    // nothing to do, wait until woken
                    try { synchronized(lock) { lock.wait( ); } } 
                    catch(InterruptedException ie) {}
                }
            } catch(Exception e) {
            }
        }
    }

    public final void wake() 
    {
        // Notifies under the same lock the thread waits on, so either kind of wait ends and the
        // loop checks running again.
        synchronized(lock) { lock.notifyAll(); }
    }
    
    public final void setRunning(boolean b)
    {
        running = b;
    }
}
