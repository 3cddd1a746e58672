/*
 * Top-level message hub for the MIDlet: the constructor loads and applies the stored settings,
 * then builds a MainController, and onMessage turns message ids into screen changes. Ids that
 * MainController does not handle itself, such as about (9) and exit (3), reach this class through
 * its default branch. Settings are applied before MainController is built, because the panels it
 * creates read the static fonts and colours those calls set.
 */
package tube42.jibberish;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import tube42.jibberish.settings.ConfigStore;
import tube42.lib.ui.AboutForm;
import tube42.lib.ui.ListMenu;
import tube42.lib.ui.Screen;
import tube42.lib.ui.Theme;
import tube42.lib.util.ScreenHost;

public final class AppController extends ScreenHost
{
    private MainController gameController;
    private Screen aboutScreen;

    public AppController(MIDlet m)
    {
        super(m, true);
        ListMenu.setFont( Theme.themeFonts[0] );
        ConfigStore.openStore();
        DataLoader.applySettings();
        ConfigStore.saveStore();
        aboutScreen = null;
        gameController = new MainController(m, this);
    }

    public final void onMessage(int id, Object source, Object extra)
    {
        try {
            
            Screen nextScreen = null;
            switch(id) {
            // Id 0 first lets MainController put its splash onto the ticker screen, then falls
            // into id 5 so that screen becomes the current one.
            case 0:
                gameController.onMessage(id, source, extra); // the splash screen from this controller
                // fall through
            case 5:                
                nextScreen = gameController.getScreen();
                break;

            case 9:
                // The about form is built on the first request and reused afterwards.
                if(aboutScreen == null) 
                    aboutScreen = new AboutForm(getReceiver(),"Jibberish", "/About.txt");                
                nextScreen = aboutScreen;
                break;
                
            case 3:
                // Deactivating the current screen first stops the ticker thread when that screen
                // is the ticker screen.
                if(currentScreen != null) currentScreen.setActive(false);
                midlet.notifyDestroyed();
                break;
                
            case 110:
                Display d = Display.getDisplay(getMidlet());
                if(currentScreen != null) d.setCurrent( currentScreen.getDisplayable() );
                // Under MIDP, setCurrent(null) asks the device to move the application to the
                // background.
                d.setCurrent(null); 
                break;

            default:
                System.out.println("Unknown simple message: " + id);
                break;
            }

            if(nextScreen != null)
                setScreen(nextScreen);
        } catch(Exception e) {
            // Any failure while switching is logged and shown as an error alert instead of
            // escaping the message call.
            System.out.println("[AppController.onMessage] ERROR: " + e);
            e.printStackTrace();
            showAlert("Error", e.toString(), AlertType.ERROR, 0);
        }
    }
}
