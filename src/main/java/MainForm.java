import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The main form: a canvas with the status label, the log and the prompt. Item lists, text input
 * and the settings screens are shown over it. Subclasses fill the main menu and handle the items.
 */
public abstract class MainForm extends Canvas implements ItemAction, CommandListener {
    /** Older log lines are dropped beyond this count. */
    private static final int MAX_LINES = 60;

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    protected Display display;

    protected BaseMidlet midlet;

    /** The main menu, filled by the buildMainMenu() hook on the first show. */
    protected Item[] mainMenu;

    /** Closes a prompt; the default prompt item. */
    public static final Item OK_ITEM = new Item("OK");

    public static final Item CONFIG_ITEM = new Item("Config");

    public static final Item SUPPLY_ITEM = new Item("Supply");

    public static final Item TASKS_ITEM = new Item("Tasks");

    /** Cached screens: general config, supply, task config. */
    protected BaseForm configForm;

    protected BaseForm supplyForm;

    protected BaseForm taskForm;

    /** The code handed back with the next typed text. */
    protected int inputCode;

    public static final Item SETTINGS_ITEM = new Item("Settings");

    public static final Item UPDATE_ITEM = new Item("Update");

    public static final Item LOGOUT_ITEM = new Item("Logout");

    public static final Item LOGIN_ITEM = new Item("Login");

    /** Recharge: fetches the supported payment types. */
    public static final Item RECHARGE = new Item("Nạp tiền");

    private final Command menuCommand = new Command("Menu", Command.SCREEN, 1);

    private final Command okCommand = new Command("OK", Command.OK, 1);

    private final Command backCommand = new Command("Back", Command.BACK, 1);

    private final Command faceCommand = new Command("Face", Command.SCREEN, 2);

    /** Opens a text input for a typed command ("move x,y", "repair"). */
    private final Command inputCommand = new Command("Nhập lệnh", Command.SCREEN, 2);

    /** Each entry is {GlyphList, Integer colour}; the newest is last. */
    private final Vector lines = new Vector();

    private String status;

    private boolean busy;

    private List list;

    private Item[] listItems;

    private ItemAction listListener;

    private TextBox textBox;

    private String promptText;

    private long promptDeadline = -1;

    private Command[] promptCommands;

    private ResetAction[] promptActions;

    private Item[] promptItems;

    private ItemAction promptListener;

    private Timer timer;

    /** Set through UpdateAction; the canvas does not read it. */
    private Item current;

    protected MainForm(BaseMidlet owner) {
        midlet = owner;
        display = Display.getDisplay(owner);
        addCommand(menuCommand);
        addCommand(inputCommand);
        setCommandListener(this);
    }

    /** Shows the form, building the main menu once. */
    public void show() {
        if (mainMenu == null) {
            buildMainMenu();
        }
        display.setCurrent(this);
        repaint();
    }

    /**
     * Appends a log line. A "{name}" part naming a face is drawn as that face.
     */
    public void log(String s) {
        GlyphList line = new GlyphList();
        int from = 0;
        for (int open = s.indexOf('{'); open >= 0; open = s.indexOf('{', open + 1)) {
            int close = s.indexOf('}', open);
            if (close < 0) {
                break;
            }
            int face = FaceNames.indexOf(s.substring(open + 1, close));
            if (face < 0) {
                continue;
            }
            if (open > from) {
                line.add(new Glyph(s.substring(from, open)));
            }
            line.add(new Glyph(new ImageIndex(face)));
            from = close + 1;
            open = close;
        }
        if (from < s.length()) {
            line.add(new Glyph(s.substring(from)));
        }
        Object[] entry = { line, new Integer(lineColor(s)) };
        synchronized (lines) {
            lines.addElement(entry);
            if (lines.size() > MAX_LINES) {
                lines.removeElementAt(0);
            }
        }
        repaint();
    }

    /** Busy indicator on; the value (-1 = no end) is not shown. */
    public void showBusy(int value) {
        busy = true;
        repaint();
    }

    /** Busy indicator off. */
    public void hideBusy() {
        busy = false;
        repaint();
    }

    /** Status label. */
    public void setStatus(String s) {
        status = s;
        repaint();
    }

    public BaseForm getSupplyForm() {
        return supplyForm;
    }

