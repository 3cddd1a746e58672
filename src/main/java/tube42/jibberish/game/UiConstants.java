/*
 * Shared font sets for the game UI, the theme's plain fonts and italic system fonts, each ordered
 * small, medium, large to match sizeNames by index.
 */
package tube42.jibberish.game;

import javax.microedition.lcdui.Font;

import tube42.lib.ui.Theme;

public final class UiConstants
{
    // font sets
    public static final Font [] themeFonts = Theme.themeFonts;
    public static final Font [] italicFonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE)
    };

    public static final String [] sizeNames = {
        "small", "medium", "large"
    };
}
