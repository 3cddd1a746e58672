/*
 * Saves the game settings and the theme's full-screen flag to one record store, through a single
 * lazily created instance. openStore and saveStore go through the base class load and save, which
 * call readData and writeData. The fields are written after a version tag and read back in the
 * same order.
 */
package tube42.jibberish.settings;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import tube42.jibberish.Settings;
import tube42.lib.store.RecordStoreBase;
import tube42.lib.ui.Theme;

/**
 * Used to store the configuration of Jibberish in a record store
 */
public final class ConfigStore extends RecordStoreBase
{
    private static ConfigStore instance = null;

    public static void openStore()
    {
        getInstance().load();
    }


    public static void saveStore()
    {
        getInstance().save();
    }

    //
    // privates
    //
    private static ConfigStore getInstance()
    {
        if(instance == null)
            instance = new ConfigStore();
        return instance;
    }

    private ConfigStore()
    {
        super("jibbersish.config");
    }

    protected final void readData(DataInputStream dis)
    {
        try {
            String version = dis.readUTF();
            // A record with any other tag is skipped, and every setting keeps its current value.
            if(false == version.equals("jibberish-v1.4"))
                return;

            Settings.textSize = dis.readInt();
            Settings.alignment = dis.readInt();
            Settings.speed = dis.readInt();
            Settings.gapAdjust = dis.readInt();
            Settings.colormap = dis.readInt();
            // Each load counts one launch. The stored count plus one is kept, and the next save
            // writes it back.
            Settings.launchCount = dis.readInt() + 1;
            Theme.fullScreen = dis.readBoolean();
        } catch (Exception e) {
            // A failure part way through keeps the fields already read. The error is only printed.
            System.out.println("ERROR when reading configuration: " + e);
        }
    }

    protected final void writeData(DataOutputStream dos)
    {
        try {
            dos.writeUTF("jibberish-v1.4");
            dos.writeInt(Settings.textSize);
            dos.writeInt(Settings.alignment);
            dos.writeInt(Settings.speed);
            dos.writeInt(Settings.gapAdjust);
            dos.writeInt(Settings.colormap);
            dos.writeInt(Settings.launchCount);
            dos.writeBoolean(Theme.fullScreen);
        } catch (Exception e) {
            System.out.println("ERROR when writing configuration: " + e);
        }
    }
}
