package tube42.lib.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Widget 
{
	// call to render the widget
	public abstract void paint(Graphics g, int w, int h);

	// optional : called if the widget has focus
	// return TRUE if the event is "eaten" 
	public boolean handleKey(int action, boolean down)
	{ return false; }

	/**
	 * Like handleKey, this returns true if the event is eaten. The default eats nothing.
	 */
	public boolean handlePointer(int x, int y, boolean down, boolean dragged)
	{ return false; }

}
