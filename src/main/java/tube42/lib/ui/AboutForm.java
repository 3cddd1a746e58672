/*
 * Builds an about screen as a form, one item per row: the title, the version, the info text, a
 * memory line, the platform properties and the library version. Properties that are not set are
 * left out instead of shown empty. The memory figures are refreshed each time the screen becomes
 * active. The Back command reports event 5 to the listener given at construction.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import tube42.lib.io.TextResource;
import tube42.lib.util.MessageReceiver;

public final class AboutForm extends Form implements CommandListener, Screen
{
    private MessageReceiver listener;
    private Command backCommand;
    private StringItem memoryItem;

    public AboutForm(MessageReceiver listener, String title, String infoFile)
    {
        super("About " + title);
        this.listener = listener;

        // title
        append(new StringItem(title+" ", " by dev@studio.example"));

        // version
        addInfo("Version ", "MIDlet-Version");

        // info: nothing is added when the resource has no text
        String info = TextResource.load(infoFile);
        // The info item gets the smallest theme font.
        if(null != info) {
            StringItem si = new StringItem("", info);
            si.setFont(Theme.themeFonts[0]);
            append(si);
        }

        // memory usage
        memoryItem = new StringItem("Memory ", "???? KB");
        append(memoryItem);

        // props
        addInfo("Platform ", "microedition.platform");
        addInfo("Configuration ", "microedition.configuration");
        addInfo("MSA version ", "microedition.msa.version");
        addInfo("SE java version ", "com.sonyericsson.java.platform");
        addInfo("Profile ", "microedition.profile");

        // lib version
        append(new StringItem("studio-lib v", "0.3"));

        // commands
        addCommand(backCommand = new Command("Back", Command.BACK, 0));
        // Back is the only command, so commandAction ignores anything else.
        setCommandListener(this);

        // layout of the items, the first one centered
        for(int i = 0; i < size(); i++)
            get(i).setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND
                             | ((i > 0) ? 0 : Item.LAYOUT_CENTER));
    }

    /** Adds a StringItem with the given system property, if that property is set */
    private StringItem addInfo(String title, String key)
    {
        String info;

        info = System.getProperty(key);
        // The method returns null without appending anything. None of the constructor calls use
        // the returned item.
        if(null == info) return null;

        StringItem si = new StringItem(title, info);
        si.setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND);
        append(si);

        return si;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
            listener.onMessage(5, this, null);
    }

    public final void setActive(boolean active)
    {
        // Only activation refreshes the figures. Deactivation leaves the last text shown.
        if(! active) return;
        // Shifting right by 10 turns bytes into kilobytes. For example, 2,097,152 free bytes show
        // as 2048 KB.
        final int free = (int)(Runtime.getRuntime().freeMemory() >> 10);
        final int total = (int)(Runtime.getRuntime().totalMemory() >> 10);
        memoryItem.setText("" + free + "/" + total + " KB");
    }

    public final Displayable getDisplayable()
    {
        return this;
    }
}
