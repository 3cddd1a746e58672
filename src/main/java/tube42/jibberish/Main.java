/*
 * MIDlet entry point whose only job is to create the AppController that hosts all screens.
 */
package tube42.jibberish;

import tube42.lib.util.MidletBase;
import tube42.lib.util.ScreenHost;

public class Main extends MidletBase
{
	protected final ScreenHost createHost()
	{
		return new AppController(this);
	}

}
