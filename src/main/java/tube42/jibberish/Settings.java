/*
 * Shared user settings held in static fields: alignment, speed and gapAdjust index the name and
 * value arrays beside them, while colormap and textSize index theme and UI tables.
 */
package tube42.jibberish;

public final 
class Settings 
{
    public static int alignment = 1;
    public static final String[] alignmentNames = { "top", "middle", "bottom" };

    public static int speed = 0;
    public static final String [] speedNames = {
        "normal (60s)", "fast (10s)", "slow (5min)"
    };

    /**
     * Matches speedNames entry for entry.
     */
    public static final int [] speedSeconds = { 60, 10, 300 };

    /**
     * The default 2 selects a gap of -1 pixel between lines.
     */
    public static int gapAdjust = 2;
    public static final String [] gapNames = {
        "+1", "none", "-1", "-2", "-4", "-8"
    };
    public static final int [] gapValues = { 1, 0, -1, -2, -4, -8 };
    
    public static int colormap = 3;
    public static int textSize = 0;

    public static int launchCount = 0;
}
