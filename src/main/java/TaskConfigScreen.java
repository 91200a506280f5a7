import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * 任务配置 / 采集任务
 * 
 */
public final class TaskConfigScreen extends BaseForm {
	public TaskConfigScreen(Display display, Displayable next) {
		super("任务配置", display, next);
	}

	/**
	 * Only panels that were actually created are destroyed, before the base screen is torn down.
	 */
	public final void destroy() {
		if (tasks != null)
			for (int i = 0; i < tasks.length; i++)
				if (tasks[i] != null)
					tasks[i].clearForm();

		super.destroy();
	}

	private static final String[] TASK_NAMES = { "挂机任务", "采集任务" };
	private OptionGroup taskGroup;
	private Controllable[] tasks;

	protected final void submitAndReturn() {
		int index = this.taskGroup.getIndex();
		Controllable panel = this.tasks[index];
		// A panel is created only on first selection of its index. Index 0 gets a BattleTask and
		// index 1 a PickTask; later selections reuse the cached one.
		if (panel == null)
			switch (index) {
			case 1:
				panel = new PickTask((Game) super.midlet);
				break;
			case 2:
				break;

			default:
				panel = new BattleTask(super.midlet);
			}
		// Whatever setActiveTask returns replaces the cached panel.
		panel = super.midlet.setActiveTask(panel);
		this.tasks[index] = panel;
		panel.openConfig(super.display, super.returnScreen);
	}

	protected final void buildItems() {
		// The array is kept across buildItems calls so cached panels survive a rebuild.
		if (this.tasks == null)
			this.tasks = new Controllable[TASK_NAMES.length];

		this.taskGroup = new OptionGroup("任务", TASK_NAMES);

		// The option whose cached panel is the MIDlet's active task is preselected; otherwise it
		// stays at option 0.
		Controllable panel = super.midlet.getActiveTask();
		int index = 0;
		if ((panel != null) && (this.tasks != null))
			for (int i = 0; i < this.tasks.length; i++)
				if (panel == this.tasks[i]) {
					index = i;
					break;
				}

		if (index > 0)
			this.taskGroup.setIndex(index);

		append(this.taskGroup);
	}

	protected final void onSubmit() {
	}
}
