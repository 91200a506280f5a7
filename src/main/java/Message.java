/**
 * An outgoing packet body, opcode first.
 */
public interface Message {
    byte[] getBytes();
}
