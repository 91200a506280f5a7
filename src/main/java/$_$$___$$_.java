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
public abstract class $_$$___$$_ extends Canvas implements $_$$$___$_, CommandListener {
    /** Older log lines are dropped beyond this count. */
    private static final int MAX_LINES = 60;

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    protected Display $_$_$_$_$_;

    protected BaseMidlet $$_$_$_$__;

    /** The main menu, filled by the $_$_$_$$__() hook on the first show. */
    protected $_$$_$$___[] $_$_$_$$__;

    /** Closes a prompt; the default prompt item. */
    public static final $_$$_$$___ $_$_$_$__$ = new $_$$_$$___("OK");

    public static final $_$$_$$___ $_$_$__$$_ = new $_$$_$$___("Config");

    public static final $_$$_$$___ $_$_$__$_$ = new $_$$_$$___("Supply");

    public static final $_$$_$$___ $_$_$___$$ = new $_$$_$$___("Tasks");

    /** Cached screens: general config, supply, task config. */
    protected BaseForm $_$_$$__$_;

    protected BaseForm $_$_$$___$;

    protected BaseForm $_$_$$_$__;

    /** The code handed back with the next typed text. */
    protected int $_$__$_$$_;

    public static final $_$$_$$___ $_$_$$$___ = new $_$$_$$___("Settings");

    public static final $_$$_$$___ $_$__$_$_$ = new $_$$_$$___("Update");

    public static final $_$$_$$___ $_$__$__$$ = new $_$$_$$___("Logout");

    public static final $_$$_$$___ $_$__$$_$_ = new $_$$_$$___("Login");

    /** Recharge: fetches the supported payment types. */
    public static final $_$$_$$___ RECHARGE = new $_$$_$$___("Nạp tiền");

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

    private $_$$_$$___[] listItems;

    private $_$$$___$_ listListener;

    private TextBox textBox;

    private String promptText;

    private long promptDeadline = -1;

    private Command[] promptCommands;

    private ResetAction[] promptActions;

    private $_$$_$$___[] promptItems;

    private $_$$$___$_ promptListener;

    private Timer timer;

    /** Set through UpdateAction; the canvas does not read it. */
    private $_$$_$$___ current;

    protected $_$$___$$_(BaseMidlet owner) {
        $$_$_$_$__ = owner;
        $_$_$_$_$_ = Display.getDisplay(owner);
        addCommand(menuCommand);
        addCommand(inputCommand);
        setCommandListener(this);
    }

    /** Shows the form, building the main menu once. */
    public void $_$_$_$_$_() {
        if ($_$_$_$$__ == null) {
            $_$_$_$$__();
        }
        $_$_$_$_$_.setCurrent(this);
        repaint();
    }

    /**
     * Appends a log line. A "{name}" part naming a face is drawn as that face.
     */
    public void $$_$_$_$__(String s) {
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
        Object[] entry = { line, new Integer($_$_$_$__$(s)) };
        synchronized (lines) {
            lines.addElement(entry);
            if (lines.size() > MAX_LINES) {
                lines.removeElementAt(0);
            }
        }
        repaint();
    }

    /** Busy indicator on; the value (-1 = no end) is not shown. */
    public void $$_$_$_$__(int value) {
        busy = true;
        repaint();
    }

    /** Busy indicator off. */
    public void $_$_$___$$() {
        busy = false;
        repaint();
    }

    /** Status label. */
    public void $_$_$_$$__(String s) {
        status = s;
        repaint();
    }

    public BaseForm $_$_$$___$() {
        return $_$_$$___$;
    }

    public BaseForm $_$_$$_$__() {
        return $_$_$$_$__;
    }

    /**
     * Prompt with up to two items. Without items it offers only the close item. The listener
     * receives the item chosen; a null listener means the items only close the prompt.
     */
    public void $_$_$_$_$_(String msg, $_$$_$$___ a, $_$$_$$___ b, $_$$$___$_ l) {
        $_$_$_$_$_(msg, a, b, l, -1L);
    }

