/**
 * Marker for anything handed to a cipher's init: a key, or nothing.
 */
public interface CipherParameters {
}
