/**
 * Told when a move of AbstractMover ends: ok is false when the move was refused.
 */
public interface MoveListener {
    void onMoveEnd(int x, int y, boolean ok);
}
