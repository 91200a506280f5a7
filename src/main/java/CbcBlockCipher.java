/**
 * CBC over a block engine. The chain starts from an all-zero IV at every init and reset.
 */
public final class CbcBlockCipher implements BlockCipher {
    private final BlockCipher engine;
    private final byte[] chain;
    private final byte[] saved;
    private CipherParameters key;
    private boolean forEncryption;

    public CbcBlockCipher(BlockCipher engine) {
        this.engine = engine;
        this.chain = new byte[engine.getBlockSize()];
        this.saved = new byte[engine.getBlockSize()];
    }

    /**
     * A null params (BufferedBlockCipher passes null for IvParameters) keeps the key the engine
     * was given before.
     */
    public void init(boolean forEncryption, CipherParameters params) {
        this.forEncryption = forEncryption;
        reset();
        if (params != null) {
            this.key = params;
        }
        if (this.key != null) {
            engine.init(forEncryption, this.key);
        }
    }

    public int getBlockSize() {
        return chain.length;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        int n = chain.length;
        if (forEncryption) {
            for (int i = 0; i < n; i++) {
                chain[i] ^= in[inOff + i];
            }
            int len = engine.processBlock(chain, 0, out, outOff);
            System.arraycopy(out, outOff, chain, 0, n);
            return len;
        }
        // in and out may be the same array, so the cipher block is kept before it is overwritten
        System.arraycopy(in, inOff, saved, 0, n);
        int len = engine.processBlock(in, inOff, out, outOff);
        for (int i = 0; i < n; i++) {
            out[outOff + i] ^= chain[i];
        }
        System.arraycopy(saved, 0, chain, 0, n);
        return len;
    }

    public void reset() {
        for (int i = 0; i < chain.length; i++) {
            chain[i] = 0;
        }
        engine.reset();
    }
}