    /**
     * The same prompt, closed after ms (when positive) without calling the listener.
     */
    public synchronized void $_$_$_$_$_(String msg, $_$$_$$___ a, $_$$_$$___ b, $_$$$___$_ l, long ms) {
        $_$_$_$_$_(this);
        if (a == null && b == null) {
            a = $_$_$_$__$;
        }
        promptItems = new $_$$_$$___[] { a, b };
        promptActions = new ResetAction[2];
        promptCommands = new Command[2];
        promptListener = l;
        for (int i = 0; i < 2; i++) {
            if (promptItems[i] != null) {
                promptActions[i] = new ResetAction(this, promptItems[i].$_$_$_$_$_, promptItems[i]);
                promptCommands[i] = new Command(promptItems[i].$_$_$_$_$_, Command.SCREEN, 0);
                addCommand(promptCommands[i]);
            }
        }
        $_$_$_$_$_(this, msg);
        $_$_$_$_$_(this, -1L);
        if (ms > 0) {
            final long deadline = System.currentTimeMillis() + ms;
            $_$_$_$_$_(this, deadline);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                public void run() {
                    expire(deadline);
                }
            }, ms);
        }
        $_$_$_$_$_.setCurrent(this);
    }

    private synchronized void expire(long deadline) {
        if (promptDeadline == deadline) {
            $_$_$_$_$_(this);
            $_$_$_$_$_(this, (String) null);
            $_$_$_$_$_(this, -1L);
        }
    }

    public void $_$_$_$_$_($_$$_$$___[] items, $_$$_$$___ back, $_$$$___$_ l) {
        $_$_$_$_$_("", items, back, l);
    }

    /**
     * Shows the items as a list; null entries are left out. back is not used.
     */
    public void $_$_$_$_$_(String title, $_$$_$$___[] items, $_$$_$$___ back, $_$$$___$_ l) {
        List box = new List(title, List.IMPLICIT);
        Vector shown = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                box.append(items[i].$_$_$_$_$_, null);
                shown.addElement(items[i]);
            }
        }
        listItems = new $_$$_$$___[shown.size()];
        shown.copyInto(listItems);
        listListener = l;
        list = box;
        box.addCommand(backCommand);
        box.setCommandListener(this);
        $_$_$_$_$_.setCurrent(box);
    }

    /**
     * Text input; OK hands the text to $_$_$_$_$_(int, String) with the code in $_$__$_$$_.
     */
    public void $_$_$_$_$_(String title) {
        TextBox box = new TextBox(title, "", 500, TextField.ANY);
        box.addCommand(okCommand);
        box.addCommand(backCommand);
        box.addCommand(faceCommand);
        box.setCommandListener(this);
        textBox = box;
        $_$_$_$_$_.setCurrent(box);
    }

    /** Text input result. */
    protected void $_$_$_$_$_(int code, String text) {
    }

    /** Keys the form does not use itself. */
    protected void $_$_$_$_$_(int keyCode) {
    }

    /** Colour of a log line, 0xRRGGBB. */
    protected int $_$_$_$__$(String line) {
        return 0xcccccc;
    }

    /** Sends through the connection; logs when there is none. */
    public void $_$_$_$_$_(Message m) {
        $_$__$$__$ connection = $$_$_$_$__.getConfig();
        if (connection == null) {
            $$_$_$_$__("Not connected");
            return;
        }
        connection.$_$_$_$_$_(m);
    }

    /**
     * Base dispatch: a group opens its children, the main-menu items go to their hooks, the
     * update item opens the update name, Logout with no connection only logs so. The close item
     * needs nothing more.
     */
    public void $_$_$_$_$_($_$$_$$___ item) {
        if (item instanceof GroupEntry) {
            $_$_$_$_$_(item.$_$_$_$_$_, ((GroupEntry) item).children, null, this);
        } else if (item == $_$__$$_$_) {
            $_$_$_$__$();
        } else if (item == $_$_$$$___) {
            $$_$_$_$__();
        } else if (item == $_$__$__$$) {
            if ($$_$_$_$__.getConfig() == null) {
                $$_$_$_$__("Not connected");
            } else {
                $_$_$__$$_();
            }
        } else if (item == RECHARGE) {
            new PaymentTask(this).fetchSupportedTypes();
        } else if (item == $_$__$_$_$) {
            try {
                $$_$_$_$__.platformRequest($_$$__$_$_.$_$_$_$_$_);
            } catch (ConnectionNotFoundException e) {
                $$_$_$_$__(e.toString());
            }
        }
    }

    /** Fills the main menu. */
    protected abstract void $_$_$_$$__();

    /** Login. */
    protected abstract $_$__$$__$ $_$_$_$__$();

    /** Settings list. */
    protected abstract void $$_$_$_$__();

    /** Logout. */
    protected abstract void $_$_$__$$_();

    /** General config screen. */
    protected abstract void $_$_$__$_$();

    public void commandAction(Command c, Displayable d) {
        if (d == list) {
            $_$$_$$___ chosen = c == List.SELECT_COMMAND ? listItems[list.getSelectedIndex()] : null;
            $_$_$_$_$_.setCurrent(this);
            if (chosen != null && listListener != null) {
                listListener.$_$_$_$_$_(chosen);
            }
        } else if (d == textBox) {
            if (c == faceCommand) {
                $_$_$_$_$_.setCurrent(new DigitPickerCanvas($_$_$_$_$_, textBox, textBox));
                return;
            }
            $_$_$_$_$_.setCurrent(this);
            if (c == okCommand) {
                $_$_$_$_$_($_$__$_$$_, textBox.getString());
            }
        } else if (c == inputCommand) {
            $_$__$_$$_ = 0;
            $_$_$_$_$_(c.getLabel());
        } else if (c == menuCommand) {
            $_$_$_$_$_("Menu", $_$_$_$$__, null, this);
        } else {
            ResetAction action = null;
            $_$$_$$___ item = null;
            $_$$$___$_ l;
            synchronized (this) {
                l = promptListener;
                for (int i = 0; promptCommands != null && i < promptCommands.length; i++) {
                    if (promptCommands[i] == c) {
                        action = promptActions[i];
                        item = promptItems[i];
                    }
                }
            }
            if (action != null && action.$_$_$_$_$_() && l != null) {
                l.$_$_$_$_$_(item);
            }
        }
    }

    /** The select key starts or stops the active task, # pauses or resumes it; other keys go to the hook. */
    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_POUND) {
            $$_$_$_$__.getCurrentPage().pause();
        } else if (getGameAction(keyCode) == FIRE) {
            $$_$_$_$__.getCurrentPage().toggle();
        } else {
            $_$_$_$_$_(keyCode);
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
    static void $_$_$_$_$_($_$$___$$_ o) {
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
    static void $_$_$_$_$_($_$$___$$_ o, String s) {
        o.promptText = s;
        o.repaint();
    }

    /** Sets the prompt deadline; -1 means none. */
    static void $_$_$_$_$_($_$$___$$_ o, long t) {
        o.promptDeadline = t;
    }

    static void $_$_$_$_$_($_$$___$$_ o, $_$$_$$___ i) {
        o.current = i;
    }

    /** The prompt's choice group; the canvas prompt has none. */
    static OptionGroup $$_$_$_$__($_$$___$$_ o) {
        return null;
    }

    static int $_$_$_$$__($_$$___$$_ o) {
        return 0;
    }
}
