/**
 * Holds an attack mode's label and tuning values; delay defaults to 2000, NORMAL is shared.
 */
public final class AttackMode {
	public AttackMode(String name) {
		this.label = name;
	}

	public String label;

	public byte code;

	public long delay = 2000L;

	public long timeout;

	public short priority;

	public final static AttackMode NORMAL = new AttackMode("普通攻击");
}
