/*
 * Drives one run of the MIDlet through each job a user meets, one test method per job, run in name
 * order, so each test starts from the screen the test before it left. The texts and hints of
 * Data1.txt are first read into a set of expected captions, and then the emulator is started on
 * the built classes. Each test then presses keys through the emulator and waits for the widget or
 * screen it expects. It then checks what the canvas draws, or reads the app's settings by
 * reflection.
 */
package tube42.jibberish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static tube42.jibberish.Emulator.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * One test per job of the app, in the order a user meets them, on one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
    /**
     * The built classes serve both as the emulator's app class path and as the place where
     * Data1.txt and About.txt are read to know what the app should show.
     */
    private static final File CLASSES = new File("target/classes");

    /** Each text of Data1.txt with its hint, "text | hint". */
    private static final Set<String> captions = new HashSet<String>();

    @BeforeClass
    public static void startApp() throws Exception
    {
        // A line that ends in a colon starts a new hint, named by that line without its colon, and
        // each later text line is paired with the latest hint; blank lines and lines starting with
        // # are skipped. For example, "Cats:" followed by "meow" gives "meow | Cats", and a text
        // before any hint line would pair with null.
        String key = null;
        for(String line : Files.readAllLines(new File(CLASSES, "Data1.txt").toPath(), StandardCharsets.UTF_8)) {
            if(line.trim().isEmpty() || line.startsWith("#")) continue;
            if(line.endsWith(":")) key = line.substring(0, line.length() - 1);
            else captions.add(line + " | " + key);
        }
        // This runs only after the set is filled; start returns once the MIDlet shows its first
        // screen.
        start(CLASSES.getAbsolutePath());
    }

    /**
     * Passes only when a caption panel is shown and its text and hint together match a pair read
     * from Data1.txt.
     */
    private static void assertShowsDataText()
    {
        assertEquals("CaptionPanel", widgetName());
        assertTrue(caption(), captions.contains(caption()));
    }

    /** Moves the main menu's selection down to the row, then selects it with FIRE. */
    private static void choose(int row)
    {
        assertEquals("MainMenu", widgetName());
        // Counts the DOWN presses from the current selection to the row, going round the seven
        // rows so UP is never needed: from row 5 to row 1 it is (1 - 5 + 7) % 7 = 3 presses,
        // wrapping past the last row.
        for(int n = (row - (Integer) get(widget(), "selected") + 7) % 7; n > 0; n--) key(Canvas.DOWN);
        key(Canvas.FIRE);
    }

    private static void openMainMenu()
    {
        // DOWN on the caption panel leads to the main menu; settle then waits out the slide, so
        // that later reads of the selected field come from the menu that is actually shown.
        key(Canvas.DOWN);
        waitFor("the main menu", () -> "MainMenu".equals(widgetName()));
        settle();
    }

    private static int count(String message)
    {
        // Holds the list's lock while streaming it, because the emulator's threads keep adding to
        // it; counting a message before and after an action shows whether the action logged it.
        synchronized(log) {
            return (int) log.stream().filter(m -> m.contains(message)).count();
        }
    }

    @Test
    public void t01_startShowsSplashThenHowtoThenText()
    {
        // The splash comes first, and all of its drawn strings are compared in draw order.
        waitFor("the splash", () -> "TimedScreen".equals(widgetName()));
        assertEquals(Arrays.asList("", "Jibberish", ":0", "maker.example"), shown());

        // FIRE on the splash leads on to the how-to.
        key(Canvas.FIRE);
        waitFor("the how-to", () -> "HowtoPanel".equals(widgetName()));
        // Taken when the how-to appears, to check further down how long it stays up.
        long shownAt = System.currentTimeMillis();

        // pausing and resuming reach the host, which gets message 2, then 1; only resuming
        // shows the app's screen again
        Displayable canvas = current();
        // Another screen is set first, so the check after pausing can tell whether pausing brought
        // the app's canvas back.
        Display.getDisplay((MIDlet) midlet()).setCurrent(new Form("another app"));
        waitFor("another screen", () -> current() instanceof Form);
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // The resume count is taken as a baseline, so the wait below asks for exactly one more
        // than it, whatever earlier starts logged.
        int resumed = count("Unknown simple message: 1");
        access.pauseApp();
        // The pause message is expected exactly once in the whole log, so no earlier step may
        // pause the host.
        waitFor("the paused host", () -> count("Unknown simple message: 2") == 1);
        // Gives the host time to change the screen, if pausing made it do so, before the check.
        pause(300);
        assertTrue("pausing shows no screen", current() instanceof Form);
        try {
            access.startApp();
        } catch(Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the resumed host", () -> count("Unknown simple message: 1") == resumed + 1);
        // Resuming must bring back the very canvas object that was current before the other
        // screen.
        waitFor("the app's screen again", () -> current() == canvas);

        // keys are ignored on the first launches' how-to, which goes on by itself
        key(Canvas.FIRE);
        // Long enough for the FIRE to have been handled, yet the how-to must still be shown.
        pause(500);
        assertEquals("HowtoPanel", widgetName());
        waitFor("the text", () -> "CaptionPanel".equals(widgetName()));
        // The how-to moves on by itself, at least 4.5 s after it first appeared, with the pause
        // and resume counted in that time.
        assertTrue(System.currentTimeMillis() - shownAt >= 4500);
        settle();
        assertShowsDataText();
    }

    @Test
    public void t02_stepThroughTexts()
    {
        // Compared by identity: RIGHT must show another panel object, and LEFT must bring back
        // this same one.
        Object first = widget();
        String firstText = caption();

        key(Canvas.LEFT);
        // Gives any slide time to end, so an ignored LEFT can be told apart from a slow one.
        pause(700);
        assertSame("LEFT on the first text is ignored", first, widget());

        key(Canvas.RIGHT);
        waitFor("the next text", () -> widget() != first);
        settle();
        assertShowsDataText();
        // The next text must differ from the first, so two equal texts in a row fail this test.
        assertNotEquals(firstText, caption());

        key(Canvas.LEFT);
        waitFor("the previous text", () -> widget() == first);
        settle();
        assertEquals(firstText, caption());
    }

    @Test
    public void t03_textsRotateBySpeed()
    {
        // fast: 10 s, from the next wait on; RIGHT ends the current wait
        set(appClass("tube42.jibberish.Settings"), "speed", 1);
        // Waiting for the slide to start before settle keeps settle from returning before this
        // slide has even begun.
        key(Canvas.RIGHT);
        waitFor("the slide", () -> (Boolean) call(get(current(), "transition"), "isActive"));
        settle();
        // Time is measured from the end of the slide, when the new panel is in place.
        long since = System.currentTimeMillis();
        Object shownPanel = widget();

        // Polls for at most 14 s; the change must come after more than 8 s and before 14 s, which
        // brackets the 10 s of the fast speed.
        long end = since + 14000;
        while(widget() == shownPanel && System.currentTimeMillis() < end) pause(50);
        long waited = System.currentTimeMillis() - since;
        assertTrue("changed after " + waited + " ms", waited > 8000 && waited < 14000);
        settle();
        assertShowsDataText();
    }

    @Test
    public void t04_mainMenu()
    {
        // The menu's seven rows in draw order; choose counts its presses on this count of seven.
        openMainMenu();
        assertEquals(Arrays.asList("Show text", "Configuration", "How to use", "About",
                                   "Suggest improvements", "To background (Wallpaper only!)", "Exit"),
                     shown());
        choose(0);
        waitFor("the text", () -> "CaptionPanel".equals(widgetName()));
    }

    @Test
    public void t05_configuration()
    {
        // Lets the text's slide end before the keys that open the menu are pressed.
        settle();
        openMainMenu();
        choose(1);
        waitFor("the options", () -> "OptionsMenu".equals(widgetName()));
        settle();
        // The options as the earlier tests left them; the speed set in t03 shows here as fast.
        assertEquals(Arrays.asList("Back", "Screen: full", "Colormap: blue", "Text size: small",
                                   "Text alignment: middle", "Gap adj: -1", "Speed: fast (10s)"),
                     shown());

        // Each DOWN moves to the next row, and the comments name the option changed; LEFT then
        // RIGHT twice leaves the colormap one step past where it began, blue to studio.
        key(Canvas.DOWN);
        key(Canvas.FIRE);    // screen
        key(Canvas.DOWN);
        key(Canvas.LEFT);    // colormap back, then forward twice
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        key(Canvas.DOWN);
        key(Canvas.RIGHT);   // text size
        key(Canvas.DOWN);
        key(Canvas.RIGHT);   // alignment
        key(Canvas.DOWN);
        key(Canvas.RIGHT);   // gap
        key(Canvas.DOWN);
        key(Canvas.RIGHT);   // speed
        // After the changes, every row except Back shows another value.
        assertEquals(Arrays.asList("Back", "Screen: partial", "Colormap: studio", "Text size: medium",
                                   "Text alignment: bottom", "Gap adj: -2", "Speed: slow (5min)"),
                     shown());

        // applied at once: screen mode, colors and fonts
        waitFor("partial screen", () -> !display().isFullScreenMode());
        // The caption panel's color and font are static fields read on the class: the background
        // must be the first color of the palette at index 4, and the font must be the app's second
        // font.
        Class<?> panel = appClass("tube42.jibberish.screens.CaptionPanel");
        int[][] palettes = (int[][]) get(appClass("tube42.lib.ui.Theme"), "themePalettes");
        assertEquals(palettes[4][0], get(panel, "backgroundColor"));
        Object[] fonts = (Object[]) get(appClass("tube42.jibberish.game.UiConstants"), "themeFonts");
        assertSame(fonts[1], get(panel, "textFont"));
    }

    @Test
    public void t06_settingsKept()
    {
        // FIRE on Back leaves the options, and the wait checks that the main menu is shown again.
        key(Canvas.DOWN);    // from Speed round to Back
        key(Canvas.FIRE);
        waitFor("the main menu", () -> "MainMenu".equals(widgetName()));

        // what the next start reads back: the saved options, the launch count one higher
        Class<?> settings = appClass("tube42.jibberish.Settings");
        Class<?> theme = appClass("tube42.lib.ui.Theme");
        // Read before openStore, which the assertion below expects to raise it by one.
        int launches = settingInt("launchCount");
        // The fields are zeroed and fullScreen is set to true, so the values read back can only
        // come from the saved store and not from memory.
        for(String name : new String[] { "textSize", "alignment", "speed", "gapAdjust", "colormap" })
            set(settings, name, 0);
        set(theme, "fullScreen", true);
        // openStore is called as a static method through reflection, as it would run at a start.
        call(appClass("tube42.jibberish.settings.ConfigStore"), "openStore");

        // The expected numbers are how the store holds the values the configuration test chose.
        assertEquals(Arrays.asList(1, 2, 2, 3, 4, launches + 1),
                     Arrays.asList(settingInt("textSize"), settingInt("alignment"), settingInt("speed"),
                                   settingInt("gapAdjust"), settingInt("colormap"), settingInt("launchCount")));
        // Partial screen was chosen, so the saved flag must read back as false.
        assertFalse((Boolean) get(theme, "fullScreen"));
    }

    @Test
    public void t07_howToUse()
    {
        // choose starts from the main menu that the previous test left shown.
        settle();
        choose(2);
        waitFor("the how-to", () -> "HowtoPanel".equals(widgetName()));
        settle();
        List<String> lines = shown();
        // The first string drawn is the title, and more than five strings show that the body text
        // was drawn too.
        assertEquals("How to use", lines.get(0));
        assertTrue(lines.size() > 5);

        // Opened from the menu, the how-to takes keys, and UP returns to the main menu.
        key(Canvas.UP);
        waitFor("the main menu", () -> "MainMenu".equals(widgetName()));
    }

    @Test
    public void t08_about() throws Exception
    {
        settle();
        // Kept to check that going back restores this same canvas after the form.
        Displayable canvas = current();
        choose(3);
        waitFor("the about form", () -> current() instanceof Form);
        Form about = (Form) current();
        assertEquals("About Jibberish", about.getTitle());

        // Joins each item's label and text, one item per line, to compare with what the form
        // shows.
        StringBuilder text = new StringBuilder();
        for(int i = 0; i < about.size(); i++) {
            StringItem item = (StringItem) about.get(i);
            text.append(item.getLabel()).append(item.getText()).append('\n');
        }
        String expected = new String(Files.readAllBytes(new File(CLASSES, "About.txt").toPath()),
                                     StandardCharsets.UTF_8);
        // The text must start with the title line, hold About.txt after it, contain a memory line
        // of two whole KB numbers and a platform line, and end with the library line.
        assertTrue(text.toString(), text.indexOf("Jibberish  by dev@studio.example\n") == 0);
        assertTrue(text.toString(), text.indexOf(expected) > 0);
        assertTrue(text.toString(), text.toString().matches("(?s).*\nMemory \\d+/\\d+ KB\n.*"));
        assertTrue(text.toString(), text.indexOf("\nPlatform ") > 0);
        assertTrue(text.toString(), text.toString().endsWith("studio-lib v0.3\n"));

        // The back command is read from a field of the form and fired through the display, as a
        // soft key press would fire it.
        display().commandAction((Command) get(about, "backCommand"), about);
        waitFor("the menu again", () -> current() == canvas);
        assertEquals("MainMenu", widgetName());
    }

    @Test
    public void t09_suggestImprovements()
    {
        settle();
        choose(4);
        // The browser request can only be seen in the log, where it must appear exactly once;
        // afterwards the main menu must still be shown.
        waitFor("the browser request", () -> count("http://blog.maker.example/?p=324") == 1);
        pause(300);
        assertEquals("MainMenu", widgetName());
    }

    @Test
    public void t10_toBackground()
    {
        // The same canvas must stay current through this choice, with the caption panel shown
        // again.
        Displayable canvas = current();
        choose(5);
        waitFor("the text", () -> "CaptionPanel".equals(widgetName()));
        assertSame(canvas, current());
    }

    @Test
    public void t11_exit()
    {
        settle();
        // Kept so that its ticker can still be read after the MIDlet has ended.
        Displayable canvas = current();
        openMainMenu();
        choose(6);
        // The end shows only as a log message; after it, the canvas's ticker must no longer be
        // running.
        waitFor("the MIDlet to end", () -> count("notifyDestroyed") == 1);
        assertFalse((Boolean) get(get(canvas, "ticker"), "running"));
    }
}
