/*
 * Static helpers push the user settings into the shared widget styles and load the text table from
 * numbered resource files. Instances act as a MessageReceiver that hands each message on to
 * another receiver through MessageForwarder.
 */
package tube42.jibberish;

import tube42.jibberish.game.StringTable;
import tube42.jibberish.game.UiConstants;
import tube42.jibberish.screens.CaptionPanel;
import tube42.jibberish.screens.HowtoPanel;
import tube42.jibberish.settings.ResourceLoader;
import tube42.lib.ui.ListMenu;
import tube42.lib.ui.Theme;
import tube42.lib.ui.TimedScreen;
import tube42.lib.util.MessageForwarder;
import tube42.lib.util.MessageReceiver;

public class DataLoader implements MessageReceiver
{
    private MessageReceiver listener;

    /**
     * Pushes the current text size and colormap into the static widget settings. Palette slot 0 is
     * the background, 1 the text, 2 the highlight; ListMenu also takes slot 3.
     */
    public static void applySettings() 
    {
        CaptionPanel.setFonts(
            UiConstants.themeFonts[Settings.textSize],
            UiConstants.italicFonts[Settings.textSize]);
        
        // apply COLORMAPS
        final int [] colors = Theme.themePalettes[Settings.colormap];

        CaptionPanel.setColors(colors[0], colors[1], colors[2]);

        ListMenu.setColors(colors[0], colors[1], colors[3], colors[2]);
        TimedScreen.setColors(colors[0], colors[1]);
        HowtoPanel.setColors(colors[0], colors[1]);
    }

    public static StringTable loadData() 
    {
        StringTable st = new StringTable();
        
        try {
            // Reads /Data1.txt, /Data2.txt and so on into one table; the first load that throws
            // ends the loop, so the files must be numbered without gaps.
            for(int idx = 1; ; idx++) {
                ResourceLoader.load(st, "/Data" + idx + ".txt");
            }
        } catch(Exception e) {
            // done loading
        }

        // With no data at all a single error mapping is added, so callers that size or index the
        // table by its count get at least one entry.
        if(st.size() == 0) {
            st.addMapping(
                "ERROR! No data was found, check your installation!",
                st.addKey("Jibberish")
                );
        }
        return st;
    }


    public DataLoader()
    {
    }
    
    public DataLoader(MessageReceiver _l)
    {
        listener = _l;
    }
    
    public void onMessage(int id, Object source, Object extra)
    {
        // Every message goes unchanged to the receiver given at construction; the no-argument
        // constructor leaves it null.
        MessageForwarder.post(listener, id, source, extra);
    }
}
