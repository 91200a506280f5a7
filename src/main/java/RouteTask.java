import java.util.Hashtable;

public final class RouteTask extends Route {
	public RouteTask(Game game) {
		super(game);
	}

	protected final void start(Object extra) {
		super.start(extra);

		int[] arr = (int[]) extra;

		super.game.screen().show(Messages.of(arr[0], arr[1]));

		Hashtable table = ListPanel.battleRoutes;
		// The flag is one-shot. It is cleared here, so only this start records into homeRoutes.
		if (Settings.useAlternate) {
			Settings.useAlternate = false;
			table = ListPanel.homeRoutes;
		}


		// A known route is kept unchanged while the active panel is busy.
		if ((super.game.activePanel().isBusy())
				&& (table.get(GameState.key) != null))
			return;

		String type = (table == ListPanel.battleRoutes) ? "战斗" : "回城";
		super.game.log().append(
				new StringBuffer("[").append(type).append("路线]记录[")
						.append(GameState.key).append("]的去路").toString());

		// Entry layout is {0, arr[0], arr[1], fromX, fromY}; extra must hold at least two ints.
		table.put(GameState.key, new int[] { 0, arr[0], arr[1],
				super.fromX, super.fromY });
	}

	protected final boolean isReachable(int x, int y) {
		// Targets that compare at or below the current position are rejected before the base
		// check.
		if (super.compare(x, y, GameState.x, GameState.y) <= 0)
			return false;
		return super.isReachable(x, y);
	}

	private static int gridSize = 3;

	protected final void setTarget(int x, int y) {
		x = super.wrap(GameState.x, x, gridSize);
		y = super.wrap(GameState.y, y, gridSize);

		GameState.x = x;
		GameState.y = y;
		GameState.refresh();
	}
}
