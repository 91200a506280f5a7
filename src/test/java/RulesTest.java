import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules and error paths the recharge, captcha and background tasks rest on, and the option groups. */
public class RulesTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    @Test
    public void captchaBlankCodeShowsAgainAndTimeoutCancels() throws Exception {
        final String[] heard = {null};
        ValidationListener l = new ValidationListener() {
            public void onConfirm(String input) {
                heard[0] = "confirm " + input;
            }

            public void onCancel() {
                heard[0] = "cancel";
            }
        };
        // as the connection builds it for cmd 92, with a two-second timeout
        ValidationForm f = new ValidationForm("", Display.getDisplay(game), Phone.screen(),
                Image.createImage(8, 8), l, 2000L);
        f.show();
        ((TextField) f.get(1)).setString("  ");
        Thread.sleep(1000);
        Phone.ok(f);
        Phone.waitFor(() -> Phone.current() == f, 2000);
        assertSame(f, Phone.current());
        assertNotNull(ValidationForm.getTimeoutThread(f));
        // the first timer's deadline passes; the form shown again has its own two seconds
        Thread.sleep(1400);
        assertEquals(null, heard[0]);
        assertSame(f, Phone.current());
        assertTrue(Phone.waitFor(() -> "cancel".equals(heard[0]), 3000));
        Phone.waitLog("输入验证码超时", 1000);
        Phone.waitFor(() -> Phone.current() == Phone.screen(), 2000);
        assertSame(Phone.screen(), Phone.current());
    }

    @Test
    public void optionGroupListsTheSelectedFirst() {
        OptionGroup g = new OptionGroup("g", new String[] {"A", "B", "C", "D"});
        g.setIndex(2);
        assertEquals("CABD", g.getString(0) + g.getString(1) + g.getString(2) + g.getString(3));
        int[] index = {2, 0, 1, 3};
        for (int p = 0; p < 4; p++) {
            g.setSelectedIndex(p, true);
            assertEquals(index[p], g.getIndex());
        }
        try {
            g.setIndex(4);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        OptionGroup off = OptionGroup.create("t", false);
        assertEquals(1, off.getIndex());
        assertFalse(off.isChecked());
    }

    private static long ids;

    private static Unit monster(int x, boolean alive) {
        Unit u = new Unit();
        u.id = ++ids; // equals() compares ids
        u.x = x;
        u.active = alive;
        return u;
    }

    @Test
    public void pollingTaskItemChoice() {
        GameConnection.hp = 100;
        GameConnection.posX = GameConnection.posY = 0;
        Unit far = monster(5, true), a = monster(2, true), b = monster(2, true), dead = monster(1, false);
        Vector items = new Vector();
        items.addElement(far);
        items.addElement(a);
        items.addElement(b);
        items.addElement(dead);
        BattleTask task = new BattleTask(game, items);
        // lowest distance among the live ones, the tie to the later
        assertSame(b, task.pickItem());

        // a pass makes it the current item (no attack yet: the attack step waits its interval)
        task.lastRun[4] = Long.MAX_VALUE;
        task.process();
        Unit near = monster(0, true);
        items.insertElementAt(near, 0);
        assertSame(b, task.pickItem());
        items.removeElement(b);
        assertSame(near, task.pickItem());
    }

    @Test
    public void backgroundTaskPauseResumeStop() throws Exception {
        // the refusal before login is LicenceAndTasksTest's; here the task runs after login
        BattleTask task = new BattleTask(game, new Vector());
        task.onLoginSuccess();
        assertEquals(1, BaseMidlet.state);
        task.start();
        assertTrue(task.isRunning());
        Phone.waitLog("启动[挂机任务]", 1000);
        task.pause();
        assertFalse(task.isRunning());
        Phone.waitLog("暂停[挂机任务]", 1000);
        task.pause();
        assertTrue(task.isRunning());
        Phone.waitLog("恢复[挂机任务]", 1000);
        task.stop();
        assertFalse(task.isRunning());
        Phone.waitLog("停止[挂机任务]", 1000);
    }
}
