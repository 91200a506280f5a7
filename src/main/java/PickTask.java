/*
 * Runs gathering as a BattleTask over GameConnection.gatherPoints, limited to one group or to
 * none. openConfig builds a choice of the distinct groups, and readForm turns the pick into
 * groupFilter, with -1 meaning all groups. isEligible and isSameItem then use that filter.
 * dispatch sends one message per unit, and load and save persist the filter after the base data.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * 采集任务
 * 
 */
public final class PickTask extends BattleTask {
	private OptionGroup groupChoice = null;

	private int groupFilter;

	private Vector options;

	public PickTask(Game game) {
		super(game, GameConnection.gatherPoints);
		/*
		 * 定时器5，超时4秒
		 */
		super.intervals[4] = 4000;
	}

	/**
	 * 处理领取的任务
	 */
	protected final boolean dispatch(Unit task) {
		// Builds the message from the unit id narrowed to int, and always reports success.
		super.dispatch(BinaryMessage.code71((int) task.id));
		return true;
	}

	protected final boolean isSameItem(Unit task1, Unit task2) {
		if (task1 == null)
			return false;

		// A groupFilter of -1 means no group restriction.
		if (this.groupFilter == -1)
			return super.isSameItem(task1, task2);

		// Only task1's group and active flag are checked before delegating to the base comparison.
		if ((task1.group == this.groupFilter) && (task1.active))
			return super.isSameItem(task1, task2);

		return false;
	}

	protected final boolean isEligible(Unit task) {
		if ((task.active)
				&& ((task.group == this.groupFilter) || (this.groupFilter == -1)))
			return true;

		return false;
	}

	/**
	 * 是否支持多选
	 */
	protected final boolean isMultiSelect() {
		return false;
	}

	public final String toString() {
		return "采集任务";
	}

	public final void openConfig(Display display, Displayable next) {
		super.setReturnDisplay(display, next);

		if (super.form != null) {
			display.setCurrent(super.form);
			return;
		}

		super.form = super.createForm();

		// With no tasks, options stays null, so readForm leaves groupFilter unchanged.
		if (GameConnection.gatherPoints.isEmpty()) {
			this.groupChoice = new OptionGroup("采集限制", new String[] { "采集所有" });
			super.form.append(this.groupChoice);

			display.setCurrent(super.form);
			return;
		}

		Vector vector = new Vector();
		vector.addElement("采集所有");

		Unit entry;
		for (int i = 0; i < GameConnection.gatherPoints.size(); i++) {
			entry = (Unit) GameConnection.gatherPoints.elementAt(i);

			// Groups are kept as decimal strings so readForm can parse them back, and contains
			// drops repeats: groups 3, 5, 3 give options 采集所有, 3, 5.
			String string = String.valueOf(entry.group);

			if (!vector.contains(string))
				vector.addElement(string);
		}

		this.options = vector;
		this.groupChoice = new OptionGroup("采集限制", vector);

		super.form.append(this.groupChoice);
		display.setCurrent(super.form);
	}

	protected final void readForm() {
		if (this.options != null) {
			// The chosen index maps straight into options. Index 0 is the 采集所有 label, which fails
			// to parse, so groupFilter becomes -1.
			String title = (String) this.options.elementAt(this.groupChoice
					.getIndex());
			try {
				this.groupFilter = Integer.parseInt(title);
			} catch (Exception e) {
				this.groupFilter = -1;
			}
		}

		// The base form values are read after the group filter is set.
		super.readForm();
	}

	/**
	 * 从流读取采集任务
	 */
	public final void load(DataInputStream stream) {
		try {
			super.load(stream);
			// Must read in the same order save writes: base data first, then groupFilter.
			this.groupFilter = stream.readInt();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 把采集任务写入流
	 */
	public final void save(DataOutputStream stream) {
		try {
			super.save(stream);
			stream.writeInt(this.groupFilter);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 采集任务
	 */
	public final String getName() {
		return "pickTask";
	}

	/**
	 * 原样抛出异常，不做包装
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave undeclared and unwrapped; the return
		// type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
