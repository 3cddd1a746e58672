/*
 * Each test checks one rule on its own. One test watches the running app's first screens, and
 * others load a text file, read a stored record or step a ShuffleCycle through the app's classes.
 * Most tests build their own panels and menus with an Inbox as receiver, feed them keys and
 * pointer events, and compare the ids posted or the strings drawn into a Recorder. All tests share
 * the one emulator run and the app's static settings, so a test that sets a setting field leaves
 * it changed for the tests after it.
 */
package tube42.jibberish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static tube42.jibberish.Emulator.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import tube42.jibberish.game.ShuffleCycle;
import tube42.jibberish.screens.CaptionPanel;
import tube42.jibberish.screens.HowtoPanel;
import tube42.jibberish.screens.MainMenu;
import tube42.jibberish.screens.OptionsMenu;
import tube42.lib.ui.ListMenu;
import tube42.lib.ui.MainCanvas;
import tube42.lib.ui.TextBox;
import tube42.lib.ui.Theme;
import tube42.lib.ui.TimedScreen;
import tube42.lib.ui.Widget;
import tube42.lib.util.MessageReceiver;

/**
 * The rules the jobs rest on. The MIDlet runs from a copy of its classes whose data file is empty,
 * on its fifth launch. Widgets made here are the test's own instances of the app's classes, drawn
 * on the emulator's device.
 */
public class RulesTest
{
    /**
     * The temp copy of the classes; tests write extra resources such as Parse.txt into it for the
     * app to load.
     */
    private static Path classes;

