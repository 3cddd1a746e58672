package tube42.lib.util;

import javax.microedition.midlet.MIDlet;

// the MIDlet: creates its host on the first start and posts message 0 to it,
// then tells the host when the MIDlet is started and paused
public abstract class MidletBase extends MIDlet
{
	private ScreenHost host = null;

	// called once, on the first start
	protected abstract ScreenHost createHost();

	public final void startApp()
	{
		if(host == null)
		{
			host = createHost();
			MessageForwarder.post(host, 0, this, null);
		}
		host.setActive(true);
	}

	public final void pauseApp()
	{
		host.setActive(false);
	}

	public final void destroyApp(boolean unconditional)
	{
	}
}
