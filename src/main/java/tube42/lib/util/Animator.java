package tube42.lib.util;

// runs a value from 0 to 65535 over a given time on its own thread,
// and tells a listener directly when it starts, steps and finishes
public final class Animator
{
	private static final int MAX_VALUE = 65535;

	private MessageReceiver listener;
	private int startEvent, endEvent, stepEvent;

	private volatile int value;
	private volatile boolean active;

	// bumped on every start and stop, so the thread of an older run ends quietly
	private int generation;

	public Animator()
	{
		active = false;
		value = 0;
		generation = 0;
	}

	public final void setListener(MessageReceiver listener, int startEvent, int endEvent, int stepEvent)
	{
		this.listener = listener;
		this.startEvent = startEvent;
		this.endEvent = endEvent;
		this.stepEvent = stepEvent;
	}

	// waits delay ms, then goes from 0 to 65535 in the given number of steps over time ms
	public final void start(final int delay, final int time, final int steps)
	{
		final int run;
		synchronized(this)
		{
			value = 0;
			active = true;
			run = ++generation;
		}
		send(startEvent);
		new Thread() {
			public void run() { animate(run, delay, time, steps); }
		}.start();
	}

	// ends a running animation at once, with its finish event
	public final void stop()
	{
		synchronized(this)
		{
			if(!active) return;
			active = false;
			value = MAX_VALUE;
			generation++;
		}
		send(endEvent);
	}

	public final boolean isActive()
	{
		return active;
	}

	public final int getValue()
	{
		return value;
	}

	private void animate(int run, int delay, int time, int steps)
	{
		sleep(delay);
		for(int i = 1; i <= steps; i++)
		{
			sleep(time / steps);
			synchronized(this)
			{
				if(run != generation) return;
				value = (int)((long)MAX_VALUE * i / steps);
				if(i == steps) active = false;
			}
			send(i == steps ? endEvent : stepEvent);
		}
	}

	private void send(int event)
	{
		listener.onMessage(event, this, null);
	}

	private static void sleep(int ms)
	{
		try { if(ms > 0) Thread.sleep(ms); } catch(InterruptedException e) {}
	}
}
