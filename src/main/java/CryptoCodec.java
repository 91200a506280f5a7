/**
 * Encrypts and decrypts byte arrays with the given block cipher, run in CBC mode through a
 * buffered wrapper, using one key for both directions. Each call initializes the shared engine for
 * its direction before processing the input. The public methods are synchronized so that one call
 * cannot reinitialize the engine while another is running.
 */
public final class CryptoCodec {
    private BufferedBlockCipher engine;
    private KeyParameter key;

    public CryptoCodec(BlockCipher spec, byte[] keyData) {
        this.engine = new BufferedBlockCipher(new CbcBlockCipher(spec));
        this.key = new KeyParameter(keyData);
    }

    /**
     * getBytes uses the platform's default encoding, so the same key string can give different key
     * bytes on different devices.
     */
    public CryptoCodec(BlockCipher spec, String keyStr) {
        this(spec, keyStr.getBytes());
    }

    /**
     * getOutputSize gives an upper bound. processBytes writes the blocks it can complete, doFinal
     * adds the rest at the current offset, and the sum is the real length.
     */
    private byte[] process(byte[] input) throws CipherException {
        byte[] temp = new byte[engine.getOutputSize(input.length)];
        int count = engine.processBytes(input, 0, input.length, temp, 0);
        count += engine.doFinal(temp, count);
        // trim the buffer when the final output is shorter than the estimate
        if (count < temp.length) {
            byte[] out = new byte[count];
            System.arraycopy(temp, 0, out, 0, count);
            return out;
        }
        return temp;
    }

    /**
     * Null or empty input returns a new empty array without touching the engine.
     */
    public final synchronized byte[] encrypt(byte[] data) throws CipherException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        this.engine.init(true, this.key);
        return process(data);
    }

    public final synchronized byte[] decrypt(byte[] data) throws CipherException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        this.engine.init(false, this.key);
        return process(data);
    }
}
