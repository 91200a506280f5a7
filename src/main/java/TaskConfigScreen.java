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
		if (panels != null)
			for (int i = 0; i < panels.length; i++)
				if (panels[i] != null)
					panels[i].clearForm();

		super.destroy();
	}

	private static final String[] TASK_NAMES = { "挂机任务", "采集任务" };
	private OptionGroup taskGroup;
	private Controllable[] panels;

	protected final void submitAndReturn() {
		int index = this.taskGroup.getIndex();
		Controllable panel = this.panels[index];
		// A panel is created only on first selection of its index. Index 0 gets a ConfigPanel and
		// index 1 a PickTask; later selections reuse the cached one.
		if (panel == null)
			switch (index) {
			case 1:
				panel = new PickTask((Game) super.config);
				break;
			case 2:
				break;

			default:
				panel = new BattleTask(super.config);
			}
		// Whatever register returns replaces the cached panel.
		panel = super.config.setCurrentPage(panel);
		this.panels[index] = panel;
		panel.setScreen(super.display, super.returnScreen);
	}

	protected final void buildItems() {
		// The array is kept across initItems calls so cached panels survive a rebuild.
		if (this.panels == null)
			this.panels = new Controllable[TASK_NAMES.length];

		this.taskGroup = new OptionGroup("任务", TASK_NAMES);

		// The option whose cached panel is the game's active panel is preselected; otherwise it
		// stays at option 0.
		Controllable panel = super.config.getCurrentPage();
		int index = 0;
		if ((panel != null) && (this.panels != null))
			for (int i = 0; i < this.panels.length; i++)
				if (panel == this.panels[i]) {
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
