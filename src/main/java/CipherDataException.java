/**
 * Thrown when decrypted data is malformed, for example a corrupted pad block.
 */
public class CipherDataException extends CipherException {
    public CipherDataException(String message) {
        super(message);
    }
}
