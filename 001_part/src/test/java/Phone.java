import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet JAR once per test JVM in MicroEmulator without a window, on a copy of the sample
 * card, and works it as a user would: keys, taps and the screen it shows. The MIDlet's classes come
 * from the emulator's own class loader, so they are reached by reflection.
 */
final class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static MIDlet midlet;
    /** The copy of the card the MIDlet sees as its last root. */
    static File card;

    static MIDlet start() throws Exception {
        return start(null);
    }

    /** Starts with this data/others/set.dat ("folder;interval") on the card, or none for null. */
    static synchronized MIDlet start(String settings) throws Exception {
        if (midlet == null) {
            File home = Files.createTempDirectory("phone").toFile();
            card = new File(home, ".microemulator/filesystem/e");
            copy(new File("card").toPath(), card.toPath());
            new File(card, "data/others").mkdirs();           // git keeps no empty folder
            if (settings != null) {
                Files.write(new File(card, "data/others/set.dat").toPath(), settings.getBytes("UTF-8"));
            }
            System.setProperty("user.home", home.getPath());
            launch();
        }
        return midlet;
    }

    private static void launch() throws Exception {
        Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem",
                new File("target/dictionary.jar").getAbsolutePath()});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
                && "mainScreen".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()) && current() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** Ends the MIDlet as its exit does and starts it again from its JAR, on the same card. */
    static MIDlet restart() throws Exception {
        call(midlet, "exitApp");
        waitFor(() -> !"mainScreen".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()));
        launch();
        return midlet;
    }

    static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }

    static Displayable current() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    static String screen() {
        Displayable d = current();
        return d == null ? null : d.getClass().getName();
    }

    static void key(int code) throws Exception {
        DisplayAccess phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
        phone.keyPressed(code);
        phone.keyReleased(code);
        settle();
    }

    static void tap(int x, int y) throws Exception {
        DisplayAccess phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
        phone.pointerPressed(x, y);
        phone.pointerReleased(x, y);
        settle();
    }

    /** Chooses the command with this label on the current screen, as a soft key press would. */
    static void command(Displayable screen, String label) throws Exception {
        for (Object c : (Vector<?>) call(screen, "getCommands")) {
            Command command = (Command) c;
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Calls a method of the running MIDlet (or of another of its objects) by name. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    Object result = m.invoke(target, args);
                    settle();
                    return result;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Reads a field of one of the MIDlet's objects by name. */
    static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The singleton of one of the MIDlet's classes, as its own getInstance() returns it. */
    static Object instance(String className) throws Exception {
        Method get = midlet.getClass().getClassLoader().loadClass(className).getMethod("getInstance");
        return get.invoke(null);
    }

    /** Whether the emulator's screen, as last painted, has a pixel of this colour. */
    static boolean shows(int rgb) {
        BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xffffff) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the entry with this text, as the user does in an exclusive choice group. */
    static void select(ChoiceGroup group, String text) {
        for (int i = 0; i < group.size(); i++) {
            group.setSelectedIndex(i, group.getString(i).equals(text));
        }
    }

    /** The items a ListWidget shows. */
    static List<String> items(Object listWidget) throws Exception {
        List<String> shown = new ArrayList<>();
        Object[] items = (Object[]) field(listWidget, "items");
        for (int i = 0; i < (Integer) field(listWidget, "itemCount"); i++) {
            shown.add(items[i].toString());
        }
        return shown;
    }

    /** The text a ScrollTextView has laid out, its lines joined by newlines. */
    static String text(Object scrollTextView) throws Exception {
        StringBuilder text = new StringBuilder();
        Integer line = null;
        for (Object part : (Vector<?>) field(scrollTextView, "lineVec")) {
            int step = (Integer) field(part, "step");
            for (int l = line == null ? step : line; l < step; l++) {
                text.append('\n');
            }
            line = step;
            text.append((char[]) field(part, "chars"));
        }
        return text.toString();
    }

    /** Lets the emulator's event thread run what was posted to it. */
    static void settle() throws Exception {
        // Each round runs what the event thread had queued; a key queues a screen change, which
        // queues a paint.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            try {
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
            } catch (NullPointerException ended) {
                return;                                 // the MIDlet has ended
            }
            done.await(3, TimeUnit.SECONDS);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen is " + screen());
            }
            Thread.sleep(50);
        }
    }
}
