import java.util.Timer;
import java.util.TimerTask;

/**
 * 断线重连定时任务<br>
 * 在指定时间后执行重连任务，当用户主动选择取消时，任务停止执行
 */
public final class ReconnectTask extends TimerTask implements ItemAction {

    /** 重连时执行的任务 */
    private Runnable task = null;

    /** 定时器 */
    private static Timer timer = null;

    /** 取消重连 */
    private static final Item CANCEL_MARKER = new Item("取消重连");





  /**
   * 定义任务
   * @param task 重连时执行的任务
   */
    private ReconnectTask(final Runnable task) {
        this.task = task;
    }




    /**
     * 启动任务
     */
    public final void run() {
        try {
            // -2 表示处于等待重连的状态
            if (BaseMidlet.state != -2) {
              return;
            }
            BaseMidlet.state = 0;
            // 提示正在重连登录
            BaseMidlet.getInstance().getMainForm().log("重连登录");
        } finally {
            // The timer is released even when returning early, and the task runs only after that.
            cancelTimer();
        }
        this.task.run();
    }




    /**
     * 安排重连
     */
    public synchronized static void scheduleReconnect(final Runnable task) {
        // Only one reconnect can be pending at a time. Later calls are ignored until the timer is
        // cleared.
        if (timer != null) {
            return;
        }
        final int time = 30;
        final ReconnectTask r = new ReconnectTask(task);
        // The task itself is the prompt's listener, so a cancel choice reaches perform. The prompt
        // and the timer both use 30000 ms.
        BaseMidlet.getInstance().getMainForm().prompt(String.valueOf(time) + "秒后重连", null, CANCEL_MARKER, r, time * 1000L);
        final Timer t = new Timer();
        timer = t;
        t.schedule(r, time * 1000L);
    }




    /**
     * 取消定时器
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }




    /**
     * 用户的反馈，选择取消时停止重连
     * @param m 交互标识
     */
    public final void perform(final Item m) {
        if (timer == null) {
            return;
        }
        // Markers are compared by identity, and only the cancel marker stops the timer before run
        // fires.
        if (m == CANCEL_MARKER) {
            timer.cancel();
            timer = null;
        }
    }

}
