package tube42.lib.ui;

import javax.microedition.lcdui.Displayable;

// a screen that can be shown and activated by its host
public interface Screen
{
	/**
	 * Called with true after the screen is shown and with false before it is replaced.
	 */
	public void setActive(boolean value);
	public Displayable getDisplayable();
}
