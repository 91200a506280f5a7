/**
 * A quest step or a backpack item.
 */
public class Step {
    /** key / id */
    public int key;
    /** name */
    public String name;
    /** amount or progress */
    public int count;
    /** required level */
    public int level;
    /** kind */
    public byte kind;
    /** usable */
    public boolean usable;
    /** total */
    public int total;
    /** extra value */
    public int extra;

    public Step() {
    }

    /** Whether the item can be used now. */
    public boolean isUsable() {
        return usable;
    }
}
