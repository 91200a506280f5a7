/*
 * Drives one logged-in Game through the Phone helpers against a GameServerStandIn, checking both
 * the log lines the game writes and the requests the stub records. Tests run in name order over a
 * session opened once in connect, so later tests inherit what earlier ones leave: t06 moves the
 * player to map2, t11 drops and reconnects, and t12 logs out. Each test starts from an empty log
 * and request list, changes static Settings, GameConnection or BattleTask fields where it needs
 * to, and puts most of them back in finally blocks. t09 and t10 feed hand-built frames straight
 * into GameConnection.receive, bypassing the socket.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** NPCs, supplies, town point, unlock, info, server prompts, captcha, tasks, reconnect and logout against the game stand-in, then the frame error paths they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionMoreTest {
    /**
     * Shared by every test; created once in connect and stopped in stop.
     */
    private static GameServerStandIn stub;
    private static Game game;

    @BeforeClass
    public static void connect() throws Exception {
        stub = new GameServerStandIn(0);
        game = Phone.start();
        // Set before Phone.connect so that the login that connect triggers carries this password.
        Settings.password = "secret";
        Phone.connect(stub);
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    /** Each test reads only its own log lines and requests. */
    @Before
    public void clear() throws Exception {
        // Without this, a waitLog or waitFor could match a line or request left over from an
        // earlier test.
        Phone.clearLog();
        stub.clearRequests();
    }

    /** Waits for a prompt whose text starts with text. */
    private static void promptShows(final String text) throws Exception {
        // The waitFor result is not checked here, so the assertTrue below repeats the test and
        // puts the actual prompt text in its failure message; String.valueOf turns a missing
        // prompt into "null" rather than throwing.
        Phone.waitFor(() -> String.valueOf(Phone.form("promptText")).startsWith(text), 5000);
        assertTrue("prompt: " + Phone.form("promptText"), String.valueOf(Phone.form("promptText")).startsWith(text));
    }

    private static int count(String text) throws Exception {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
        // splitting "aXbX" on "X" gives three pieces, so the count is 2.
        return Phone.log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void t01NpcTalk() throws Exception {
        Object before = Phone.form("list");
        Phone.tap("Gửi");
        // listAfter(before) waits for a list other than the one captured before the tap and
        // returns its labels, each followed by "|".
        assertEquals("Teleporter|Courier|", Phone.listAfter(before));
        Phone.choose("Courier");
        assertNotNull(stub.waitFor("code83 npc=12", 3000));
        // Choosing an NPC records its id as the pending id as well as sending code83.
        assertEquals(12, GameConnection.pendingId);

        Object[][] npcs = GameConnection.npcs;
        // With only a type 1 NPC left, talking finds no one and logs the message instead; the full
        // array is restored in finally so later tests still see every NPC.
        GameConnection.npcs = new Object[][] {npcs[2]}; // only the shop (type 1)
        try {
            Phone.tap("Gửi");
            Phone.waitLog("NPC ko ở map này", 1000);
        } finally {
            GameConnection.npcs = npcs;
        }
    }

    @Test
    public void t02BuyRedAndBlue() throws Exception {
        Settings.redChoice = 2;
        Settings.blueChoice = 0;
        Phone.tap("Mua red 20");
        // With redChoice 2 the purchase goes out as goods 102, and with blueChoice 3 (further
        // down) as 203; blueChoice 0 sends nothing and only logs that blue is not set.
        assertNotNull(stub.waitFor("code47 mode=6 goods=[102:20]", 3000));
        Phone.waitLog("Mua red 20 thành công", 1000);
        Phone.tap("Mua blue 20");
        Phone.waitLog("Mua blue ko đc thiết lập tự động", 1000);
        Settings.blueChoice = 3;
        Phone.tap("Mua blue 20");
        assertNotNull(stub.waitFor("code47 mode=6 goods=[203:20]", 3000));
    }

    @Test
    public void t03TownPointReturnAndTestSell() throws Exception {
        String here = GameConnection.mapName;
        BattleTask.townPoint = null;
        Phone.tap("Trở lại thành");
        // With no town point set, returning to town only logs a message.
        Phone.waitLog("Ðiểm đặt ko ở thành", 1000);
        Phone.tap("Ðiểm đặt ở thành");
        assertEquals(here, BattleTask.townPoint);
        Phone.waitLog("Ðiểm trở lại[" + here + "]记录成功", 1000);
        BattleTask.townPoint = "Old";
        // Because townPoint is now "Old", setting it asks first and leaves the value unchanged
        // until the first prompt item is chosen.
        Phone.tap("Ðiểm đặt ở thành"); // a point is set: confirm first
        promptShows("Ðiểm hiện tại[Old]，是否将回城点设置为[" + here + "]");
        assertEquals("Old", BattleTask.townPoint);
        Phone.promptItem(0);
        assertEquals(here, BattleTask.townPoint);

        PollingTask task = (PollingTask) game.getActiveTask();
        Phone.tap("Trở lại thành");
        // While the polling task is stopped, returning to town only logs; once toggled on, the
        // same tap stores the current map as the task's targetMapName.
        Phone.waitLog("Trở lại thàh để kích hoạt nvụ", 1000);
        task.toggle();
        try {
            Phone.tap("Trở lại thành");
            Phone.waitLog("Kích h0ạt lại sửa chữa", 1000);
            assertEquals(here, Phone.field(PollingTask.class, task, "targetMapName"));
        } finally {
            // Stopping the task and clearing its target keeps the battle task tests from starting
            // with a pending trip.
            task.stop();
            task.setTargetMapName(null);
        }

        Settings.saleFilter = "";
        Phone.tap("Thử ngiệm để bán");
        // An empty sale filter ends the test sell with a message.
        Phone.waitLog("Bán lọc ko dc thiết lập ko thể thử", 1000);
        Settings.saleFilter = "Red potion, Blue potion";
        Phone.tap("Thử ngiệm để bán");
        Phone.waitLog("Wolf pelt[不会出售]", 1000);
        // With this filter, Wolf pelt is logged as not sold, and neither a "Red potion[" line nor
        // the packing line appears, so the sum of both counts is 0.
        assertEquals(0, count("Red potion[") + count("Ðã đóng gói hàng để bán"));
        String all = "";
        for (int i = 0; i < GameConnection.backpack.size(); i++) {
            all += ((Step) GameConnection.backpack.elementAt(i)).name + ",";
        }
        // A filter naming every backpack item, built from the current backpack, makes the test
        // sell reach the packing line.
        Settings.saleFilter = all;
        Phone.tap("Thử ngiệm để bán");
        Phone.waitLog("Ðã đóng gói hàng để bán", 1000);
    }

    @Test
    public void t04Unlock() throws Exception {
        Settings.unlock = "";
        Phone.tap("Unlock");
        Phone.waitLog("Ðiền thông tin mở khoá", 1000);
        // A timeout of 0 only looks at requests already recorded, so this proves the empty code
        // sent nothing.
        assertNull(stub.waitFor("code80", 0));
        Settings.unlock = "4321";
        try {
            Phone.tap("Unlock");
            assertNotNull(stub.waitFor("code80 code=4321 kind=2", 3000));
            Phone.waitLog("unlock 4321 accepted", 3000);
        } finally {
            // Reset so no later unlock tap sends this code.
            Settings.unlock = "";
        }
    }

    @Test
    public void t05InfoKey9() throws Exception {
        // Baseline taken before the chat line, because expGained is shared by the whole session.
        long exp = GameConnection.expGained;
        stub.send(138, GameServerStandIn.chat(0, "Kinh ngiệm+50."));
        Phone.waitLog("Kinh ngiệm+50.", 3000);
        Object before = Phone.form("list");
        Phone.screen().keyPressed(Canvas.KEY_NUM9);
        // Key 9 lists the total experience, which grew by the 50 in the chat line, and the rating
        // that BaseMidlet.getRating gives for the elapsed milliseconds.
        assertEquals("Tổng kinh ngiệm：" + (exp + 50) + "|Tình trạng mạng："
                + BaseMidlet.getRating(GameConnection.elapsedMillis) + "|", Phone.listAfter(before));
    }

    @Test
    public void t06ServerPrompts() throws Exception {
        // invite from a stranger: a prompt; accepting sends code19 with 1
        stub.send(19, GameServerStandIn.invite(1001, "Ana mời vào nhóm\nchi tiết"));
        promptShows("Ana mời vào nhóm");
        // The invite text has a second line, but the prompt shows only its first.
        assertEquals("Ana mời vào nhóm", Phone.form("promptText"));
        Phone.promptItem(0);
        assertNotNull(stub.waitFor("code19 player=1001 answer=1", 3000));
        // from a friend with the accept setting: answered at once
        Settings.acceptFriendInvite = true;
        try {
            // With acceptFriendInvite on, the invite from 2001 is answered without a prompt.
            stub.send(19, GameServerStandIn.invite(2001, "Cuong"));
            assertNotNull(stub.waitFor("code19 player=2001 answer=1", 3000));
        } finally {
            Settings.acceptFriendInvite = false;
        }

        // dialog: a prompt of its labels, or the answer at once with auto-answer
        stub.send(76, GameServerStandIn.dialog(5, new int[] {7, 8}, new String[] {"Yes", "No"}));
        // The dialog's labels are joined with "，" into the prompt text.
        promptShows("Yes，No");
        // No answer goes out until a prompt item is chosen.
        assertNull(stub.waitFor("code77", 0));
        Phone.promptItem(0);
        assertNotNull(stub.waitFor("code77 dialog=5 ids=[7, 8]", 3000));
        // Cleared so that the auto-answer check below cannot match the code77 just sent.
        stub.clearRequests();
        // auto-answer turned on through Settings > Supply: answered at once, with no prompt
        Phone.screen().perform(MainForm.SUPPLY_ITEM);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof SupplyForm, 3000));
        SupplyForm supply = (SupplyForm) Phone.current();
        ((OptionGroup) supply.get(5)).setIndex(0);
        Phone.ok(supply);
        try {
            assertTrue(Settings.autoAnswer);
            stub.send(76, GameServerStandIn.dialog(6, new int[] {9}, new String[] {"Ok"}));
            assertNotNull(stub.waitFor("code77 dialog=6 ids=[9]", 3000));
            // No prompt text is set when the dialog is answered automatically.
            assertNull(Phone.form("promptText"));
        } finally {
            Settings.autoAnswer = false;
        }

        // item list: blank names left out
        Object before = Phone.form("list");
        stub.send(91, GameServerStandIn.itemList(new String[] {"Quest One", " ", "Quest Two"}));
        // The blank " " entry is dropped; only named items reach the list.
        assertEquals("Quest One|Quest Two|", Phone.listAfter(before));

        // destination menu: the route is recorded and the door request sent
        String here = GameConnection.mapName;
        before = Phone.form("list");
        stub.send(83, GameServerStandIn.destinations(new String[] {"map2 (", "map ("}, new int[] {100, 0}));
        // Each label is the name the server sent followed by its number and a closing bracket:
        // "map2 (" and 100 give "map2 (100)".
        assertEquals("map2 (100)|map (0)|", Phone.listAfter(before));
        Phone.choose("map2 (100)");
        // Choosing the first entry (index 0, number 100) sends the door request and records {1, 0,
        // 100} as the battle route of the map the player was on.
        assertNotNull(stub.waitFor("code84 a=0 b=100", 3000));
        assertArrayEquals(new int[] {1, 0, 100}, (int[]) BattleTask.battleRoutes.get(here));
        Phone.waitFor(() -> "map2".equals(GameConnection.mapName), 3000);
        assertEquals("map2", GameConnection.mapName);
    }

    @Test
    public void t07Captcha() throws Exception {
        stub.send(92, GameServerStandIn.captcha());
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof ValidationForm, 5000));
        ValidationForm f = (ValidationForm) Phone.current();
        // The captcha image is 48 pixels wide.
        assertEquals(48, ((ImageItem) f.get(0)).getImage().getWidth());
        ((TextField) f.get(1)).setString("ab12");
        Phone.ok(f);
        assertNotNull(stub.waitFor("code92 answer=ab12", 3000));
    }

    @Test
    public void t08BackgroundTasks() throws Exception {
        // auto-battle while the player is dead: one "战死沙场" per 30 s and no attack
        Controllable battle = game.getActiveTask();
        assertSame(BattleTask.class, battle.getClass());
        // Health 0 for the player's own role id marks the player dead.
        stub.send(14, GameServerStandIn.health(GameServerStandIn.ROLE_ID, 0, 0));
        assertTrue(Phone.waitFor(() -> GameConnection.hp == 0, 3000));
        // the main screen's select key starts it, # pauses and resumes it, select again stops it
        Phone.select();
        String next;
        String attacks;
        try {
            Phone.waitLog("启动[挂机任务]", 1000);
            // While dead, the task logs this line once per 30 s and attacks nothing, so no second
            // line and no code11 show up within 1.5 s.
            Phone.waitLog("战死沙场", 3000);
            assertFalse(Phone.waitFor(() -> count("战死沙场") > 1, 1500));
            assertNull(stub.waitFor("code11", 0));
            // alive: the nearest monster (1) until the stand-in kills it, then the next nearest (2)
            stub.send(14, GameServerStandIn.health(GameServerStandIn.ROLE_ID, 1000, 500));
            assertNotNull(stub.waitFor("code11 target=1", 3000));
            next = stub.waitFor("code11 target=2", 5000);
            // Kept for the failure message at the end of the test, which is asserted only after
            // the task has been stopped in finally.
            attacks = stub.requests().toString();
            Phone.screen().keyPressed(Canvas.KEY_POUND);
            Phone.waitLog("暂停[挂机任务]", 1000);
            // Waits for any attack already in flight when the pause took effect, so clearing the
            // requests afterwards leaves none behind.
            Thread.sleep(200);
            stub.clearRequests();
            // A paused task sends no attack for 1.5 s; after # again one is sent within 3 s.
            assertNull(stub.waitFor("code11", 1500));
            Phone.screen().keyPressed(Canvas.KEY_POUND);
            Phone.waitLog("恢复[挂机任务]", 1000);
            assertNotNull(stub.waitFor("code11", 3000));
            Phone.select();
            assertFalse(battle.isRunning());
            Phone.waitLog("停止[挂机任务]", 1000);
        } finally {
            battle.stop();
        }

        // gathering, chosen on the task screen (Settings > Tasks) and limited to group 8: point 23
        stub.clearRequests();
        Phone.screen().perform(MainForm.TASKS_ITEM);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof TaskConfigScreen, 3000));
        TaskConfigScreen f = (TaskConfigScreen) Phone.current();
        ((OptionGroup) f.get(0)).setIndex(1);
        Phone.press(f);
        final PickTask pick = (PickTask) game.getActiveTask();
        assertTrue(Phone.waitFor(() -> Phone.current() == pick.form, 3000));
        OptionGroup group = (OptionGroup) pick.form.get(0);
        for (int i = 0; i < group.size(); i++) {
            if ("8".equals(group.getString(i))) {
                // Ticks only the group labelled "8", so points of other groups are not gathered.
                group.setSelectedIndex(i, true);
            }
        }
        // The okCommand field of BackgroundTask is read by reflection and fired on the pick form,
        // as if OK were pressed.
        pick.commandAction((Command) Phone.field(BackgroundTask.class, pick, "okCommand"), pick.form);
        Phone.select();
        try {
            assertNotNull(stub.waitFor("code71 point=23", 3000));
            Phone.waitLog("gathered 23", 3000);
            // Points 21 and 22 were never requested; only 23 belongs to group 8.
            assertNull(stub.waitFor("code71 point=21", 0));
            assertNull(stub.waitFor("code71 point=22", 0));
            Phone.select();
            assertFalse(pick.isRunning());
        } finally {
            pick.stop();
        }
        // Checked last so a failure here still lets both tasks stop first.
        assertNotNull("the battle stays on the dead monster: " + attacks, next);
    }

    /**
     * Builds a frame: a flag byte, then length as two big-endian bytes, then the data. The length
     * is written as given and may differ from data.length: 300 gives 0x01, 0x2C.
     */
    private static byte[] frame(int flag, byte[] data, int length) {
        byte[] f = new byte[3 + data.length];
        f[0] = (byte) flag;
        f[1] = (byte) (length >> 8);
        f[2] = (byte) length;
        System.arraycopy(data, 0, f, 3, data.length);
        return f;
    }

    @Test
    public void t09BrokenPackets() throws Exception {
        GameConnection c = (GameConnection) game.getConnection();
        // a body cut short (an invite without its text): logged, nothing sent, the session stays
        byte[] cut = {0, 1, 19, 0, 0, 3, (byte) 0xE9};
        // The invite body ends before its text, so reading it throws EOFException, which is logged
        // while the connection stays open.
        c.receive(new ByteArrayInputStream(frame(0, cut, cut.length)));
        Phone.waitLog("java.io.EOFException", 1000);
        String log = Phone.log();
        // an unknown command: ignored
        byte[] unknown = {0, 1, (byte) 200, 1, 2, 3};
        c.receive(new ByteArrayInputStream(frame(0, unknown, unknown.length)));
        // A command number the connection does not know leaves the log untouched and sends
        // nothing; state stays 1 and the same connection remains.
        assertEquals(log, Phone.log());
        assertNull(stub.waitFor("code19", 0));
        assertEquals(1, BaseMidlet.state);
        assertSame(c, game.getConnection());
        // a sealed frame that does not decrypt: the error is printed, the frame is read as it
        // came (here an unknown command) and the session stays
        byte[] junk = {0, 1, (byte) 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Flag 1 marks the frame as sealed; the junk fails to decrypt, the error is not written to
        // the game log, and the bytes are then read as command 200, which is ignored.
        c.receive(new ByteArrayInputStream(frame(1, junk, junk.length)));
        assertEquals(log, Phone.log());
        assertEquals(1, BaseMidlet.state);
    }

    @Test
    public void t10TruncatedFrameEndsTheRead() throws Exception {
        // the stream ends inside a frame: receive must end with an IOException, which the reader
        // turns into a lost connection (连接断开, reconnect offer)
        final GameConnection c = (GameConnection) game.getConnection();
        // A one-element array, because a lambda can only write to an effectively final variable.
        final Object[] end = {null};
        Thread reader = new Thread(() -> {
            try {
                // The frame claims 16 bytes but carries 3, so the stream ends inside it.
                c.receive(new ByteArrayInputStream(frame(1, new byte[] {1, 2, 3}, 16)));
                end[0] = "returned";
            } catch (Exception e) {
                end[0] = e;
            }
        });
        // A daemon reader cannot keep the JVM alive if receive never returns, and join with a 3 s
        // timeout keeps the test from hanging.
        reader.setDaemon(true);
        reader.start();
        reader.join(3000);
        assertTrue("receive still waits on an ended stream: " + end[0], end[0] instanceof IOException);
    }

    @Test
    public void t11Reconnect() throws Exception {
        stub.drop();
        Phone.waitLog("连接断开", 5000);
        promptShows("30秒后重连");
        // State -2 is the disconnected state; t12 expects the same value after Logout.
        assertEquals(-2, BaseMidlet.state);
        // The first prompt command is null, so the prompt offers only the cancel command.
        assertNull(((Command[]) Phone.form("promptCommands"))[0]);
        assertEquals("取消重连", ((Command[]) Phone.form("promptCommands"))[1].getLabel());
        assertTrue(Phone.waitFor(() -> Phone.field(ReconnectTask.class, null, "timer") != null, 2000));
        Phone.promptItem(1);
        // Cancelling clears the static timer and removes the prompt.
        assertNull(Phone.field(ReconnectTask.class, null, "timer"));
        assertNull(Phone.form("promptText"));

        // cancelled, so the next loss offers it again; its timer task logs in again
        Phone.connect(stub);
        stub.drop();
        promptShows("30秒后重连");
        // The prompt's listener is the ReconnectTask whose run the timer would call.
        ReconnectTask task = (ReconnectTask) Phone.form("promptListener");
        assertTrue(Phone.waitFor(() -> Phone.field(ReconnectTask.class, null, "timer") != null, 2000));
        HttpStandIn gate = new HttpStandIn(0);
        String address = BaseMidlet.gateAddress;
        // The login goes to this HttpStandIn, whose refusal ends the attempt; the real gate
        // address is restored in finally.
        BaseMidlet.gateAddress = "127.0.0.1:" + gate.port();
        try {
            // Called directly to skip the 30 s wait.
            task.run(); // what the timer runs after 30 s
            Phone.waitLog("重连登录", 1000);
            Phone.waitLog(HttpStandIn.REFUSAL, 10000);
            assertNull(Phone.field(ReconnectTask.class, null, "timer"));
            // After the refused login, no timer is left and the session stays disconnected.
            assertEquals(-2, BaseMidlet.state);
        } finally {
            BaseMidlet.gateAddress = address;
            gate.stop();
        }
    }

    @Test
    public void t12Logout() throws Exception {
        // before any session: Logout, chosen on the phone's event thread, only logs; the menu opens
        game.connection = null;
        final MenuScreen s = Phone.screen();
        Display.getDisplay(game).callSerially(() -> Phone.tap("Logout"));
        Phone.waitLog("Not connected", 3000);
        Object before = Phone.form("list");
        final Command menu = (Command) Phone.form("menuCommand");
        // The menu command reopens the menu, which still lists Logout.
        Display.getDisplay(game).callSerially(() -> s.commandAction(menu, s));
        assertTrue(Phone.listAfter(before).contains("Logout|"));

        Phone.connect(stub);
        assertTrue(stub.connected());
        Phone.tap("Logout");
        // Logout sets state -2 at once and closes the socket.
        assertEquals(-2, BaseMidlet.state);
        assertTrue(Phone.waitFor(() -> !stub.connected(), 3000));
        // A chosen logout is not reported as a lost connection, so no 连接断开 line appears within 1
        // s.
        assertFalse(Phone.waitFor(() -> Phone.log().indexOf("连接断开") >= 0, 1000));
    }
}
