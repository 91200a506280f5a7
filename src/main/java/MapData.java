public final class MapData {
    public String name;
    public byte height;
    public byte level;
    public byte zoneId;
    public Object[] waypoints;
    public Object[] monsters;
    public int size;
    public Object[][] monsterKinds;
    public Unit[] gatherPoints;
    public byte width;
    public Object[][] npcs;

    {
        // Every snapshot starts with the current GameConnection.monsterKinds rather than null.
        monsterKinds = GameConnection.monsterKinds;
    }
}
