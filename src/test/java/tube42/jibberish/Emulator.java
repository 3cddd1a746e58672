package tube42.jibberish;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/**
 * Starts the MIDlet once per JVM in MicroEmulator without a window, through the emulator's own
 * class loader, and drives it as the emulator's keypad does. The MIDlet's classes are reached by
 * reflection.
 */
final class Emulator
{
    /** Every message the emulator and the MIDlet logged. */
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    static void start(String appClassPath)
    {
        Logger.addAppender(event -> log.add(event.getMessage()));
        Headless.main(new String[] {
            "--rms", "memory", "--appclasspath", appClassPath, "tube42.jibberish.Main" });
        waitFor("the MIDlet's first screen", () -> MIDletBridge.getMIDletAccess() != null
                && display() != null && current() != null);
    }

    static Object midlet()
    {
        return MIDletBridge.getMIDletAccess().midlet;
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    /** The widget that the canvas shows. */
    static Object widget()
    {
        return call(current(), "getCurrent");
    }

    static String widgetName()
    {
        Object w = widget();
        return w == null ? null : w.getClass().getSimpleName();
    }

    static Class<?> appClass(String name)
    {
        try {
            return Class.forName(name, true, midlet().getClass().getClassLoader());
        } catch(ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a public method; arguments of the boxed primitive types stand for those types. */
    static Object call(Object target, String name, Object... args)
    {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for(Method m : cls.getMethods()) {
            if(m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target instanceof Class ? null : target, args);
                } catch(Exception e) {
                    throw new AssertionError(name, e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class<?> cls, String name)
    {
        for(; cls != null; cls = cls.getSuperclass()) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch(NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Reads a field, also a private one; target may be a Class for a static field. */
    static Object get(Object target, String name)
    {
        boolean isStatic = target instanceof Class;
        try {
            return field(isStatic ? (Class<?>) target : target.getClass(), name)
                .get(isStatic ? null : target);
        } catch(IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> cls, String name, Object value)
    {
        try {
            field(cls, name).set(null, value);
        } catch(IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static int settingInt(String name)
    {
        return (Integer) get(appClass("tube42.jibberish.Settings"), name);
    }

    /**
     * A press and a release of the key of a game action, such as Canvas.RIGHT. The emulator hands
     * keys on from its own thread, so each gets time to be handled.
     */
    static void key(int gameAction)
    {
        int code = ((Canvas) current()).getKeyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
        pause(150);
    }

    static void waitFor(String what, BooleanSupplier done)
    {
        long end = System.currentTimeMillis() + 15000;
        while(!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(50);
        }
    }

    static void pause(int ms)
    {
        try {
            Thread.sleep(ms);
        } catch(InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no slide is running, so the widget is the one the user sees. */
    static void settle()
    {
        Object transition = get(current(), "transition");
        waitFor("the slide to end", () -> !(Boolean) call(transition, "isActive"));
        pause(100);
    }

    /** The strings that the current canvas draws when painted. */
    static List<String> shown()
    {
        Recorder g = new Recorder();
        call(current(), "paint", g);
        return g.strings;
    }

    /** The text and hint in the text box of the shown CaptionPanel. */
    static String caption()
    {
        Object panel = widget();
        return call(get(panel, "textBox"), "getText") + " | " + get(panel, "hint");
    }

    /** Records the strings drawn on it, and draws nothing. */
    static final class Recorder extends Graphics
    {
        final List<String> strings = new ArrayList<String>();

        public void setColor(int rgb) {}
        public void setFont(Font font) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {}
        public void drawImage(Image image, int x, int y, int anchor) {}

        public void drawString(String s, int x, int y, int anchor)
        {
            strings.add(s);
        }

        public void drawSubstring(String s, int offset, int len, int x, int y, int anchor)
        {
            strings.add(s.substring(offset, offset + len));
        }
    }

    private Emulator()
    {
    }
}
