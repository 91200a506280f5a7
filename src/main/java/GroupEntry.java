public final class GroupEntry extends Entry {
    /**
     * Child entries under this group, held as the array passed in.
     */
    Entry[] children;

    public GroupEntry(String name, Entry[] children) {
        super(name);
        this.children = children;
    }
}
