/**
 * A cipher that transforms one fixed-size block at a time.
 */
public interface BlockCipher {
    void init(boolean forEncryption, CipherParameters params);

    int getBlockSize();

    /**
     * Transforms the block at in[inOff] into out[outOff] and returns the block size.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
