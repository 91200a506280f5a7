/**
 * Named Item that holds an array of child items.
 */
public final class GroupEntry extends Item {
    Item[] children;

    public GroupEntry(String name, Item[] children) {
        super(name);
        this.children = children;
    }
}