    public BaseForm getTaskForm() {
        return taskForm;
    }

    /**
     * Prompt with up to two items. Without items it offers only the close item. The listener
     * receives the item chosen; a null listener means the items only close the prompt.
     */
    public void prompt(String msg, Item a, Item b, ItemAction l) {
        prompt(msg, a, b, l, -1L);
    }

    /**
     * The same prompt, closed after ms (when positive) without calling the listener.
     */
    public synchronized void prompt(String msg, Item a, Item b, ItemAction l, long ms) {
        clearPrompt(this);
        if (a == null && b == null) {
            a = OK_ITEM;
        }
        promptItems = new Item[] { a, b };
        promptActions = new ResetAction[2];
        promptCommands = new Command[2];
        promptListener = l;
        for (int i = 0; i < 2; i++) {
            if (promptItems[i] != null) {
                promptActions[i] = new ResetAction(this, promptItems[i].text, promptItems[i]);
                promptCommands[i] = new Command(promptItems[i].text, Command.SCREEN, 0);
                addCommand(promptCommands[i]);
            }
        }
        setPromptText(this, msg);
        setPromptDeadline(this, -1L);
        if (ms > 0) {
            final long deadline = System.currentTimeMillis() + ms;
            setPromptDeadline(this, deadline);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                public void run() {
                    expire(deadline);
                }
            }, ms);
        }
        display.setCurrent(this);
    }

    private synchronized void expire(long deadline) {
        if (promptDeadline == deadline) {
            clearPrompt(this);
            setPromptText(this, null);
            setPromptDeadline(this, -1L);
        }
    }

    public void showList(Item[] items, Item back, ItemAction l) {
        showList("", items, back, l);
    }

    /**
     * Shows the items as a list; null entries are left out. back is not used.
     */
    public void showList(String title, Item[] items, Item back, ItemAction l) {
        List box = new List(title, List.IMPLICIT);
        Vector shown = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                box.append(items[i].text, null);
                shown.addElement(items[i]);
            }
        }
        listItems = new Item[shown.size()];
        shown.copyInto(listItems);
        listListener = l;
        list = box;
        box.addCommand(backCommand);
        box.setCommandListener(this);
        display.setCurrent(box);
    }

    /**
     * Text input; OK hands the text to onInput(int, String) with the code in inputCode.
     */
    public void showInput(String title) {
        TextBox box = new TextBox(title, "", 500, TextField.ANY);
        box.addCommand(okCommand);
        box.addCommand(backCommand);
        box.addCommand(faceCommand);
        box.setCommandListener(this);
        textBox = box;
        display.setCurrent(box);
    }

    /** Text input result. */
    protected void onInput(int code, String text) {
    }

    /** Keys the form does not use itself. */
    protected void onKey(int keyCode) {
    }

    /** Colour of a log line, 0xRRGGBB. */
    protected int lineColor(String line) {
        return 0xcccccc;
    }

    /** Sends through the connection; logs when there is none. */
    public void send(Message m) {
        SocketClient connection = midlet.getConnection();
        if (connection == null) {
            log("Not connected");
            return;
        }
        connection.send(m);
    }

    /**
     * Base dispatch: a group opens its children, the main-menu items go to their hooks, the
     * update item opens the update URL, Logout with no connection only logs so. The close item
     * needs nothing more.
     */
    public void perform(Item item) {
        if (item instanceof GroupEntry) {
            showList(item.text, ((GroupEntry) item).children, null, this);
        } else if (item == LOGIN_ITEM) {
            login();
        } else if (item == SETTINGS_ITEM) {
            showSettings();
        } else if (item == LOGOUT_ITEM) {
            if (midlet.getConnection() == null) {
                log("Not connected");
            } else {
                logout();
            }
        } else if (item == RECHARGE) {
            new PaymentTask(this).fetchSupportedTypes();
        } else if (item == UPDATE_ITEM) {
            try {
                midlet.platformRequest(UpdateInfo.url);
            } catch (ConnectionNotFoundException e) {
                log(e.toString());
            }
        }
    }

    /** Fills the main menu. */
    protected abstract void buildMainMenu();

    /** Login. */
    protected abstract SocketClient login();

    /** Settings list. */
    protected abstract void showSettings();

    /** Logout. */
    protected abstract void logout();

    /** General config screen. */
    protected abstract void showConfig();

    public void commandAction(Command c, Displayable d) {
        if (d == list) {
            Item chosen = c == List.SELECT_COMMAND ? listItems[list.getSelectedIndex()] : null;
            display.setCurrent(this);
            if (chosen != null && listListener != null) {
                listListener.perform(chosen);
            }
        } else if (d == textBox) {
            if (c == faceCommand) {
                display.setCurrent(new FacePickerCanvas(display, textBox, textBox));
                return;
            }
            display.setCurrent(this);
            if (c == okCommand) {
                onInput(inputCode, textBox.getString());
            }
        } else if (c == inputCommand) {
            inputCode = 0;
            showInput(c.getLabel());
        } else if (c == menuCommand) {
            showList("Menu", mainMenu, null, this);
        } else {
            ResetAction action = null;
            Item item = null;
            ItemAction l;
            synchronized (this) {
                l = promptListener;
                for (int i = 0; promptCommands != null && i < promptCommands.length; i++) {
                    if (promptCommands[i] == c) {
                        action = promptActions[i];
                        item = promptItems[i];
                    }
                }
            }
            if (action != null && action.select() && l != null) {
                l.perform(item);
            }
        }
    }

    /** The select key starts or stops the active task, # pauses or resumes it; other keys go to the hook. */
    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_POUND) {
            midlet.getActiveTask().pause();
        } else if (getGameAction(keyCode) == FIRE) {
            midlet.getActiveTask().toggle();
        } else {
            onKey(keyCode);
        }
    }

    /** The status label on top, the prompt at the bottom, the log between, newest lowest. */
    protected void paint(Graphics g) {
        int w = getWidth();
        int bottom = getHeight();
        int lineHeight = Math.max(FONT.getHeight(), 16) + 2;
        g.setFont(FONT);
        g.setColor(0x000000);
        g.fillRect(0, 0, w, bottom);
        g.setColor(0xffffff);
        g.drawString((status == null ? "" : status) + (busy ? " ..." : ""), 2, 2, Graphics.TOP | Graphics.LEFT);
        String p = promptText;
        if (p != null) {
            Vector rows = new Vector();
            for (int start = 0, end = 1; start < p.length(); end++) {
                if (end >= p.length() || FONT.substringWidth(p, start, end + 1 - start) > w - 4) {
                    rows.addElement(p.substring(start, end));
                    start = end;
                }
            }
            bottom -= rows.size() * FONT.getHeight() + 4;
            g.setColor(0x203060);
            g.fillRect(0, bottom, w, getHeight() - bottom);
            g.setColor(0xffffff);
            for (int i = 0; i < rows.size(); i++) {
                g.drawString((String) rows.elementAt(i), 2, bottom + 2 + i * FONT.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        synchronized (lines) {
            int y = bottom - lineHeight;
            for (int i = lines.size() - 1; i >= 0 && y >= lineHeight; i--, y -= lineHeight) {
                Object[] line = (Object[]) lines.elementAt(i);
                g.setColor(((Integer) line[1]).intValue());
                // GlyphList draws 7 pixels right of and below the slot it is given.
                ((GlyphList) line[0]).draw(g, FONT, -5, y - 7);
            }
        }
    }

    /** Drops the prompt's commands. */
    static void clearPrompt(MainForm o) {
        synchronized (o) {
            for (int i = 0; o.promptCommands != null && i < o.promptCommands.length; i++) {
                if (o.promptCommands[i] != null) {
                    o.removeCommand(o.promptCommands[i]);
                }
            }
            o.promptCommands = null;
        }
    }

    /** Sets the prompt text; null hides the prompt. */
    static void setPromptText(MainForm o, String s) {
        o.promptText = s;
        o.repaint();
    }

    /** Sets the prompt deadline; -1 means none. */
    static void setPromptDeadline(MainForm o, long t) {
        o.promptDeadline = t;
    }

    static void setCurrentItem(MainForm o, Item i) {
        o.current = i;
    }

    /** The prompt's choice group; the canvas prompt has none. */
    static OptionGroup getChoice(MainForm o) {
        return null;
    }

    static int getChoiceIndex(MainForm o) {
        return 0;
    }
}
