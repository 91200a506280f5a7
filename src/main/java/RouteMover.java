/*
 * On arrival, this mover sends the two coordinates from the extra int[] and records the current
 * map's route. The route goes to the battle table, or once to the home table when
 * Settings.recordHomeRoute is set. Movement updates the shared GameConnection position in steps of
 * stepSize per axis.
 */
import java.util.Hashtable;

public final class RouteMover extends AbstractMover {
	public RouteMover(Game game) {
		super(game);
	}

	protected final void onArrived(Object extra) {
		super.onArrived(extra);

		// extra must be an int[] holding at least two values.
		int[] arr = (int[]) extra;

		super.game.getConnection().send(BinaryMessage.code84(arr[0], arr[1]));

		Hashtable table = BattleTask.battleRoutes;
		if (Settings.recordHomeRoute) {
			// The flag is one-shot, so the next arrival records to the battle routes again.
			Settings.recordHomeRoute = false;
			table = BattleTask.homeRoutes;
		}


		// A known route is kept unchanged while the active task is busy.
		if ((super.game.getActiveTask().isRunning())
				&& (table.get(GameConnection.mapName) != null))
			return;

		String type = (table == BattleTask.battleRoutes) ? "战斗" : "回城";
		super.game.getMainForm().log(
				new StringBuffer("[").append(type).append("路线]记录[")
						.append(GameConnection.mapName).append("]的去路").toString());

		// Entry layout: 0, the two extra coordinates, then targetX and targetY.
		table.put(GameConnection.mapName, new int[] { 0, arr[0], arr[1],
				super.targetX, super.targetY });
	}

	protected final boolean needsMove(int x, int y) {
		if (super.distance(x, y, GameConnection.posX, GameConnection.posY) <= 0)
			return false;
		return super.needsMove(x, y);
	}

	private static int stepSize = 3;

	protected final void step(int x, int y) {
		x = super.stepToward(GameConnection.posX, x, stepSize);
		y = super.stepToward(GameConnection.posY, y, stepSize);

		GameConnection.posX = x;
		GameConnection.posY = y;
		GameConnection.showPosition();
	}
}
