/**
 * State shared by buffering ciphers: the wrapped block cipher, one block of pending input and
 * the direction.
 */
public abstract class CipherBase {
    protected BlockCipher cipher;
    protected byte[] buf;
    protected int bufOff;
    protected boolean forEncryption;

    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    /**
     * Drops any buffered input and resets the wrapped cipher.
     */
    public void reset() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
