public final class GroupEntry extends $_$$_$$___ {
    /**
     * Child entries under this group, held as the array passed in.
     */
    $_$$_$$___[] children;

    public GroupEntry(String name, $_$$_$$___[] children) {
        super(name);
        this.children = children;
    }
}
