/**
 * Adapts a Bouncy Castle block engine to this project's BlockCipher. The engine gets the bytes of
 * a KeyParameter; any other parameters are ignored.
 */
class BcBlock implements BlockCipher {
    private final org.bouncycastle.crypto.BlockCipher engine;

    BcBlock(org.bouncycastle.crypto.BlockCipher engine) {
        this.engine = engine;
    }

    public void init(boolean forEncryption, CipherParameters params) {
        if (params instanceof KeyParameter) {
            engine.init(forEncryption,
                    new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) params).getKey()));
        }
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        return engine.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        engine.reset();
    }
}
