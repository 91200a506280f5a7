import java.util.Vector;

/**
 * Each pass handles at most one step, in fixed order: death check, target map, map left since
 * start, readiness, then item dispatch. Each step is rate-limited by its lastRun and intervals slot.
 */
public abstract class PollingTask extends BackgroundTask {
    private Vector items;

    // shared by all polling tasks
    private static Unit currentItem;

    /**
     * This class reads slots 0, 2, 3, 4 and 6.
     */
    protected long[] lastRun = new long[7];

    // minimum milliseconds between two runs of each step, indexed like lastRun
    protected int[] intervals = { 30000, 5000, 5000, 30000, 500, 5000, 5000 };

    private String startMapName = "";

    private String targetMapName;

    public PollingTask(BaseMidlet owner, Vector items) {
        super(owner);
        this.items = items;
    }

    public void setTargetMapName(String str) {
        targetMapName = str;
    }

    public void start() {
        if (mapName != null) {
            startMapName = mapName;
        }

        super.start();
    }

    public boolean process() {
        if (super.process()) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // While this holds, no later step runs. onDefeat fires at most every 30000 ms.
        if (super.owner.isDead()) {
            if (currentTime - lastRun[0] > intervals[0]) {
                onDefeat();
                lastRun[0] = currentTime;
            }

            return true;
        }

        if ((targetMapName != null) && (mapName.trim().length() > 0)) {
            if (currentTime - lastRun[6] > intervals[6]) {
                // A match does not update lastRun[6], so onTargetMapReached can repeat on every pass,
                // about every 50 ms.
                if (targetMapName.equals(mapName)) {
                    onTargetMapReached();
                } else {
                    onAwayFromTargetMap();
                    lastRun[6] = currentTime;
                }
            }

            return true;
        }

        // startMapName is set only in start. Once mapName differs, this step holds on every later
        // pass and fires at most every 30000 ms.
        if (!(startMapName.equals(mapName))) {
            if (currentTime - lastRun[3] > intervals[3]) {
                onLeftStartMap();
                lastRun[3] = currentTime;
            }

            return true;
        }

        if ((isReady()) && (currentTime - lastRun[2] > intervals[2])) {
            onReady();
            lastRun[2] = currentTime;
            return true;
        }

        if (!(items.isEmpty())) {
            // currentItem is static, so the chosen item carries across tasks and pickItem keeps
            // preferring it.
            if ((currentItem = pickItem()) != null) {
                prepare(currentItem);
                if (currentTime - lastRun[4] > intervals[4]) {
                    // Zero means never stamped. The first dispatch stamps the item with the
                    // current time.
                    if (currentItem.lastUpdate == 0) {
                        currentItem.lastUpdate = currentTime;
                    }
                    dispatch(currentItem);

                    lastRun[4] = currentTime;
                    return true;
                }

                // An item was found, but 500 ms have not passed since the last dispatch.
                return false;
            }
        }

        return true;
    }

    protected boolean onTargetMapReached() {
        return false;
    }

    protected boolean onAwayFromTargetMap() {
        return false;
    }

    public final void onMapChange(String oldMap, String newMap) {
        super.onMapChange(oldMap, newMap);
        // Zeroing these slots lets the map-left and target-map steps fire on the next pass.
        lastRun[3] = 0L;
        lastRun[6] = 0L;
    }

    protected boolean isReady() {
        return false;
    }

    protected boolean onReady() {
        return false;
    }

    protected boolean onLeftStartMap() {
        return false;
    }

    protected boolean prepare(Unit item) {
        return false;
    }

    protected abstract int getPriority(Unit item);

    /**
     * Returns the current item as soon as the list holds it, even if it is not the lowest.
     * Otherwise the lowest eligible priority wins, and ties go to the later element: priorities 3,
     * 1, 1 pick the third.
     */
    protected Unit pickItem() {
        int minPriority = Integer.MAX_VALUE;
        Unit best = null;

        for (int i = 0; i < items.size(); i++) {
            Unit candidate = (Unit) items.elementAt(i);
            if (isSameItem(currentItem, candidate)) {
                best = currentItem;

                break;
            }
            int priority;
            if (((priority = getPriority(candidate)) > minPriority)
                    || (!(isEligible(candidate)))) {
                continue;
            }

            minPriority = priority;
            best = candidate;
        }

        return best;
    }

    protected boolean isEligible(Unit item) {
        return true;
    }

    /**
     * Compares identity only. With no current item, nothing matches.
     */
    protected boolean isSameItem(Unit current, Unit candidate) {
        if (current == null) {
            return false;
        }

        if (candidate == current) {
            return true;
        }

        return false;
    }

    protected abstract boolean dispatch(Unit item);
}
