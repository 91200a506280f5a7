/**
 * Told when a move of AbstractMover ends: ok is false when the move was refused.
 */
public interface $_$_$_$$__ {
    void $_$_$_$_$_(int x, int y, boolean ok);
}
