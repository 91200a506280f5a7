public final class ItemData {
    public String name;
    public byte kind;
    public byte level;
    public byte flags;
    public Object[] values;
    public Object[] extras;
    public int id;
    public Object[][] table;
    public Unit[] children;
    public byte mode;
    public Object[][] options;

    {
        // Every instance starts with the shared default table rather than null.
        table = GameConnection.entryTable;
    }
}
