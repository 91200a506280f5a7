import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Test helper: starts the MIDlet Game once per JVM in MicroEmulator (headless, memory record
 * store, this class loader), as the README's start command does, and reads its main form.
 */
final class Phone {
    private Phone() {
    }

    static synchronized Game start() throws Exception {
        if (BaseMidlet.getInstance() == null) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "Game.jad", "Game"});
            waitFor(new Check() {
                public boolean ok() {
                    return BaseMidlet.getInstance() != null && BaseMidlet.getInstance().getActiveTask() != null;
                }
            }, 10000);
        }
        return (Game) BaseMidlet.getInstance();
    }

    static MenuScreen screen() {
        return (MenuScreen) BaseMidlet.getInstance().getMainForm();
    }

    static Displayable current() {
        return Display.getDisplay(BaseMidlet.getInstance()).getCurrent();
    }

    /** The main form's log, one line of text a line. */
    static String log() throws Exception {
        Field f = MainForm.class.getDeclaredField("lines");
        f.setAccessible(true);
        Vector lines = (Vector) f.get(screen());
        StringBuffer sb = new StringBuffer();
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                sb.append(((Object[]) lines.elementAt(i))[0]).append('\n');
            }
        }
        return sb.toString();
    }

    /** Waits until the log holds text, and fails the test if it never does. */
    static void waitLog(final String text, long ms) throws Exception {
        waitFor(new Check() {
            public boolean ok() throws Exception {
                return log().indexOf(text) >= 0;
            }
        }, ms);
        if (log().indexOf(text) < 0) {
            throw new AssertionError("log lacks \"" + text + "\":\n" + log());
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static boolean waitFor(Check check, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until every call queued before it (a form's onSubmit) has run on the event thread. */
    static boolean drained() throws Exception {
        final boolean[] ran = {false};
        Display.getDisplay(BaseMidlet.getInstance()).callSerially(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        return waitFor(new Check() {
            public boolean ok() {
                return ran[0];
            }
        }, 3000);
    }

    /** Presses the form's own OK command. */
    static void press(BaseForm f) throws Exception {
        f.commandAction((Command) field(BaseForm.class, f, "okCommand"), f);
    }

    /** Presses OK and waits until the form's onSubmit has run. */
    static void ok(BaseForm f) throws Exception {
        press(f);
        if (!drained()) {
            throw new AssertionError("the event thread no longer runs");
        }
    }

    /** The login flow's connect step against the game stand-in, up to the first state. */
    static void connect(GameServerStandIn stub) throws Exception {
        $_$_$$_$__.connect("127.0.0.1", stub.port());
        waitLog("登录成功", 10000);
        if (!waitFor(new Check() {
            public boolean ok() {
                return BaseMidlet.state == 1;
            }
        }, 5000)) {
            throw new AssertionError("not logged in");
        }
    }

    /** Empties the main form's log. */
    static void clearLog() throws Exception {
        Vector lines = (Vector) field(MainForm.class, screen(), "lines");
        synchronized (lines) {
            lines.removeAllElements();
        }
    }

    /** A field of the main form. */
    static Object form(String name) throws Exception {
        return field(MainForm.class, screen(), name);
    }

    /** Dispatches the main-menu entry or submenu entry with this label, as the menu does. */
    static void tap(String label) {
        Item[] menu = screen().mainMenu;
        for (int i = 0; i < menu.length; i++) {
            Item[] in = menu[i] instanceof GroupEntry ? ((GroupEntry) menu[i]).children : new Item[] {menu[i]};
            for (int j = 0; j < in.length; j++) {
                if (label.equals(in[j].text)) {
                    screen().perform(in[j]);
                    return;
                }
            }
        }
        throw new AssertionError(label);
    }

    /** Waits for a list other than before and returns its labels. */
    static String listAfter(final Object before) throws Exception {
        if (!waitFor(new Check() {
            public boolean ok() throws Exception {
                return form("list") != null && form("list") != before;
            }
        }, 5000)) {
            throw new AssertionError("no list");
        }
        Item[] items = (Item[]) form("listItems");
        String s = "";
        for (int i = 0; i < items.length; i++) {
            s += items[i].text + "|";
        }
        return s;
    }

    /** Selects the shown list's entry whose label starts with prefix, as the select key does. */
    static void choose(String prefix) throws Exception {
        List list = (List) form("list");
        Item[] items = (Item[]) form("listItems");
        for (int i = 0; i < items.length; i++) {
            if (items[i].text.startsWith(prefix)) {
                list.setSelectedIndex(i, true);
                screen().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(prefix);
    }

    /** Presses the main screen's select key (game action FIRE), as the phone does. */
    static void select() {
        screen().keyPressed(screen().getKeyCode(Canvas.FIRE));
    }

    /** Chooses the prompt's item i through its soft key. */
    static void promptItem(int i) throws Exception {
        screen().commandAction(((Command[]) form("promptCommands"))[i], screen());
    }
}
