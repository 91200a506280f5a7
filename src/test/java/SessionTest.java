/*
 * Logs in once against a GameServerStandIn and then checks, in name order on the same session,
 * what the player sees and what the stub receives: server text colours, chat, typed commands,
 * waypoints, backpack actions, quests, team changes and following. connect keeps the requests and
 * log of the login itself, because the @Before method clears both before every test. The helpers
 * tap menu entries and return the list shown next, type into the shown TextBox, and filter the
 * stub's requests by prefix. t02 closes the session from the server side and reconnects at its
 * end, so the tests after it run on a fresh connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Login, server lines, chat, typed commands, waypoints, backpack, quests, team and follow: a session behind the licence, at the login flow's connect step, against the game stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
    private static GameServerStandIn stub;
    private static List<String> loginRequests;
    private static String loginLog;

    @BeforeClass
    public static void connect() throws Exception {
        stub = new GameServerStandIn(0);
        Phone.start();
        Settings.password = "pw";
        // t01 checks that these choices become role=501 in code3 and line=2 in code4.
        Settings.role = 1; // second role of cmd 1
        Settings.line = 1; // second line of cmd 4
        Phone.connect(stub);
        // code7 with the chosen role's id is awaited as the last login step before the snapshot is
        // taken.
        assertNotNull(stub.waitFor("code7 ids=[501]", 3000));
        // Copied here because clear() empties the stub's requests before t01 runs.
        loginRequests = stub.requests();
        loginLog = Phone.log();
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    @Before
    public void clear() throws Exception {
        Phone.clearLog();
        stub.clearRequests();
    }

    /** Taps the entry and returns the labels of the list it shows. */
    private static String list(String label) throws Exception {
        // Captured before the tap so that listAfter waits for the new list, not the one already
        // shown.
        Object before = Phone.form("list");
        Phone.tap(label);
        return Phone.listAfter(before);
    }

    private static String chooseList(String prefix) throws Exception {
        Object before = Phone.form("list");
        Phone.choose(prefix);
        return Phone.listAfter(before);
    }

    /** Types into the shown text input and presses OK. */
    private static void type(String text) throws Exception {
        TextBox box = (TextBox) Phone.form("textBox");
        box.setString(text);
        // Fires the form's OK command with the box as source, the same call a key press on OK
        // makes.
        Phone.screen().commandAction((Command) Phone.form("okCommand"), box);
    }

    /** Types a command through the main form's input command. */
    private static void command(String text) throws Exception {
        Phone.screen().commandAction((Command) Phone.form("inputCommand"), Phone.screen());
        type(text);
    }

    private static int colour(String text) throws Exception {
        // Each entry is an Object[] of the line's text and its colour as an Integer; the first
        // line containing text wins, and none at all fails the test.
        Vector lines = (Vector) Phone.form("lines");
        for (int i = 0; i < lines.size(); i++) {
            Object[] line = (Object[]) lines.elementAt(i);
            if (line[0].toString().indexOf(text) >= 0) {
                return ((Integer) line[1]).intValue();
            }
        }
        throw new AssertionError(text);
    }

    private static String requests(String prefix) {
        String s = "";
        for (String r : stub.requests()) {
            // Matching requests are each followed by "|", so no match gives "".
            s += r.startsWith(prefix) ? r + "|" : "";
        }
        return s;
    }

    private static void waitRequest(String prefix) throws Exception {
        assertNotNull(prefix, stub.waitFor(prefix, 5000));
    }

    private static String team() {
        String s = "";
        for (int i = 0; i < GameConnection.teamMembers.size(); i++) {
            // Names each followed by ",", so an empty team gives "".
            s += ((Unit) GameConnection.teamMembers.elementAt(i)).name + ",";
        }
        return s;
    }

    private static void teamIs(final String names) throws Exception {
        // The waitFor result is ignored; assertEquals then reports the actual member names on a
        // mismatch.
        Phone.waitFor(() -> team().equals(names), 5000);
        assertEquals(names, team());
    }

    @Test
    public void t01ConnectAndLogIn() throws Exception {
        // The trailing "|" lets a check like contains("|code3 role=501|") match whole entries,
        // including the last one.
        String all = String.join("|", loginRequests) + "|";
        assertTrue(all, all.startsWith("code128 host=127.0.0.1 port=" + stub.port() + " "));
        assertTrue(all, all.contains("|code1 account=demo password=pw "));
        assertTrue(all, all.contains("|code3 role=501|code4 line=2|"));
        for (String startUp : new String[] {"bareOpcode 26|", "code41 id=-1|", "code109 id=-1|", "bareOpcode 118|",
            "code100 flags=", "code7 ids=[501]|"}) {
            assertTrue(startUp, all.contains("|" + startUp));
        }
        assertTrue(loginLog, loginLog.contains("Chon[2Mage]"));
        assertEquals(1, BaseMidlet.state);
        assertEquals("map(20,20)", Phone.form("status"));
        // The position is resent every 2.5 s, so it arrives again even after the requests were
        // cleared.
        waitRequest("code0 x=20 y=20"); // the position, sent again every 2.5 s
    }

    @Test
    public void t02ServerLines() throws Exception {
        long exp = GameConnection.expGained;
        stub.send(238, GameServerStandIn.line("plain line"));
        stub.send(239, GameServerStandIn.line("[系统]notice"));
        stub.send(242, GameServerStandIn.line("【nhóm】team"));
        stub.send(255, GameServerStandIn.line("[战]hit"));
        stub.send(138, GameServerStandIn.chat(3003, "【世】Zed:hello"));
        stub.send(138, GameServerStandIn.chat(0, "【区】area"));
        stub.send(138, GameServerStandIn.chat(0, "Kinh ngiệm+50."));
        // Both lines count, with or without a final dot: 50 + 25 gives the 75 asserted below.
        stub.send(138, GameServerStandIn.chat(0, "Kinh ngiệm+25"));
        Phone.waitLog("Kinh ngiệm+25", 3000);
        assertEquals(0xcccccc, colour("plain line"));
        assertEquals(0xffffff, colour("[系统]notice"));
        assertEquals(0xf4e113, colour("【nhóm】team"));
        assertEquals(0xff0000, colour("[战]hit"));
        assertEquals(0xf9a623, colour("【世】Zed:hello"));
        assertEquals(0xe70dd0, colour("【区】area"));
        assertEquals(exp + 75, GameConnection.expGained);
        Unit sender = null;
        for (int i = 0; i < GameConnection.chatUsers.size(); i++) {
            Unit t = (Unit) GameConnection.chatUsers.elementAt(i);
            // The world chat sender 3003 is added to chatUsers under the name before the ":".
            sender = t.id == 3003 ? t : sender;
        }
        assertEquals("Zed", sender.name);

        stub.send(GameServerStandIn.CLOSE, GameServerStandIn.line("bye"));
        Phone.waitLog("bye", 3000);
        // A CLOSE line is logged and ends the session: state -2 and the stub's socket closed.
        assertTrue(Phone.waitFor(() -> BaseMidlet.state == -2 && !stub.connected(), 3000));
        // Reconnects so the tests after this one have a session.
        Phone.connect(stub);
    }

    @Test
    public void t03Chat() throws Exception {
        Phone.tap("Thế giới channel");
        // Blank input sends nothing; the entries below show that text is trimmed, as " hi-4 " goes
        // out as "hi-4".
        type("   "); // blank: nothing goes out
        String expected = "";
        String[][] channels = {{"Thế giới channel", "-4"}, {"Kênh guide", "-5"}, {"Kênh khu vực", "-3"},
            {"Nhân viên channel", "-1"}, {"Kênh trại", "-7"}};
        for (String[] c : channels) {
            Phone.tap(c[0]);
            type(" hi" + c[1] + " ");
            expected += "code138 channel=" + c[1] + " text=hi" + c[1] + "|";
        }
        assertTrue(list("Chat riêng").contains("Cuong(友)|"));
        Phone.choose("Cuong(友)");
        type("yo");
        // Private chat goes out with the friend's player id, 2001, as its channel.
        waitRequest("code138 channel=2001");
        // Comparing every code138 at once proves that the blank input added no request.
        assertEquals(expected + "code138 channel=2001 text=yo|", requests("code138"));
    }

    @Test
    public void t04TypedCommands() throws Exception {
        final int x = GameConnection.posX;
        final int y = GameConnection.posY + 6;
        for (String bad : new String[] {"move 12", "move 50,50", "move 99999999999,5", "move 5,99999999999", "jump 1,2"}) {
            // A missing comma, a far target, numbers too big for an int and an unknown verb: none
            // of them starts a move.
            command(bad);
        }
        assertFalse(AbstractMover.getInstance().isMoving());
        assertEquals(y - 6, GameConnection.posY);
        // The verb is matched regardless of case; the target is 6 tiles from the start.
        command("Move " + x + "," + y);
        assertTrue(Phone.waitFor(() -> GameConnection.posY == y, 5000));
        assertEquals(GameConnection.mapName + "(" + x + "," + y + ")", Phone.form("status"));
        waitRequest("code0 x=" + x + " y=" + y);
        command("repair");
        waitRequest("code129");
        // Exactly one repair request, with kind 11.
        assertEquals("code129 kind=11|", requests("code129"));
    }

    @Test
    public void t05Waypoints() throws Exception {
        assertEquals("Gate East(30,20)|Gate West(5,20)|", list("Lớp kịch ngắn"));
        Phone.choose("Gate East");
        assertNotNull(stub.waitFor("code84 a=1 b=1", 10000));
        boolean walked = false;
        for (String r : stub.requests()) {
            // Any position sent with x from 21 to 30 shows the player walked toward Gate East at
            // (30,20) before the door request.
            walked |= r.matches("code0 x=(2[1-9]|30) .*");
        }
        assertTrue(stub.requests().toString(), walked);
        Phone.waitLog("[战斗路线]记录[map", 2000);
    }

    @Test
    public void t06Backpack() throws Exception {
        assertEquals("Red potion(5)|Blue potion(3)|Wolf pelt(2)|", list("Ba lô"));
        assertEquals("Sử dụng|Bán|Huỷ|", chooseList("Red potion"));
        Object old = GameConnection.backpack.elementAt(0);
        Phone.choose("Sử dụng");
        waitRequest("code78 goods=301");
        // Waits for the stub's new backpack, so the list below shows the count after use: 5
        // becomes 4.
        backpackSent(old);
        assertEquals("Red potion(4)|Blue potion(3)|Wolf pelt(2)|", list("Ba lô"));

        chooseList("Blue potion");
        old = GameConnection.backpack.elementAt(0);
        assertEquals("Red potion(4)|Wolf pelt(2)|", chooseList("Bán"));
        waitRequest("code47");
        String all = String.join("|", stub.requests());
        int walk = all.indexOf("code0 x=15 y=12"); // to the shop first
        // Selling first walks to the shop at (15,12), so that position is sent before the sell
        // request.
        assertTrue(all, walk >= 0 && walk < all.indexOf("code47 mode=5 goods=[302:1]"));
        backpackSent(old);

        list("Ba lô");
        chooseList("Wolf pelt");
        Phone.choose("Huỷ");
        assertEquals("Chắc chắn rôi thả[Wolf pelt]吗？", Phone.form("promptText"));
        // Discarding asks first; nothing is sent during the 300 ms before the prompt is answered.
        assertNull(stub.waitFor("code47 mode=2", 300));
        old = GameConnection.backpack.elementAt(0);
        Object before = Phone.form("list");
        Phone.promptItem(0);
        assertEquals("Red potion(4)|", Phone.listAfter(before));
        waitRequest("code47 mode=2 goods=[303:2]");
        backpackSent(old);

        list("Ba lô");
        chooseList("Red potion");
        Phone.choose("Huỷ");
        // Discarding the last Red potion leaves nothing, and the refreshed list logs that the
        // backpack is empty.
        Phone.promptItem(0); // the last one: the refreshed list says the backpack is empty
        Phone.waitLog("kô có gj tr0g rương", 2000);
    }

    /** Waits until the stand-in's answer (cmd 44) has replaced the backpack entries. */
    private static void backpackSent(final Object old) throws Exception {
        // Compares by identity: a refresh replaces the entries, so the first element is a
        // different object, or the backpack is empty.
        assertTrue(Phone.waitFor(() -> GameConnection.backpack.isEmpty()
                || GameConnection.backpack.elementAt(0) != old, 5000));
    }

    @Test
    public void t07Quests() throws Exception {
        assertEquals("Quest One(完成)|Quest Two(未接)|", list("Nhiêm vu"));
        Phone.choose("Quest One");
        assertEquals("Bring 3 pelts[Wolf pelt3/3]", Phone.form("promptText"));
        Phone.promptItem(0);
        // A finished quest is submitted with submit=true; the refreshed list then drops it and
        // shows Quest 11.
        waitRequest("code42 quest=1 submit=true");
        assertTrue(Phone.waitFor(() -> list("Nhiêm vu").equals("Quest Two(未接)|Quest 11(未完成)|"), 5000));
        Phone.choose("Quest 11"); // unfinished: the text with only the close item
        // An unfinished quest's prompt has only the close item, OK.
        assertEquals("OK", ((Item[]) Phone.form("promptItems"))[0].text);
        list("Nhiêm vu");
        Phone.choose("Quest Two");
        Phone.promptItem(0);
        // Quest Two is not accepted yet, so its prompt item sends submit=false.
        waitRequest("code42 quest=2 submit=false");
        assertEquals("Quest 11|Quest 12|", list("Thu hồi nvụ"));
        // Opening the recall list sends bareOpcode 91 exactly once.
        assertEquals("bareOpcode 91|", requests("bareOpcode 91"));
    }

    @Test
    public void t08Team() throws Exception {
        String invite = list("Nhóm");
        // The invite list starts with nearby players (附) and ends with friends (友); Bao appears in
        // both groups.
        assertTrue(invite, invite.startsWith("Ana(附)|Bao(附)|") && invite.endsWith("Cuong(友)|Bao(友)|"));
        Phone.choose("Cuong(友)");
        waitRequest("code17 player=2001");
        Phone.waitLog("Ðã gửi đến[Cuong]", 1000);
        teamIs("Ana,Cuong,");
        assertEquals("Ana|Cuong|Ðể thoát khỏi nhóm|", list("Xem đội"));
        assertEquals("Nâng cao[Cuong]|Kick[Cuong]|", chooseList("Cuong"));
        Phone.choose("Nâng cao");
        waitRequest("code22 player=2001");
        // Promoting Cuong moves him to the front of the team.
        teamIs("Cuong,Ana,");
        list("Xem đội");
        chooseList("Ana");
        Phone.choose("Kick");
        waitRequest("code21 player=1001");
        teamIs("Cuong,");
        list("Xem đội");
        Phone.choose("Ðể thoát");
        // Leaving sends a bare opcode 20 and empties the team; after that, viewing the team only
        // logs a message.
        waitRequest("bareOpcode 20");
        teamIs("");
        Phone.tap("Xem đội");
        Phone.waitLog("ko có nhóm", 1000);
    }

    @Test
    public void t09Follow() throws Exception {
        assertTrue(list("Follow/canced").startsWith("Sau[Ana]|Sau[Bao]|"));
        Phone.choose("Sau[Ana]");
        Phone.waitLog("Bạn đã thiết lập[Ana]", 1000);
        // While following, the position sent is Ana's, (18,21).
        waitRequest("code0 x=18 y=21"); // the position follows Ana's
        Phone.tap("Follow/canced"); // a second time cancels
        Phone.waitLog("Loại bo các[Ana]", 1000);
        assertNull(GameConnection.followTarget);

        list("Follow/canced");
        // Ana's Unit is taken from the list shown before the update, so the test can watch its
        // active flag.
        final Unit ana = (Unit) ((Item[]) Phone.form("listItems"))[0].data;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] {1, 21, 21, 0}); // only Bao is near now
        d.writeInt(1002);
        d.writeInt(0);
        // Sent as command 0; afterwards Ana is marked inactive.
        stub.send(0, bytes.toByteArray());
        assertTrue(Phone.waitFor(() -> !ana.active, 3000));
        Phone.choose("Sau[Ana]");
        // Choosing Ana from a list built before she left only logs a message, and followTarget
        // stays null.
        Phone.waitLog("Người chơi[Ana]", 1000);
        assertNull(GameConnection.followTarget);
    }
}
