package tube42.lib.ui;

import javax.microedition.lcdui.Font;

/** Holds color and style information for all the ui classes of this library */
public final class Theme
{
    // software default values

    /** The defaut dark color - usually black */
    public static int colorDark = 0x404040;

    /** The defaut light color - usually white */
    public static int colorLight = 0xFFFFFF;

    /** The defaut accent color - usually red */
    public static int colorAccent = 0xE04040;

    /** The defaut selection color */
    public static int colorSelect = 0x8D1523;

    /** A set of themes */
    public static final String [] themeNames = {
        "black/red", "dark", "light", "blue", "studio",
        "glow", "visible", "madness", "grayscale", "grayscale2",
        "Gameboy", "Hello Kitty", "Simpsons", "Futurama"
    };

     /** One [dark, light, accent, select] color palette per theme name */
    public static final int [][] themePalettes = {
        {0x000000, 0xFF0000, 0xFFBF00, 0x806000},
        {colorDark, 0xD0D0A0, 0x808080, 0x404040},
        {0xFFFFFF, 0x0000FF, 0x808000, 0xD0D080},
        {0x000000, 0xFFFF00, 0x4040FF, 0x202080},
        {colorDark, colorLight, colorAccent, colorSelect},
        {0x004000, 0x00FFFF, 0xFF0000, 0x802020},
        {0x000000, 0xFF0000, 0x0000A0, 0x000040},
        {0xFF033E, 0x99FF66, 0xF0FFFF, 0x9966CC}, // madness
        {0x000000, 0xE0E0E0, 0xFFFFFF, 0x808080}, // grayscale
        {0x000000, 0xFFFFFF, 0xAAAAAA, 0x555555}, // grayscale2

        {0x104010, 0x9BBC10, 0x80AC10, 0x306030}, // Gameboy
        {0xFFFFFF, 0xE0B0C0, 0xE04099, 0xE08090}, // Kitty
        {0xFFFFFF, 0x000000, 0xECBD04, 0xEEE6E9}, // Simpsons
        {0x152030, 0x0183C0, 0xADBCD2, 0x71E3A1} // Futurama

    };

    /**
     * Indexed 0, 1, 2 for small, medium, large. Other classes take index 0 or 1 directly.
     */
    public static final Font[] themeFonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
    };

    /**
     * Applied by MainCanvas.setActive and stored by ConfigStore.
     */
    public static boolean fullScreen = true;

    static {
        // Requests a system, bold, medium font. The result is not kept.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
}
