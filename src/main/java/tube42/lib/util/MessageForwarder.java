/*
 * Delivers messages to receivers on one background thread through a shared FIFO queue. post()
 * lazily creates the single instance, whose constructor starts the thread. It then wraps the call
 * in a ResourceLoader, enqueues it and wakes the thread. run() loops forever, taking one message
 * at a time under the queue lock and calling onMessage outside the lock.
 */
package tube42.lib.util;

import java.util.Vector;

import tube42.jibberish.settings.ResourceLoader;

// lib for a thread that sends messages to various message receivers
// simply done using one thread and a common inbox
public final class MessageForwarder implements Runnable
{
	public static void post(MessageReceiver rcv, int id, Object source, Object extra)
	{
		if(instance == null) instance = new MessageForwarder();

		ResourceLoader msg = new ResourceLoader(id, source, extra, rcv);
		synchronized(instance.queue) {
			instance.queue.addElement(msg);
			instance.queue.notifyAll();
		}
	}

	private static MessageForwarder instance = null;

	private Vector queue = new Vector();
	private boolean running = false;

	private MessageForwarder()
	{
		new Thread(this).start();
	}


	public final void run()
	{
	    for(;;){
		// An exception from a receiver ends this try. It is printed, and the outer loop re-enters,
		// so the thread keeps serving.
		try {
			ResourceLoader msg;
			MessageReceiver rcv;

			for(;;) {
				msg = null;
				synchronized(queue) {    
					if(queue.size() == 0) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							// do nothing
						}                                               
					}
					// Checked again because wait can end on an interrupt with the queue still
					// empty.
					if(queue.size() != 0) {
						msg = (ResourceLoader) queue.elementAt(0);
						queue.removeElementAt(0);
					}
				} // synchronized(queue)
				if(msg == null || (rcv = msg.getReceiver()) == null)
					continue;
				// Called outside the lock, so a receiver can post new messages without blocking.
				rcv.onMessage(msg.getId(), msg.getSource(), msg.getExtra());
			} // for(;;)
		} catch (Exception e) {
			System.out.println("[MessageForwarder] " + e);
		} // try/catch
	    }
	}
}
