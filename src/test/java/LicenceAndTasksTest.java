import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The licence login, the recharge flow, and the task rules of routes and background tasks (login state, route record, gather group). */
public class LicenceAndTasksTest {
    /**
     * Built with port 0, so the system assigns a free port; it serves every test in the class.
     */
    private static HttpStandIn stub;

    private static String gate;

    @BeforeClass
    public static void startPhoneAndStandIn() throws Exception {
        Phone.start();
        // startApp reads the JAD gate after the main form exists; wait for its end before pointing elsewhere.
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return BaseMidlet.getInstance().getActiveTask() != null;
            }
        }, 10000);
        stub = new HttpStandIn(0);
        gate = "127.0.0.1:" + stub.port();
        BaseMidlet.gateAddress = gate;
        BaseMidlet.gateAddresses = new String[] {gate};
    }

    /** Private commands of the program's own forms, as their Ok soft key holds them. */
    private static Command command(Class owner, String name, Object form) throws Exception {
        // getDeclaredField searches only owner, not its superclasses, so callers pass the
        // declaring class (BaseForm, BackgroundTask) rather than the form's runtime class.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (Command) f.get(form);
    }

    /** Waits for a list with the title and picks the entry, as the phone's select key does. */
    private static void choose(final String title, String entry, final Displayable before) throws Exception {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                Displayable d = Phone.current();
                // Requiring a screen other than before skips a same-titled list still showing from
                // an earlier step; a null before accepts any matching list.
                return d != before && d instanceof List && title.equals(d.getTitle());
            }
        }, 5000);
        List list = (List) Phone.current();
        // The wait's result is not checked, so a list that never appears fails here or at the cast
        // above.
        assertEquals(title, list.getTitle());
        for (int i = 0; i < list.size(); i++) {
            if (entry.equals(list.getString(i))) {
                list.setSelectedIndex(i, true);
                // setSelectedIndex only marks the entry; dispatching List.SELECT_COMMAND to the
                // main screen's commandAction is what acts on it.
                Phone.screen().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        // Reached only when no entry's text equals the requested one.
        throw new AssertionError(entry + " not in " + title);
    }

    private static void login() throws Exception {
        // A blank password makes the login item open the config form instead (see ScreensTest), so
        // a non-blank one is set first.
        Settings.password = "secret";
        BaseMidlet.state = 5;
        Phone.screen().perform(MainForm.LOGIN_ITEM);
    }

    private static void waitIdle() throws Exception {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return BaseMidlet.state == -2;
            }
        }, 5000);
        // Asserting after the poll makes a timeout fail with the state actually reached.
        assertEquals(-2, BaseMidlet.state);
    }

    @Test
    public void loginIsRefusedByTheGateOrFailsWhenItIsUnreachable() throws Exception {
        login();
        Phone.waitLog(HttpStandIn.REFUSAL, 10000);
        waitIdle();

        // Binding to port 0 and closing at once leaves a local port with no listener, so the
        // connection is refused and the failure text is logged.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        BaseMidlet.gateAddress = "127.0.0.1:" + closed.getLocalPort();
        try {
            login();
            Phone.waitLog("网络不稳定，请重试", 10000);
            waitIdle();
        } finally {
            BaseMidlet.gateAddress = gate;
        }
    }

    @Test
    public void rechargeRefusesBadCardsAndPostsToBilling() throws Exception {
        // Remembering the current screen lets choose wait for the submenu list rather than accept
        // one already shown.
        Displayable before = Phone.current();
        Phone.screen().perform(submenu("Bổ sung"));
        choose("Bổ sung", MainForm.RECHARGE.text, before);
        choose("选择支付方式", "充值卡", null);
        assertTrue(Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.current() instanceof RechargeForm;
            }
        }, 5000));
        RechargeForm form = (RechargeForm) Phone.current();
        TextField serial = null;
        TextField secret = null;
        // Fields are found by label, not position, so reordering the form does not break the
        // cases.
        for (int i = 0; i < form.size(); i++) {
            if ("充值卡序列号".equals(form.get(i).getLabel())) {
                serial = (TextField) form.get(i);
            } else if ("充值卡密码".equals(form.get(i).getLabel())) {
                secret = (TextField) form.get(i);
            }
        }
        String[][] cases = {{"", "1", "充值卡序列号不正确"}, {"-5", "1", "充值卡序列号必须全为数字"},
            {"12", "", "充值卡密码不正确"}, {"12", "-3", "充值卡密码必须全为数字"},
            {"123456", "654321", HttpStandIn.UNPAID}};
        Command ok = command(BaseForm.class, "okCommand", form);
        for (int i = 0; i < cases.length; i++) {
            serial.setString(cases[i][0]);
            secret.setString(cases[i][1]);
            form.commandAction(ok, form);
            // Earlier lines stay in the log, so each case's expected text must differ from those
            // of the cases before it.
            Phone.waitLog(cases[i][2], 5000);
        }
    }

    @Test
    public void unusablePaymentReplyIsReported() throws Exception {
        Displayable before = Phone.current();
        PaymentTask task = new PaymentTask(Phone.screen());
        // The fetch finishes on another thread; the poll below waits until payTypeCodes is filled
        // before it is altered.
        task.fetchSupportedTypes();
        // the billing reply offers "card" only; a pay code it does not know gets 404
        Field codes = PaymentTask.class.getDeclaredField("payTypeCodes");
        codes.setAccessible(true);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() throws Exception {
                return codes.get(task) != null;
            }
        }, 5000);
        ((String[]) codes.get(task))[0] = "nosuch";
        choose("选择支付方式", "充值卡", before);
        Phone.waitLog("支付服务器响应失败", 5000);
    }

    @Test
    public void taskStartsOnlyAfterLoginSuccess() throws Exception {
        // Phone.start does not relaunch a running game; it returns it, and its active task is the
        // one startApp set.
        Controllable task = Phone.start().getActiveTask();
        // In state -2 the select key must leave the task stopped and log a prompt instead.
        BaseMidlet.state = -2;
        Phone.select();
        assertFalse(task.isRunning());
        Phone.waitLog("Ðnhâp dê bat dau auto", 1000);
        // After onLoginSuccess logs its message, the same select key starts the task.
        task.onLoginSuccess();
        Phone.waitLog("登录成功", 1000);
        Phone.select();
        try {
            assertTrue(task.isRunning());
            Phone.waitLog("启动[挂机任务]", 1000);
        } finally {
            // Stops the task and restores idle state whether or not the asserts held.
            task.stop();
            BaseMidlet.state = -2;
        }
    }

    @Test
    public void arrivalThroughTheMoverRecordsTheBattleRoute() throws Exception {
        // a game server that only takes what it is sent: arrival sends the door request (code84) through it
        final ServerSocket game = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Accepts one connection and reads until end of stream, ignoring errors, so writes from
        // the game connection are consumed.
        new Thread() {
            public void run() {
                try {
                    InputStream in = game.accept().getInputStream();
                    while (in.read() >= 0) {
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        $_$_$$_$__.connect("127.0.0.1", game.getLocalPort());
        assertTrue(BaseMidlet.getInstance().getConnection() instanceof GameConnection);
        GameConnection.mapName = "RouteMap";
        GameConnection.posX = 10;
        GameConnection.posY = 10;
        // A move from (10,10) to (15,10) with path {7, 8}; arrival logs the route line and records
        // it under the current map name.
        AbstractMover.getInstance().moveTo(15, 10, new int[] {7, 8});
        Phone.waitLog("[战斗路线]记录[RouteMap]的去路", 8000);
        assertEquals(15, GameConnection.posX);
        // The stored route is a leading 0, the path 7, 8, then the destination 15, 10.
        assertArrayEquals(new int[] {0, 7, 8, 15, 10}, (int[]) BattleTask.battleRoutes.get("RouteMap"));
    }

    @Test
    public void pickTaskKeepsToItsGatherGroup() throws Exception {
        // The gather-point vector is static and shared, so it is emptied before and after.
        GameConnection.gatherPoints.removeAllElements();
        Unit near1 = point(1, 1, 11, true);
        Unit far2 = point(2, 2, 40, true);
        // near1 is group 1 at distance 1, far2 is group 2 at distance 30, off2 is group 2 but
        // inactive.
        Unit off2 = point(3, 2, 10, false);
        GameConnection.posX = 10;
        GameConnection.posY = 10;
        PickTask pick = new PickTask(Phone.start());
        pick.openConfig(Phone.screen().display, Phone.screen());
        // The config form's first item is the group choice; selecting "2" and pressing Ok sets the
        // filter.
        OptionGroup group = (OptionGroup) pick.form.get(0);
        for (int i = 0; i < group.size(); i++) {
            if ("2".equals(group.getString(i))) {
                group.setSelectedIndex(i, true);
            }
        }
        pick.commandAction(command(BackgroundTask.class, "okCommand", pick), pick.form);
        // far2 wins though near1 is closer: near1 is in another group and off2 is inactive.
        assertSame(far2, pick.pickItem());
        GameConnection.gatherPoints.removeElement(far2);
        // With far2 removed, no active point of group 2 is left, so the pick is null.
        assertNull(pick.pickItem());
        GameConnection.gatherPoints.removeAllElements();
    }

    private static Unit point(long id, int group, int x, boolean active) {
        Unit p = new Unit();
        p.id = id;
        p.name = "p" + id;
        p.group = group;
        p.x = x;
        // y equals GameConnection.posY in the tests, so points differ from the player only in x.
        p.y = 10;
        p.active = active;
        GameConnection.gatherPoints.addElement(p);
        return p;
    }

    /** A submenu of the main menu, by label. */
    private static GroupEntry submenu(String label) {
        // Only top-level entries are searched; Phone.tap also looks inside submenus.
        Item[] menu = Phone.screen().mainMenu;
        for (int i = 0; i < menu.length; i++) {
            if (menu[i] instanceof GroupEntry && label.equals(menu[i].text)) {
                return (GroupEntry) menu[i];
            }
        }
        throw new AssertionError(label);
    }
}
