/*
 * Drives the main menu, config, chat, channel-switch, task, supply, face-picker, log and prompt
 * screens of the running game through real items and commands, checking what each form saves and
 * what a reload brings back. NAME_ASCENDING runs t01 to t10 in name order, so the one shared game
 * and its static settings change in a fixed sequence. Helpers wait for a screen class, pick
 * choices by label, type into fields and render forms and lists as "a|b|" strings for one-line
 * comparisons. Phone.ok waits for onSubmit on the event thread before static fields are read;
 * Phone.press does not.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, the settings screens, the face picker and the main form, through the real menu items, forms and commands. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        // Phone.start launches the MIDlet only the first time in the JVM; later classes reuse it.
        game = Phone.start();
    }
    static Displayable await(final Class c) throws Exception {
        Phone.waitFor(() -> c.isInstance(Phone.current()), 3000);
        // The message carries the screen actually shown when the wait timed out.
        assertTrue(c + " not shown: " + Phone.current(), c.isInstance(Phone.current()));
        return Phone.current();
    }

    /** Chooses the popup entry with this label, as the user does. */
    static void pick(Form f, int i, String label) {
        // i is the form item's index; a non-ChoiceGroup item fails on the cast.
        ChoiceGroup g = (ChoiceGroup) f.get(i);
        for (int p = 0; p < g.size(); p++) {
            if (g.getString(p).equals(label)) {
                g.setSelectedIndex(p, true);
                return;
            }
        }
        // Reached only when no entry has exactly this label.
        fail(label);
    }

    static void type(Form f, int i, String s) {
        ((TextField) f.get(i)).setString(s);
    }

    /** What items from..to show: the selected label or the text. */
    static String shown(Form f, int from, int to) {
        String s = "";
        for (int i = from; i <= to; i++) {
            Object o = f.get(i);
            // A Choice contributes its selected label; every other item is taken to be a
            // TextField.
            s += (o instanceof Choice ? ((Choice) o).getString(((Choice) o).getSelectedIndex())
                    : ((TextField) o).getString()) + "|";
        }
        return s;
    }

    static String listed(Choice c) {
        String s = "";
        for (int i = 0; i < c.size(); i++) {
            s += c.getString(i) + "|";
        }
        return s;
    }

    /** Face name i of /list.dat, read straight from the resource. */
    static String face(int i) {
        // The \A delimiter makes the whole resource one token, which is split into lines.
        return new java.util.Scanner(ScreensTest.class.getResourceAsStream("/list.dat"), "US-ASCII")
                .useDelimiter("\\A").next().split("\n")[i];
    }

    @Test
    public void t01MainMenuAndSavedSettings() throws Exception {
        MenuScreen s = Phone.screen();
        Phone.waitFor(() -> Phone.current() == s, 3000);
        assertSame(s, Phone.current());
        // The private menu command opens the list of top-level labels.
        s.commandAction((Command) Phone.field(MainForm.class, s, "menuCommand"), s);
        assertEquals("Login|Chat|Tính năng|Bổ sung|Settings|Logout|", listed((List) await(List.class)));

        Settings.interval = 77;
        // The settings are saved, clobbered, then reloaded by initialize, which must bring back
        // 77.
        game.saveItem(new Settings());
        Settings.interval = 0;
        game.initialize();
        assertEquals(77, Settings.interval);
    }

    @Test
    public void t02ConfigFormSavesEveryField() throws Exception {
        // a blank password: the login item opens the config form and logs nothing in
        Settings.password = "";
        // With a blank password the login item opens the config form and the state stays idle at
        // -2.
        Phone.screen().perform(MainForm.LOGIN_ITEM);
        ConfigForm f = (ConfigForm) await(ConfigForm.class);
        assertEquals(-2, BaseMidlet.state);

        type(f, 0, "acc1");
        type(f, 1, "pw1");
        pick(f, 2, ConfigForm.servers[3]);
        pick(f, 3, BaseForm.ORDINAL_NAMES[2]);
        pick(f, 4, "6线");
        type(f, 5, "U9");
        pick(f, 6, "Mo");
        pick(f, 7, "Mo");
        pick(f, 8, "Mo");
        Phone.ok(f);
        // Choices are stored as their indices: servers[3] gives 3 and ORDINAL_NAMES[2] gives 2,
        // while the line label saves as 5.
        assertEquals("acc1 pw1 3 2 5 U9 true true true", BaseMidlet.userName + " " + Settings.password + " "
                + Settings.server + " " + Settings.role + " " + Settings.line + " "
                + Settings.unlock + " " + BaseMidlet.useProxy + " " + Settings.speed + " " + BaseMidlet.showBattleInfo);

        // a restart: the JAD's account and the defaults, then the saved settings
        BaseMidlet.userName = "demo";
        Settings.password = "";
        Settings.server = Settings.role = Settings.line = 0;
        Settings.unlock = "";
        BaseMidlet.useProxy = Settings.speed = BaseMidlet.showBattleInfo = false;
        game.load(new Settings());
        ConfigForm again = new ConfigForm(Display.getDisplay(game), Phone.screen());
        again.show();
        assertEquals("acc1|pw1|" + ConfigForm.servers[3] + "|" + BaseForm.ORDINAL_NAMES[2] + "|6线|U9|Mo|Mo|Mo|",
                shown(again, 0, 8));
    }

    /** Shout settings. */
    @Test
    public void t03ChatSettings() throws Exception {
        MenuScreen s = Phone.screen();
        // The Chat submenu is mainMenu[1]; its last child opens the chat settings.
        Item[] chat = ((GroupEntry) s.mainMenu[1]).children;
        s.perform(chat[chat.length - 1]);
        ChatSettingsForm f = (ChatSettingsForm) await(ChatSettingsForm.class);
        pick(f, 0, "场景频道");
        type(f, 1, "hello");
        type(f, 2, "45");
        Phone.ok(f);
        Settings.channel = Settings.interval = 0;
        Settings.sentence = "";
        game.load(new Settings());
        // The channel label picked saves as 2.
        assertEquals("2 hello 45", Settings.channel + " " + Settings.sentence + " " + Settings.interval);

        // a blank interval keeps the old one; channel and sentence are saved, the phone answers
        f.show();
        pick(f, 0, "阵营频道");
        type(f, 1, "bye");
        type(f, 2, "");
        Phone.ok(f);
        // After Ok the main screen is shown again.
        assertSame(s, await(MenuScreen.class));
        Settings.channel = Settings.interval = 0;
        Settings.sentence = "";
        game.load(new Settings());
        assertEquals("3 bye 45", Settings.channel + " " + Settings.sentence + " " + Settings.interval);
    }

    @Test
    public void t04SwitchScreenBits() throws Exception {
        // set bits show unchecked: 1 group, 4 region, 16 guild, 128 nearby
        Settings.channelFlags = (byte) (1 | 4 | 16 | 128);
        Phone.screen().perform(MainForm.SETTINGS_ITEM); // the settings list
        List l = (List) await(List.class);
        // Entry 3 of the settings list opens the switch screen.
        l.setSelectedIndex(3, true);
        Phone.screen().commandAction(List.SELECT_COMMAND, l);
        SwitchScreen f = (SwitchScreen) await(SwitchScreen.class);
        // off is the label shown for an unchecked switch.
        String on = "Mo", off = "\u00d0\u00f3ng";
        assertEquals(off + "|" + on + "|" + off + "|" + off + "|" + on + "|" + off + "|" + on + "|" + on + "|", shown(f, 0, 7));

        // These eight picks must produce bits 2, 8, 32, 64 and 128, both in memory and after a
        // reload.
        String[] flip = {on, off, off, on, off, on, off, off};
        for (int i = 0; i < flip.length; i++) {
            pick(f, i, flip[i]);
        }
        Phone.ok(f);
        byte expected = (byte) (2 | 8 | 32 | 64 | 128);
        assertEquals(expected, Settings.channelFlags);
        Settings.channelFlags = 0;
        game.load(new Settings());
        assertEquals(expected, Settings.channelFlags);
    }

    @Test
    public void t05TaskConfigChoosesTheActiveTask() throws Exception {
        Phone.screen().perform(MainForm.TASKS_ITEM);
        TaskConfigScreen f = (TaskConfigScreen) await(TaskConfigScreen.class);
        pick(f, 0, "采集任务");
        // Press without drain; the waits below poll for the pick task's config form instead.
        Phone.press(f);
        PickTask pick = (PickTask) game.getActiveTask();
        Phone.waitFor(() -> Phone.current() == pick.form, 3000);
        assertSame(pick.form, Phone.current());

        f.show();
        pick(f, 0, "挂机任务");
        Phone.press(f);
        assertSame(BattleTask.class, game.getActiveTask().getClass());

        f.show();
        pick(f, 0, "采集任务");
        Phone.press(f);
        // Switching to the battle task and back returns the same PickTask instance, not a new one.
        assertSame(pick, game.getActiveTask());
        Phone.waitFor(() -> Phone.current() == pick.form, 3000);
        assertSame(pick.form, Phone.current());
    }

    @Test
    public void t06SupplyChoicesIndexTheIdTables() throws Exception {
        Phone.screen().perform(MainForm.SUPPLY_ITEM);
        SupplyForm f = (SupplyForm) await(SupplyForm.class);
        pick(f, 0, "102");
        pick(f, 1, "203");
        // Item 2 is the sale filter text; items 4 and 6 are left as they are and load back as
        // false.
        type(f, 2, "Herb, Ore");
        pick(f, 3, "Mo"); // auto-repair on
        pick(f, 5, "Mo"); // auto-answer on
        Phone.ok(f);
        // what BUY_RED / BUY_BLUE buy
        assertEquals(102, SupplyForm.redIds[Settings.redChoice - 1]);
        assertEquals(203, SupplyForm.blueIds[Settings.blueChoice - 1]);

        Settings.redChoice = Settings.blueChoice = 0;
        Settings.saleFilter = "";
        Settings.autoRepair = Settings.autoAnswer = false;
        game.load(new Settings());
        assertEquals("2 3 Herb, Ore", Settings.redChoice + " " + Settings.blueChoice + " " + Settings.saleFilter);
        assertEquals("true false true false", Settings.autoRepair + " " + Settings.autoSell + " "
                + Settings.autoAnswer + " " + Settings.acceptFriendInvite);
    }

    @Test
    public void t07FacePickerKeysTapsAndPages() throws Exception {
        MenuScreen s = Phone.screen();
        s.showInput("chat");
        TextBox box = (TextBox) await(TextBox.class);
        box.setString("hi");
        // The face command is sent with the text box as its source, which opens the picker for
        // that box.
        s.commandAction((Command) Phone.field(MainForm.class, s, "faceCommand"), box);
        FacePickerCanvas p = (FacePickerCanvas) await(FacePickerCanvas.class);

        p.keyPressed(p.getKeyCode(Canvas.LEFT)); // page 1 wraps to 4
        // Key 1 on page 4 appends face 27, and key 2 after wrapping back to page 1 appends face 1.
        p.keyPressed(Canvas.KEY_NUM1);
        p.keyPressed(p.getKeyCode(Canvas.RIGHT)); // page 4 wraps to 1
        p.keyPressed(Canvas.KEY_NUM2);
        assertSame(box, await(TextBox.class));

        // Painting fills the cells table, so the tap below lands one pixel inside the cell keyed
        // 1, whose face is face 0.
        p.paint(Image.createImage(p.getWidth(), p.getHeight()).getGraphics());
        int[] cell = (int[]) ((java.util.Hashtable) Phone.field(FacePickerCanvas.class, p, "cells")).get(new Integer(1));
        p.pointerPressed(cell[0] + 1, cell[1] + 1);
        assertEquals("hi{" + face(27) + "}{" + face(1) + "}{" + face(0) + "}", box.getString());
    }

    @Test
    public void t08LogIsBoundedAndShowsFaces() throws Exception {
        MenuScreen s = Phone.screen();
        for (int i = 0; i < 100; i++) {
            s.log("L" + i);
        }
        s.log("a {" + face(3) + "} b {nosuch}");
        String[] lines = Phone.log().split("\n");
        // 101 lines were logged and 60 are kept, so the first 41 (L0 to L40) are dropped and L41
        // leads.
        assertEquals(60, lines.length); // MAX_LINES
        assertEquals("[L41]", lines[0]);
        // A known face name becomes image[3]; the unknown {nosuch} stays as text.
        assertEquals("[a , image[3],  b {nosuch}]", lines[59]);
    }

    @Test
    public void t09GroupEntryOpensItsChildren() throws Exception {
        MenuScreen s = Phone.screen();
        s.perform(s.mainMenu[2]);
        List l = (List) await(List.class);
        assertEquals("Tính năng", l.getTitle());
        // The group entry at mainMenu[2] opens a list of its six children.
        assertEquals(6, l.size());
        // the children reach the main form's dispatch: a blank unlock code says so
        Settings.unlock = "";
        l.setSelectedIndex(5, true);
        s.commandAction(List.SELECT_COMMAND, l);
        // Child 5 reaches the main form's dispatch; with a blank unlock code it logs the prompt.
        Phone.waitLog("Ðiền thông tin mở khoá", 2000);
    }

    @Test
    public void t10TimedPromptClosesWithoutFiring() throws Exception {
        MenuScreen s = Phone.screen();
        final int[] fired = {0};
        // A 300 ms prompt whose listener counts firings.
        s.prompt("wait", new Item("Go"), null, item -> fired[0]++, 300L);
        assertEquals("wait", Phone.field(MainForm.class, s, "promptText"));
        assertTrue(Phone.waitFor(() -> Phone.field(MainForm.class, s, "promptText") == null, 3000));
        assertNull(Phone.field(MainForm.class, s, "promptCommands"));
        // The extra 100 ms checks that the listener does not fire late after the prompt closed.
        Thread.sleep(100);
        assertEquals(0, fired[0]);
    }
}
