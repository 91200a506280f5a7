import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * 挂机任务: attacks the nearest live monster. It also holds the recorded routes, the town point and
 * the sale-filter test shared by the menu and the connection.
 */
public class BattleTask extends PollingTask {
    /**
     * Battle routes: map name to {kind, a, b[, doorX, doorY]}.
     */
    public static Hashtable battleRoutes = new Hashtable();

    /**
     * Routes back to town, laid out like the battle routes.
     */
    public static Hashtable homeRoutes = new Hashtable();

    /**
     * The town point: the map to return to.
     */
    public static String townPoint;

    public BattleTask(BaseMidlet owner) {
        this(owner, GameConnection.monsters);
    }

    public BattleTask(BaseMidlet owner, Vector items) {
        super(owner, items);
    }

    /**
     * True when a non-blank town point is set.
     */
    public static boolean hasTownPoint() {
        return townPoint != null && townPoint.trim().length() > 0;
    }

    /**
     * True when the goods name is one of the comma-separated names of the sale filter.
     */
    public static boolean isForSale(Step goods) {
        if (goods.name == null || Settings.saleFilter == null) {
            return false;
        }
        String[] names = BaseMidlet.split(Settings.saleFilter, ",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().length() > 0 && names[i].trim().equals(goods.name.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Distance from the player, so the nearest monster wins.
     */
    protected int getPriority(Unit item) {
        return AbstractMover.distance(GameConnection.posX, GameConnection.posY, item.x, item.y);
    }

    /**
     * The current monster is kept only while it lives.
     */
    protected boolean isSameItem(Unit current, Unit candidate) {
        return current != null && current.active && super.isSameItem(current, candidate);
    }

    /**
     * Only live monsters are attacked.
     */
    protected boolean isEligible(Unit item) {
        return item.active;
    }

    /**
     * Sends the attack request with the current attack mode.
     */
    protected boolean dispatch(Unit item) {
        dispatch(BinaryMessage.code11((int) item.id, GameConnection.attackMode.code, true));
        return true;
    }

    /**
     * Reads the config form back; the base task has nothing to read.
     */
    protected void readForm() {
    }

    protected void finish() {
        readForm();
        super.finish();
    }

    public void openConfig(Display display, Displayable next) {
        setReturnDisplay(display, next);
        if (form == null) {
            form = createForm();
        }
        display.setCurrent(form);
    }

    public String getName() {
        return "battleTask";
    }

    public String toString() {
        return "挂机任务";
    }
}
