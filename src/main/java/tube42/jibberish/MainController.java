/*
 * Runs the text display: it loads the text table, shuffles through it with ShuffleCycle, and shows
 * each entry on one of two CaptionPanels over a TickerScreen. A MessageTicker thread posts 108 at
 * the configured speed, and each tick swaps the two panels and fills the new top one with the next
 * or previous entry. Panels, menus and the how-to screen report user actions back as message ids,
 * which are handled here by switching widgets or waking the ticker; all other ids go to the
 * listener.
 */
package tube42.jibberish;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import tube42.jibberish.game.ShuffleCycle;
import tube42.jibberish.game.StringTable;
import tube42.jibberish.screens.CaptionPanel;
import tube42.jibberish.screens.HowtoPanel;
import tube42.jibberish.screens.MainMenu;
import tube42.jibberish.screens.OptionsMenu;
import tube42.jibberish.screens.TickerScreen;
import tube42.lib.ui.MainCanvas;
import tube42.lib.ui.Screen;
import tube42.lib.ui.TimedScreen;
import tube42.lib.ui.Theme;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;
import tube42.lib.util.ScreenHost;

public final class MainController extends ScreenHost
implements MessageReceiver
{
    private MessageReceiver listener;
    private StringTable data;
    private MainCanvas screen;
    private MessageTicker ticker;
    private ShuffleCycle cycle;

    private OptionsMenu optionsMenu;
    private MainMenu mainMenu;
    private HowtoPanel howtoPanel;

    private CaptionPanel topPanel, bottomPanel;
    /**
     * Direction of the next tick; set false only by a back request and restored after that tick.
     */
    private boolean stepForward;
    
    public MainController(MIDlet _m, MessageReceiver _l)
    {
        super(_m, true);
        listener = _l;

        // prepare resources
        data = DataLoader.loadData();

        // setup animation
        ticker = new MessageTicker(this, 108);
        screen = new TickerScreen(ticker);
        cycle = new ShuffleCycle( data.size() );

        // setup UI
        topPanel = new CaptionPanel(this, 
                                    104, 
                                    105, 
                                    100);

        bottomPanel = new CaptionPanel(this, 
                                       104, 
                                       105,
                                       100);

        howtoPanel = new HowtoPanel(this, 100);
        optionsMenu = new OptionsMenu(this);
        mainMenu = new MainMenu(this);
        stepForward = true;
        // Fills the first panel before anything is shown, so the text is ready when the splash
        // ends.
        switchPanel(true);
    }

    public final Screen getScreen()
    {
        return screen;
    }
    
    /**
     * Swaps the two panels and loads the chosen entry into the new top one, leaving the previous
     * text on the other panel; the layout width follows the current screen width.
     */
    private void switchPanel(boolean forward)
    {
        CaptionPanel tmp = topPanel;
        topPanel = bottomPanel;
        bottomPanel = tmp;

        final int idx = forward ? cycle.next() : cycle.previous();

        final int w = screen.getWidth();

        topPanel.setText(data.getString(idx), data.lookup(idx), w);
    }
    
    public final void onMessage(int id, Object source, Object extra)
    {
        switch(id) {
        case 0: {
            // splash screen

            Image img = null;
            // A missing or unreadable splash image leaves img null and the splash is built without
            // it.
            try { img = Image.createImage("/Splash.png"); }
            catch(Exception ig) {}

            // The splash is built with id 107, which the case below handles to choose what follows
            // it.
            TimedScreen s = new TimedScreen(
                this,
                107, 
                5000, 
                true, img,
                new String[]{"", "Jibberish"},
                new String[]{"maker.example", ":" + Settings.launchCount}
                );
            screen.show(s, 0);
            
        } break;

        case 107:
            // after the splash: how-to on the first launches, else the text
            if(Settings.launchCount < 5) {
                // launchCount 0 to 4 gives the how-to panel, which posts 102 after 5000 ms and so
                // moves on to the text by itself.
                howtoPanel.scheduleCommand(102, 5000);
                screen.show(howtoPanel, 0);
            } else {
                screen.show(topPanel, 3);
            }
            break;

        case 108:
            // ticker: move to the next or previous text
            if(screen.getCurrent() == topPanel) {
                // Ticks are dropped while another screen is shown, so the cycle does not advance
                // behind a menu. stepForward false means back (105) was asked for; it is reset so
                // the next tick goes forward again.
                if(stepForward) {
                    switchPanel(true);
                    screen.show(topPanel, 0);
                } else {
                    switchPanel(false);
                    screen.show(topPanel, 1);
                    stepForward = true;
                }
            } else {
                // ignore
            }
            break;

        case 104:
            // A forward request wakes the ticker, which posts 108 at once, so the text advances
            // now and the wait for the next tick starts over.
            stepForward = true;
            ticker.wake();
            break;

        case 105: 
            // Back is ignored when the cycle has no earlier entry, so no tick is forced.
            if(cycle.hasPrevious()) {
                stepForward = false;
                ticker.wake();
            }
            break;

        case 5:
            screen.show(mainMenu, 3);
            break;

        case 100:
            // 100 comes from a dismissed caption panel or from the how-to panel built in the
            // constructor, and opens the main menu.
            screen.show(mainMenu, 2);
            break;
            
        case 102:
            screen.show(topPanel, 3);
            break;

        case 10:
        case 106:
            screen.show(optionsMenu, 2);
            break;

        case 101:
            // Opened from the menu, the how-to panel is untimed and returns to the main menu (5)
            // on a key or pointer release.
            howtoPanel.scheduleCommand(5, 0);
            screen.show(howtoPanel, 2);
            break;

        case 103:
            try {
                // Under MIDP, platformRequest returns true when the MIDlet must exit before the
                // request can be served, so exit (3) is posted in that case.
                if( getMidlet().platformRequest("http://blog.maker.example/?p=324") ) {
                    MessageForwarder.post(listener, 3, null, null);
                }
            } catch(Exception e) {
                showAlert("Error", "Unable to open browser:\n" + e.getMessage(), AlertType.ERROR, 0);
            }
            break;
            
        case 109:
            // rebuild the caption layout and apply the screen mode
            topPanel.refresh();
            // 109 comes from the options menu after a setting changes: the caption text is laid
            // out again with the current font and the full-screen flag is applied.
            screen.setFullScreenMode(Theme.fullScreen);
            screen.repaint();
            break;

        case 110:
            // Going to the background first queues a return to the text panel, then lets the
            // listener hide the application.
            MessageForwarder.post(this, 102, this, null);
            MessageForwarder.post(listener, 110, this, null);
            break;

        default:
            // Ids such as 3 and 9 are not handled here and go straight to the listener.
            listener.onMessage(id, source, extra);
        }
    }
}
