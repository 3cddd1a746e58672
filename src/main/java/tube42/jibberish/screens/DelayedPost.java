/*
 * Runnable that sleeps for the given number of milliseconds and then posts one command to the
 * HowtoPanel's listener; an interrupted sleep still posts.
 */
package tube42.jibberish.screens;

import tube42.lib.util.MessageForwarder;

final class DelayedPost implements Runnable
{
    private final int delay;
    private final int cmd;
    private final HowtoPanel parent;

    DelayedPost(HowtoPanel parent, int delay, int cmd)
    {
        this.parent = parent;
        this.delay = delay;
        this.cmd = cmd;
    }
    
    public final void run()
    {
        try { Thread.sleep(delay); } catch(Exception e) {}
        MessageForwarder.post(parent.getListener(), cmd, this, null);
    }
}
