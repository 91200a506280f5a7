/**
 * Thrown when an output buffer is too short or an input has the wrong length. Unchecked.
 */
public class DataLengthException extends RuntimeException {
    public DataLengthException(String message) {
        super(message);
    }
}
