import java.io.IOException;

/**
 * Decrypts the licence server's reply with the 16 random bytes sent in the request.
 */
public final class $_$_$$___$ {
    /**
     * Any failure (bad padding, wrong length) comes out as an IOException.
     */
    public byte[] $_$_$_$_$_(byte[] data, byte[] key) throws IOException {
        try {
            return new CryptoCodec(new BcBlock(new org.bouncycastle.crypto.engines.RC6Engine()), key).decrypt(data);
        } catch (CipherException e) {
            throw new IOException(e.getMessage());
        } catch (RuntimeException e) {
            throw new IOException(e.toString());
        }
    }
}