    @BeforeClass
    public static void startWithoutTexts() throws IOException
    {
        // The emulator looks for a resource that its class path lacks in the test's, so an empty
        // Data1.txt stands in the way of the real one.
        classes = Files.createTempDirectory("jibberish");
        // Copies every file and directory under target/classes, keeping their relative paths; the
        // walk visits a directory before its contents, so each parent exists before its files are
        // copied.
        Path from = new File("target/classes").toPath();
        try(Stream<Path> files = Files.walk(from)) {
            for(Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, classes.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Overwrites the copied data file with zero bytes, after the walk so that no copy puts the
        // real file back.
        Files.write(classes.resolve("Data1.txt"), new byte[0]);
        start(classes.toString());
        set(appClass("tube42.jibberish.Settings"), "launchCount", 5);
        // fonts and colors for the test's own widgets, as the app sets them at start
        DataLoader.applySettings();
    }

    /** Collects the ids posted to it. */
    private static final class Inbox implements MessageReceiver
    {
        /**
         * An unbounded queue filled on whatever thread posts, so next can wait for posts made by
         * timers or other threads.
         */
        final LinkedBlockingQueue<Integer> ids = new LinkedBlockingQueue<Integer>();

        public void onMessage(int id, Object source, Object extra)
        {
            ids.add(id);
        }

        /** The next id posted, or null when none comes within a short while. */
        Integer next()
        {
            try {
                // 400 ms is how long a test waits before deciding nothing was posted, so every
                // assertNull on next takes at least that long.
                return ids.poll(400, TimeUnit.MILLISECONDS);
            } catch(InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void fromTheFifthLaunchTheSplashLeadsStraightToTheErrorEntryWhenNoTextLoads()
    {
        // Checked on each poll: the how-to must never appear on the way to the text.
        waitFor("the text", () -> {
            assertNotEquals("HowtoPanel", widgetName());
            return "CaptionPanel".equals(widgetName());
        });
        settle();
        // With no text loaded, the panel shows this error entry, with the app's name as its hint.
        assertEquals("ERROR! No data was found, check your installation! | Jibberish", caption());

        Object shownPanel = widget();
        // The error entry is the first text, so LEFT must leave the same panel in place.
        key(Canvas.LEFT);
        pause(500);
        assertSame("LEFT on the first text is ignored", shownPanel, widget());
    }

    @Test
    public void resourceLoaderParsesKeysCommentsBlankLinesAndALastLineWithoutNewline() throws Exception
    {
        // Covers a comment line, a blank line, a key ended by CRLF, a line of only spaces and a
        // tab, a # line between two texts and a last line with no newline; only three entries
        // should result, each tied to the key above it.
        Files.write(classes.resolve("Parse.txt"),
                    ("# a comment\n\nFirst:\r\none\n  \t \n#two\nthree\n"
                     + "Second:\nlast line").getBytes(StandardCharsets.UTF_8));
        // StringTable is built with its no-argument constructor from the app's loader, and load is
        // called as a static method on the loader class.
        Object table = appClass("tube42.jibberish.game.StringTable").getDeclaredConstructor().newInstance();
        Class<?> loader = appClass("tube42.jibberish.settings.ResourceLoader");
        call(loader, "load", table, "/Parse.txt");

        List<String> entries = new ArrayList<String>();
        for(int i = 0; i < (Integer) call(table, "size"); i++)
            entries.add(call(table, "getString", i) + " | " + call(table, "lookup", i));
        // The carriage return must not stay in the key, and the last line must be kept even though
        // no newline ends it.
        assertEquals(Arrays.asList("one | First", "three | First", "last line | Second"), entries);

        // a missing file ends DataLoader's loop
        AssertionError missing = assertThrows(AssertionError.class,
                                              () -> call(loader, "load", table, "/Missing.txt"));
        // call wraps the reflective InvocationTargetException in an AssertionError, so the
        // IOException sits two causes down.
        assertTrue(missing.getCause().getCause() instanceof IOException);
    }

    @Test
    public void configStoreIgnoresARecordOfAnotherVersion() throws Exception
    {
        Class<?> settings = appClass("tube42.jibberish.Settings");
        Class<?> store = appClass("tube42.jibberish.settings.ConfigStore");
        for(String version : new String[] { "jibberish-v1.3", "jibberish-v1.4" }) {
            // For each version string, a record is written as a UTF string, six ints and a
            // boolean, and record 1 of the store is replaced with it.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(version);
            for(int value : new int[] { 2, 0, 0, 5, 7, 41 }) out.writeInt(value);
            out.writeBoolean(false);
            // Opened with create set to false, so the store must already exist from the app's
            // start.
            RecordStore rs = RecordStore.openRecordStore("jibbersish.config", false);
            rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();

            set(settings, "colormap", 3);
            set(settings, "launchCount", 5);
            // colormap and launchCount are set first, so a rejected record leaves them visible at
            // 3 and 5.
            call(store, "openStore");
            boolean current = version.endsWith("1.4");
            // Only the v1.4 record is taken: its 7 becomes the colormap and its 41 comes back
            // raised to 42, while the v1.3 record leaves 3 and 5 in place.
            assertEquals(version, current ? 7 : 3, settingInt("colormap"));
            assertEquals(version, current ? 42 : 5, settingInt("launchCount"));
        }
    }

    @Test
    public void shuffleCycleNeverRepeatsAcrossAReshuffleAndSteps()
    {
        // With only two indices, the 200 calls must still never give the same index twice in a
        // row, even across each reshuffle.
        ShuffleCycle pair = new ShuffleCycle(2);
        int last = pair.next();
        for(int i = 0; i < 200; i++) {
            int now = pair.next();
            assertNotEquals(last, now);
            last = now;
        }

        ShuffleCycle five = new ShuffleCycle(5);
        HashSet<Integer> round = new HashSet<Integer>();
        int first = five.next();
        round.add(first);
        // At the first index of the history, previous returns that same index and hasPrevious
        // stays false; a next after going back returns the index already seen, not a new one.
        assertFalse(five.hasPrevious());
        int second = five.next();
        assertTrue(five.hasPrevious());
        assertEquals(first, five.previous());
        assertFalse(five.hasPrevious());
        assertEquals(first, five.previous());
        assertEquals(second, five.next());
        round.add(second);
        // Three more calls complete the round of five, and each index must appear in it once.
        for(int i = 0; i < 3; i++) round.add(five.next());
        assertEquals("each index once a round", 5, round.size());
    }

    @Test
    public void mainCanvasCompletesARunningSlideBeforeTheNextOne()
    {
        // The widgets paint nothing; only which widget is current is checked.
        MainCanvas canvas = new MainCanvas();
        Widget[] widgets = new Widget[3];
        for(int i = 0; i < widgets.length; i++) {
            widgets[i] = new Widget() {
                public void paint(Graphics g, int w, int h) {}
            };
        }
        // With nothing shown yet, the first widget becomes current at once.
        canvas.show(widgets[0], 0);
        assertSame(widgets[0], canvas.getCurrent());

        canvas.show(widgets[1], 0);
        assertSame("the slide is running", widgets[0], canvas.getCurrent());
        // Starting another slide while one is running completes the running slide first, then
        // slides on to the third widget.
        canvas.show(widgets[2], 1);
        assertSame("the first slide was completed", widgets[1], canvas.getCurrent());
        waitFor("the second slide", () -> canvas.getCurrent() == widgets[2]);
    }

    @Test
    public void textBoxWrapsAtSpacesAndNewlinesWithinItsWidth()
    {
        TextBox box = new TextBox();
        String text = "The quick brown fox jumps over the lazy dog\nand runs";
        // Each line must fit within 80 pixels of the first theme font.
        box.setup(Theme.themeFonts[0], 80, text);

        Recorder g = new Recorder();
        box.paint(g, 0, 0, 0, 1000, 0);
        // The drawn lines must equal the box's line count, each must fit in 80 pixels, and joined
        // by spaces they must give back the text, so breaks fall only at a space or the newline,
        // which are dropped.
        assertEquals(box.getLineCount(), g.strings.size());
        assertTrue(g.strings.size() > 3);
        for(String line : g.strings)
            assertTrue(line, Theme.themeFonts[0].stringWidth(line) <= 80);
        assertEquals(text.replace('\n', ' '), String.join(" ", g.strings));
        assertEquals("and runs", g.strings.get(g.strings.size() - 1));

        // A text shorter than one line still gives exactly one line.
        box.setup(Theme.themeFonts[0], 80, "I");
        g = new Recorder();
        box.paint(g, 0, 0, 0, 1000, 0);
        assertEquals("a line of one letter", Arrays.asList("I"), g.strings);
    }

    @Test
    public void captionPanelEndsATextThatDoesNotFitInDots()
    {
        CaptionPanel panel = new CaptionPanel(new Inbox(), 104, 105, 100);
        StringBuilder text = new StringBuilder("Short");
        // At 176 pixels wide, a short text and its hint are drawn as just two strings.
        panel.setText(text.toString(), "hint", 176);
        Recorder g = new Recorder();
        panel.paint(g, 176, 220);
        assertEquals(Arrays.asList("Short", "hint"), g.strings);

        // Sixty more phrases overflow the panel, so a "..." string must be drawn and the hint must
        // still be drawn last.
        for(int i = 0; i < 60; i++) text.append(" and longer");
        panel.setText(text.toString(), "hint", 176);
        g = new Recorder();
        panel.paint(g, 176, 220);
        assertTrue(g.strings.toString(), g.strings.contains("..."));
        assertEquals("hint", g.strings.get(g.strings.size() - 1));

        // a text without a hint, painted again at another height
        panel.setText("Short", null, 176);
        g = new Recorder();
        panel.paint(g, 176, 200);
        assertEquals(Arrays.asList("Short"), g.strings);
    }

    @Test
    public void timedScreenPostsItsOwnEventAfterItsOwnTimeout()
    {
        Inbox inbox = new Inbox();
        // The screen is never shown; it posts 42 to its receiver by itself after 200 ms, which
        // falls within Inbox's 400 ms wait.
        new TimedScreen(inbox, 42, 200, false, null, null, null);
        assertEquals(Integer.valueOf(42), inbox.next());
    }

    @Test
    public void captionPanelKeysSwipesAndTaps()
    {
        Inbox inbox = new Inbox();
        CaptionPanel panel = new CaptionPanel(inbox, 11, 12, 13);
        panel.setText("A text", "hint", 180);
        panel.paint(new Recorder(), 180, 210);

        // keys act on release
        panel.handleKey(Canvas.RIGHT, true);
        // A press posts nothing; only the release does.
        assertNull(inbox.next());
        // Each pair is a key and the id its release must post: RIGHT and LEFT post the panel's
        // first two constructor ids, and DOWN and FIRE both post the third.
        int[][] keys = { { Canvas.RIGHT, 11 }, { Canvas.LEFT, 12 }, { Canvas.DOWN, 13 }, { Canvas.FIRE, 13 } };
        for(int[] k : keys) {
            panel.handleKey(k[0], false);
            assertEquals(Integer.valueOf(k[1]), inbox.next());
        }
        // UP posts nothing.
        panel.handleKey(Canvas.UP, false);
        assertNull(inbox.next());

        // drags over a third of the width step, an upward one over a third of the height
        // dismisses, a short quick press is a tap, a long one nothing
        int[][] drags = { { 150, 100, 80, 100, 11 }, { 30, 100, 100, 100, 12 },
                          { 100, 150, 100, 70, 13 }, { 100, 100, 105, 100, 13 } };
        // Each row gives start x, start y, end x, end y and the expected id, and is applied as
        // press, drag with the pointer held, then release. A move of 70 to the left, over 180 / 3
        // = 60, posts the RIGHT id 11, and 70 to the right posts 12. A move of 80 upward, over 210
        // / 3 = 70, posts 13, and a 5-pixel move counts as a tap, also 13.
        for(int[] d : drags) {
            panel.handlePointer(d[0], d[1], true, false);
            panel.handlePointer(d[2], d[3], true, true);
            panel.handlePointer(d[2], d[3], false, false);
            assertEquals(Integer.valueOf(d[4]), inbox.next());
        }
        // Held for 300 ms and moved only 10 pixels, this press is neither a tap nor a drag, so
        // nothing is posted.
        panel.handlePointer(100, 100, true, false);
        pause(300);
        panel.handlePointer(110, 100, false, false);
        assertNull(inbox.next());
    }

    @Test
    public void howtoIgnoresKeysButNotTapsWhileTimed()
    {
        Inbox inbox = new Inbox();
        HowtoPanel howto = new HowtoPanel(inbox, 100);
        // While a command is scheduled, a key posts nothing, but a tap posts the scheduled id at
        // once.
        howto.scheduleCommand(102, 5000);
        howto.handleKey(Canvas.FIRE, false);
        assertNull(inbox.next());
        howto.handlePointer(10, 10, false, false);
        assertEquals(Integer.valueOf(102), inbox.next());

        // A delay of 0 lets keys act again, and after FIRE the new id 5 arrives.
        howto.scheduleCommand(5, 0);
        howto.handleKey(Canvas.FIRE, false);
        assertEquals(Integer.valueOf(5), inbox.next());
    }

    @Test
    public void listMenuWrapsAroundAndSelectsATappedRow()
    {
        Inbox inbox = new Inbox();
        MainMenu menu = new MainMenu(inbox);
        menu.paint(new Recorder(), 176, 220);

        menu.handleKey(Canvas.UP, true);             // from the first row to the last: Exit
        // FIRE acts on its release, posting the selected row's id once.
        menu.handleKey(Canvas.FIRE, true);
        menu.handleKey(Canvas.FIRE, false);
        assertEquals(Integer.valueOf(3), inbox.next());
        menu.handleKey(Canvas.DOWN, true);           // and round to the first: Show text
        menu.handleKey(Canvas.FIRE, true);
        menu.handleKey(Canvas.FIRE, false);
        assertEquals(Integer.valueOf(102), inbox.next());

        // Rows lie pitch = lineHeight + gap apart from top, so top + 3 * pitch + 1 falls one pixel
        // inside the fourth row, About, while top + pitch - 1 is the last pixel before the second
        // row, which must hit nothing.
        int top = (Integer) get(menu, "top");
        int pitch = (Integer) get(ListMenu.class, "lineHeight") + (Integer) get(menu, "gap");
        int aboutRow = top + 3 * pitch + 1;
        menu.handlePointer(50, aboutRow, true, false);
        menu.handlePointer(50, aboutRow, false, false);
        assertEquals(Integer.valueOf(9), inbox.next());
        int inTheGap = top + pitch - 1;
        menu.handlePointer(50, inTheGap, true, false);
        menu.handlePointer(50, inTheGap, false, false);
        assertNull(inbox.next());
    }

    @Test
    public void optionsWrapAroundAndBackIgnoresRight()
    {
        Inbox inbox = new Inbox();
        OptionsMenu options = new OptionsMenu(inbox);
        // The colormap starts at 0, so LEFT must wrap to the last theme name and RIGHT must wrap
        // back to 0.
        Settings.colormap = 0;
        options.handleKey(Canvas.RIGHT, true);       // on Back: stays
        assertNull(inbox.next());

        // Two DOWNs from Back reach the colormap row, where the LEFT change also posts 109.
        options.handleKey(Canvas.DOWN, true);
        options.handleKey(Canvas.DOWN, true);
        options.handleKey(Canvas.LEFT, true);
        assertEquals(Theme.themeNames.length - 1, Settings.colormap);
        assertEquals(Integer.valueOf(109), inbox.next());
        options.handleKey(Canvas.RIGHT, true);
        assertEquals(0, Settings.colormap);
    }
}
