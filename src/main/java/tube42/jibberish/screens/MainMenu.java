/*
 * Main menu list: getItemText gives the seven labels and onItemAction posts the matching message
 * id to the listener, MainController. Ids it does not handle, such as 9 (about) and 3 (exit), are
 * passed on by it to AppController.
 */
package tube42.jibberish.screens;

import tube42.lib.ui.ListMenu;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public final
class MainMenu extends ListMenu 
{
    private MessageReceiver listener;

    public MainMenu(MessageReceiver l)
    {
        listener = l;
    }

    protected final String getItemText( final int idx)
    {   
        switch(idx) {
            case 0:
                return "Show text"; 
            case 1:
                return "Configuration";
            case 2:
                return "How to use";
            case 3:
                return "About";
            case 4:
                return "Suggest improvements";
            case 5:
                return "To background (Wallpaper only!)";
            case 6:
                return "Exit";
            default:
                return "Unknown menu: " + idx;
        }
    }

    protected final boolean onItemAction(final int idx, final int act)
    {
        // only the OK action selects an item
        if(act != 2) return false;
        
        // Indexes must stay in step with the labels above: 0 text 102, 1 options 10, 2 how-to 101,
        // 3 about 9, 4 suggestions 103, 5 background 110, 6 exit 3.
        switch(idx) {
            
            case 0:
                MessageForwarder.post(listener, 102, this, null);
                return true;
            case 1:
                MessageForwarder.post(listener, 10, this, null);
                return true;
            case 2:
                MessageForwarder.post(listener, 101, this, null);
                return true;
            case 3:
                MessageForwarder.post(listener, 9, this, null);
                return true;
            case 4:
                MessageForwarder.post(listener, 103, this, null);
                return true;
            case 5:
                MessageForwarder.post(listener, 110, this, null);
                return true;
            case 6:
                MessageForwarder.post(listener, 3, this, null);
                return true;
        }
        // Returns false for indexes outside 0 to 6.
        return false;
    }
}
