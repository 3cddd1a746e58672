package tube42.lib.util;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import tube42.jibberish.DataLoader;
import tube42.lib.ui.Screen;

// base class for a collection of screens whose visibility is 
// controlled by Display.setCurrent()
//
// The derived class must:
// - implement onMessage()
// - set currentScreen

public abstract class ScreenHost  implements MessageReceiver
{
	private MessageReceiver receiver;

	protected MIDlet midlet;
	protected Screen currentScreen;

	// posted when the host becomes active
	public static final int MSG_ACTIVE = 1;

	// posted when the host becomes inactive
	public static final int MSG_INACTIVE = 2;

	public ScreenHost(MIDlet midlet, boolean needsConfig)
	{
		this.midlet = midlet;
		

		receiver = new DataLoader(this);

		currentScreen = null;
	}

	public final MessageReceiver getReceiver() {
		return receiver;
	}

	public final void setActive(boolean value)
	{
		if(value)
		{
			// re-show the current screen
			Screen tmp = currentScreen;
			// Clearing first makes setScreen treat tmp as new, so it is shown and activated again.
			// It gets no setActive(false).
			currentScreen = null;
			setScreen(tmp);

			// Both notices reach onMessage() later on the forwarder thread, not during this call.
			MessageForwarder.post(this, MSG_ACTIVE, this, null);
		}
		else
		{
			MessageForwarder.post(this, MSG_INACTIVE, this, null);
		}
	}


	/**
	 * The old screen is deactivated, then the new one is displayed, then activated. Passing null
	 * blanks the display.
	 */
	protected final void setScreen(Screen next)
	{
		// silently ignore if you try to set the same

		if(next != currentScreen)
		{
			if(currentScreen != null)
				currentScreen.setActive(false);

			currentScreen = next;

			// show the screen, or nothing
			Display.getDisplay(midlet).setCurrent(
					(currentScreen == null) ? null : currentScreen.getDisplayable());

			if(currentScreen != null)
				currentScreen.setActive(true);
		}
	}

	protected final void showAlert(String title, String text, AlertType type, int timeout)
	{
		Alert prAlert = new Alert(title, text, null, type);
		// The alert stays until dismissed, whatever timeout is passed.
		prAlert.setTimeout(Alert.FOREVER);

		// With no screen set, the alert returns to whatever was displayed before it.
		if(currentScreen == null) {
			Display.getDisplay(midlet).setCurrent(prAlert);
		} else {
			Display.getDisplay(midlet).setCurrent(prAlert, currentScreen.getDisplayable());
		}
	}

	protected final MIDlet getMidlet() {
		return midlet;
	}

}
