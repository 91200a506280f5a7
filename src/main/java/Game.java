/**
 * The MIDlet itself (MIDlet-1). It creates the mover, reads the saved settings and registers the
 * auto-battle task.
 */
public class Game extends BaseMidlet {

    public Game() {
        super(BaseMidlet.appId, BaseMidlet.appTitle);
    }

    protected void initialize() {
        // A JAD without "username" leaves userName null; the URL encoding of requests needs text.
        if (userName == null) {
            userName = "";
        }
        // The mover must exist before a task is registered, because registering reloads the task's mover.
        new RouteMover(this);
        load(new Settings());
        setActiveTask(new BattleTask(this));
    }

    protected MainForm createMainForm() {
        return new MenuScreen(this);
    }

    /**
     * The player's own HP, so isDead() means dead.
     */
    public int getHp() {
        return GameConnection.hp;
    }
}
