/*
 * Runs a task on its own worker thread, calling process roughly every 50 ms while it is started
 * and not paused. start launches the worker only once BaseMidlet.state is 1, which onLoginSuccess
 * sets. stop, toggle and pause change the stopped and paused flags that the loop reads. The config
 * form's Ok command returns to the saved screen and then stores the task through its owner. The
 * base process returns false, load and save do nothing, and getName returns null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class BackgroundTask implements Controllable, Runnable, CommandListener {
    private boolean paused;

    /**
     * Starts true, so a new task reports not running and the first toggle calls start.
     */
    private boolean stopped = true;

    public static String loginNotice;

    protected BaseMidlet owner;

    private MainForm logger;

    /**
     * run keeps looping only while the current thread is this reference, so nulling it or
     * replacing it in a later start makes an older thread exit after its current pass.
     */
    private Thread worker;

    protected AbstractMover mover;

    /**
     * Static and shared by every task. onMapChange replaces it only with non-null text.
     */
    protected static String mapName = "";

    private Command okCommand = new Command("Ok", Command.OK, 1);

    private Display display;

    /**
     * goBack uses display and returnScreen, so setReturnDisplay must run before a command reaches
     * the form.
     */
    private Displayable returnScreen;

    protected Form form;

    public BackgroundTask(BaseMidlet owner) {
        this.owner = owner;
        logger = owner.getMainForm();
    }

    public final void release() {
        // Only clears worker and leaves stopped and paused as they are, so isRunning can still
        // return true after the loop has ended.
        worker = null;
    }

    public final void reload() {
        mover = AbstractMover.getInstance();
    }

    public void onMapChange(String oldMap, String newMap) {
        if (newMap != null) {
            mapName = newMap;
        }
    }

    private void logResume() {
        if (!stopped) {
            logger.log(new StringBuffer("恢复[").append(this)
                    .append("]").toString());
        }

        paused = false;
    }

    public void start() {
        // stopped stays true here, so isRunning keeps returning false and toggle will call start
        // again.
        if (BaseMidlet.state != 1) {
            log("Ðnhâp dê bat dau auto");
            return;
        }

        log(new StringBuffer("启动[").append(this).append("]").toString());
        stopped = false;
        paused = false;
        worker = new Thread(this);
        worker.start();
    }

    public void stop() {
        logger.log(new StringBuffer("停止[").append(this).append("]")
                .toString());
        paused = false;
        stopped = true;
        worker = null;
    }

    public final boolean isRunning() {
        if ((!stopped) && (!paused)) {
            return true;
        }

        return false;
    }

    public void openConfig(Display display, Displayable displayable) {
        display.setCurrent(displayable);
    }

    protected final Form createForm() {
        // The title is the label followed by this task's toString.
        Form form = new Form(new StringBuffer("Cấu hình").append(this).toString());
        form.addCommand(okCommand);
        form.setCommandListener(this);
        return form;
    }

    protected final void setReturnDisplay(Display display, Displayable returnTo) {
        this.display = display;
        this.returnScreen = returnTo;
    }

    public void commandAction(Command command, Displayable disp) {
        // Every other command returns to the saved screen without saving.
        if (command == okCommand) {
            finish();
            return;
        }

        goBack();
    }

    private void goBack() {
        this.display.setCurrent(this.returnScreen);
    }

    protected void finish() {
        goBack();
        owner.saveItem(this);
    }

    public void run() {
        // Both checks are needed: stop sets stopped and clears worker, while release only clears
        // worker.
        while ((Thread.currentThread() == worker) && (!stopped)) {
            if (!(paused)) {
                try {
                    process();
                } catch (Exception e) {
                    StringBuffer msg = new StringBuffer("检查任务异常");
                    msg.append('：');
                    msg.append(e);
                    log(msg.toString());
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            // If stop arrived during the sleep, process runs once more outside the try, and the
            // loop condition then ends the thread.
            if (stopped) {
                process();
            }
        }
    }

    public boolean process() {
        return false;
    }

    public void load(DataInputStream dataInputStream) {
    }

    public void save(DataOutputStream dataOutputStream) {
    }

    public String getName() {
        return null;
    }

    public final void toggle() {
        // toggle is the only path from stopped to started that goes through the state check in
        // start.
        if (stopped) {
            start();
            return;
        }

        stop();
    }

    public final void pause() {
        if (stopped) {
            return;
        }

        // A second pause on a paused task resumes it, so pause works as a pause/resume switch.
        if (paused) {
            logResume();
            return;
        }

        logger.log(new StringBuffer("暂停[").append(this).append("]")
                .toString());
        paused = true;
    }

    protected final void log(String str) {
        if (str == null) {
            return;
        }

        // Fetches the main form on each call, unlike stop and pause, which use the logger cached
        // at construction.
        owner.getMainForm().log(str);
    }

    public final void onLoginSuccess() {
        // The login notice is used once: passed on trimmed, then cleared so later logins skip it.
        if (loginNotice != null) {
            logger.prompt(loginNotice.trim(), null,
                    null, null);
            loginNotice = null;
        }

        log("登录成功");
        // Setting state to 1 is what lets a later start go ahead.
        BaseMidlet.state = 1;
        // Only a task that is started and paused is resumed; a stopped task stays stopped.
        if ((!stopped) && (paused)) {
            logResume();
        }
    }

    public boolean onDefeat() {
        log("战死沙场");
        return true;
    }

    protected final void dispatch(Message message) {
        owner.getConnection().send(message);
    }

    public final void clearForm() {
        form = null;
    }
}
