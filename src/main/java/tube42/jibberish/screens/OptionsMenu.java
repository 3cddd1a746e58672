/*
 * Configuration menu whose items show the current value of each setting and step it on each
 * action. Most changes call DataLoader.applySettings and post 109, so MainController re-lays out
 * the caption and applies the screen mode at once. Settings are static fields, so changes take
 * effect immediately, but the store is written only when Back is chosen with OK.
 */
package tube42.jibberish.screens;

import tube42.jibberish.DataLoader;
import tube42.jibberish.Settings;
import tube42.jibberish.game.UiConstants;
import tube42.jibberish.settings.ConfigStore;
import tube42.lib.ui.ListMenu;
import tube42.lib.ui.Theme;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public final
class OptionsMenu extends ListMenu
{
    private MessageReceiver listener;

    public OptionsMenu(MessageReceiver l)
    {
        listener = l;
    }
    
    private void notifyChanged()
    {
        // Applies first so the new fonts and colours are in place when the 109 handler refreshes
        // the panel.
        DataLoader.applySettings();
        MessageForwarder.post(listener, 109, this, null);
    }
    
    protected final String getItemText(final int idx)
    {
        switch(idx) {
        case 0:
            return "Back";
        case 1:
            return "Screen: " + ( Theme.fullScreen ? "full" : "partial" );
        case 2:
            return "Colormap: " + Theme.themeNames[Settings.colormap];
        case 3:
            return "Text size: " + UiConstants.sizeNames[Settings.textSize];
        case 4:
            return "Text alignment: " + Settings.alignmentNames[Settings.alignment];
        case 5:
            return "Gap adj: " +  Settings.gapNames[Settings.gapAdjust];
        case 6:
            return "Speed: " + Settings.speedNames[Settings.speed];
        default:
            return "Unknwon menu: " + idx;
        }
    }

    protected final boolean onItemAction(final int idx, final int act)
    {
        switch(idx) {
        case 0:
            // Only OK leaves the menu. ConfigStore.saveStore runs before going back to the main menu
            // (5).
            if(act == 2) {
                ConfigStore.saveStore();
                MessageForwarder.post(listener, 5, this, null);
            }
            return true;
        case 1:
            // Any action toggles the flag, since act is not checked here.
            Theme.fullScreen = ! Theme.fullScreen ;
            notifyChanged();
            return true;
        case 2:
            Settings.colormap = cycleIndex( Settings.colormap , act, Theme.themeNames.length);
            notifyChanged();
            return true;
        case 3:
            Settings.textSize = cycleIndex(Settings.textSize, act, UiConstants.sizeNames.length);
            notifyChanged();
            return true;
        case 4:
            Settings.alignment = cycleIndex(Settings.alignment, act, Settings.alignmentNames.length);
            notifyChanged();
            return true;
        case 5:
            Settings.gapAdjust = cycleIndex(Settings.gapAdjust, act, Settings.gapNames.length);
            // the gap is read again on the next paint
            return true;
        case 6:
            // The ticker reads the new speed when it next starts a wait.
            Settings.speed = cycleIndex(Settings.speed, act, Settings.speedNames.length);
            notifyChanged();
            return true;
        }
        return false;
    }

    /**
     * Steps an index with wraparound: NEXT (1) and OK (2) move up, PREV (0) moves down, and any
     * other action leaves it as is. With size 3, index 2 and NEXT give 0; index 0 and PREV give 2.
     */
    private static int cycleIndex(int idx, int act, int size) 
    {
        if(act == 1 || act == 2) { // NEXT or OK
            idx++;
            if(idx >= size) idx = 0;
        } else if( act == 0){ // PREV
            if(--idx < 0) idx = size-1;
        }
        return idx;
    }
}
