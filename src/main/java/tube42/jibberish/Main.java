package tube42.jibberish;

import tube42.lib.util.ScreenHost;

public class Main extends tube42.lib.util.MidletBase
{
	/**
	 * Called by MidletBase to get the host; here an AppController, which routes the top-level
	 * messages.
	 */
	protected final ScreenHost createHost()
	{
		return new tube42.jibberish.AppController(this);
	}

}
