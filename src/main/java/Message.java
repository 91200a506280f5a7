/**
 * An outgoing packet body, opcode first (code128 is the exception).
 */
public interface Message {
    byte[] getBytes();
}
