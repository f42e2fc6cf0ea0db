// Test harness (not a stand-in): runs a MIDlet in MicroEmulator 2.0.4's headless device, in this JVM.
package racing;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Does what org.microemu.app.Headless does (same no-UI context, "--rms memory",
 * "--appclassloader system"), plus "--resizableDevice 240 320", but keeps one Common per JVM:
 * a second start() destroys the running MIDlet (destroyApp(true)) and starts a new instance,
 * with the same in-memory record store.
 * notifyDestroyed() does not exit the JVM (no "--quit"): MicroEmulator calls destroyApp(true)
 * and switches to its launcher, so midlet() stops returning the game.
 */
final class Emulator {

    static final int WIDTH = 240;
    static final int HEIGHT = 320;

    // key codes of the headless device (Canvas.getGameAction maps the first five)
    static final int KEY_UP = -1;
    static final int KEY_DOWN = -2;
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;
    static final int KEY_FIRE = -5;
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;

    private static Common common;

    private Emulator() {
    }

    /** Starts (or restarts) the MIDlet; returns after startApp has run and something is shown. */
    static synchronized MIDlet start(String midletClassName) throws Exception {
        List<String> args = new ArrayList<String>();
        if (common == null) {
            common = new Common(new HeadlessContext());
            args.add("--rms");
            args.add("memory");
        }
        args.add("--appclassloader");
        args.add("system");
        args.add("--resizableDevice");
        args.add(String.valueOf(WIDTH));
        args.add(String.valueOf(HEIGHT));
        args.add(midletClassName);
        common.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // as in MicroEmulator's window, the resizable device paints its whole display, soft keys aside
        ((org.microemu.device.impl.DeviceDisplayImpl) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay())
                .setDisplayPaintable(new org.microemu.device.impl.Rectangle(0, 0, WIDTH, HEIGHT));
        common.initMIDlet(true); // runs startApp in this thread
        MIDlet m = midlet();
        if (m == null || !m.getClass().getName().equals(midletClassName)) {
            throw new IllegalStateException("MIDlet did not start (see log): " + midletClassName);
        }
        waitUntil(() -> current() != null, 5000); // setCurrent is applied asynchronously
        return m;
    }

    /** The running MIDlet, or null / MicroEmulator's launcher after notifyDestroyed. */
    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** What the device shows now. */
    static Displayable current() {
        MIDlet m = midlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Empties the record store (it lives in memory for the whole JVM). */
    static synchronized void clearRecordStores() {
        if (common != null) {
            common.setRecordStoreManager(new MemoryRecordStoreManager());
        }
    }

    /** Polls cond every 10 ms; false if it is not true within ms. */
    static boolean waitUntil(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!Boolean.TRUE.equals(cond.call())) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /** Starts racing.SUMIDlet, waits for the menu's sound prompt and answers it with the left soft key. */
    static RaceCanvas startToMenu() throws Exception {
        SUMIDlet.soundPromptPending = true;
        start("racing.SUMIDlet");
        if (!waitUntil(() -> current() instanceof RaceCanvas, 10000)) {
            throw new IllegalStateException("no menu after the logo");
        }
        RaceCanvas menu = (RaceCanvas) current();
        menu.keyPressed(KEY_SOFT_LEFT);
        return menu;
    }

    /** The menu screens of a RaceCanvas. */
    static Menu[] screens(RaceCanvas menu) throws Exception {
        java.lang.reflect.Field f = RaceCanvas.class.getDeclaredField("screens");
        f.setAccessible(true);
        return (Menu[]) f.get(menu);
    }

    /** The index of the screen the menu shows, or -1. */
    static int shown(RaceCanvas menu) throws Exception {
        Menu[] screens = screens(menu);
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null && screens[i].shown) {
                return i;
            }
        }
        return -1;
    }

    /** The focused selectable item of the screen the menu shows, or -1. */
    static int focused(RaceCanvas menu) throws Exception {
        MenuItem[] items = screens(menu)[shown(menu)].items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].focused && items[i].selectable) {
                return i;
            }
        }
        return -1;
    }

    /** A private field's value. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The same context org.microemu.app.Headless uses: no window. */
    private static final class HeadlessContext implements EmulatorContext {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            return false;
        }
    }
}
