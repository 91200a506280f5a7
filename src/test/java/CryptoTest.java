/*
 * Tests the cipher, block-parsing and hashing helpers on fixed inputs and checks for exact bytes
 * or lengths. Each cipher test builds its codec from GameConnection.createCipher by engine number,
 * so the expected lengths also fix those engines' block sizes. The Entry tests wrap each payload
 * in the 10-byte header that block builds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class CryptoTest {
    /**
     * Eighteen bytes is not a whole number of blocks, so padding always makes the output longer:
     * 24 bytes with 8-byte blocks and 32 bytes with 16-byte blocks.
     */
    private static final byte[] TEXT = "an eighteen-byte m".getBytes();

    @Test
    public void roundTripEachEngine() throws Exception {
        for (int m = 0; m < 3; m++) {
            CryptoCodec codec = new CryptoCodec(GameConnection.createCipher(m), "CIPHER_KEY");
            byte[] enc = codec.encrypt(TEXT);
            assertEquals(GameConnection.createCipher(m).getBlockSize() == 8 ? 24 : 32, enc.length);
            assertArrayEquals(TEXT, codec.decrypt(enc));
            // the same bytes read from an input offset and written after an output offset
            BufferedBlockCipher engine = new BufferedBlockCipher(new CbcBlockCipher(GameConnection.createCipher(m)));
            engine.init(true, new KeyParameter("CIPHER_KEY".getBytes()));
            byte[] in = new byte[3 + TEXT.length];
            System.arraycopy(TEXT, 0, in, 3, TEXT.length);
            byte[] out = new byte[5 + enc.length];
            // The raw engine reads from input offset 3 and writes at output offset 5. Its bytes
            // must equal the codec's output shifted by 5, with the first 5 bytes left zero, which
            // ties the codec to this CBC engine and key.
            int n = engine.processBytes(in, 3, TEXT.length, out, 5);
            assertEquals(enc.length, n + engine.doFinal(out, 5 + n));
            byte[] expected = new byte[5 + enc.length];
            System.arraycopy(enc, 0, expected, 5, enc.length);
            assertArrayEquals(expected, out);
        }
    }

    @Test
    public void keyChainLengths() throws Exception {
        // the shape of GameConnection's constructor, without its catch: every step must succeed
        String steps = "1021";
        byte[] keyBytes = "CIPHER_KEY".getBytes();
        StringBuffer lengths = new StringBuffer().append(keyBytes.length);
        for (int i = 0; i < steps.length(); ++i) {
            keyBytes = new CryptoCodec(GameConnection.createCipher(steps.charAt(i) - '0'), keyBytes).encrypt(keyBytes);
            lengths.append("->").append(keyBytes.length);
        }
        assertEquals("10->16->24->32->40", lengths.toString());
        // The session codec uses the last step's engine with the final 40-byte key. The alternate
        // codec uses the first step's engine with a separate key.
        CryptoCodec session = new CryptoCodec(GameConnection.createCipher(steps.charAt(steps.length() - 1) - '0'), keyBytes);
        assertArrayEquals(TEXT, session.decrypt(session.encrypt(TEXT)));
        CryptoCodec alt = new CryptoCodec(GameConnection.createCipher(steps.charAt(0) - '0'), "ALT_CIPHER_KEY");
        assertArrayEquals(TEXT, alt.decrypt(alt.encrypt(TEXT)));
    }

    @Test(expected = CipherDataException.class)
    public void corruptedPadRefused() throws Exception {
        CryptoCodec codec = new CryptoCodec(GameConnection.createCipher(1), "CIPHER_KEY");
        // 8 bytes encrypt to a data block and a pad block; the data block alone ends in a 0 "pad"
        byte[] enc = codec.encrypt(new byte[] {1, 2, 3, 4, 5, 6, 7, 0});
        byte[] first = new byte[8];
        System.arraycopy(enc, 0, first, 0, 8);
        // Only the first block is decrypted, so its last plaintext byte, 0, is read as the pad
        // length. The codec must then throw CipherDataException rather than return data.
        codec.decrypt(first);
    }

    @Test
    public void loginReplyDecryptor() throws Exception {
        // The key bytes run 0, 7, 14 up to 105, which makes a 16-byte key for engine 2.
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 7);
        }
        byte[] enc = new CryptoCodec(GameConnection.createCipher(2), key).encrypt(TEXT);
        assertArrayEquals(TEXT, new $_$_$$___$().$_$_$_$_$_(enc, key));
        try {
            // Five bytes are not a whole block, so the decryptor must reject them with an
            // IOException.
            new $_$_$$___$().$_$_$_$_$_(new byte[5], key);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void entryParsesHandBuiltBlock() {
        byte[] payload = {
            7,                      // type
            2, 0, 'a', 'b',         // label, 16-bit little-endian length
            3, 0, 0, 0, 9, 8, 7,    // extra, 32-bit little-endian length
            1, 'T',                 // title
            0, 0, 0, 0,             // skipped
            2, 'S', 's',            // subtitle
            10, 0, 0, 127           // trailing value
        };
        Entry e = new Entry(block(payload));
        assertEquals(7, e.type);
        assertEquals("ab", e.label);
        assertArrayEquals(new byte[] {9, 8, 7}, e.extra);
        assertEquals("T", e.title);
        assertEquals("Ss", e.subtitle);

        // length bytes of 128 and more: a 130-byte title and a 128-byte subtitle
        payload = new byte[7 + 1 + 130 + 4 + 1 + 128 + 4];
        payload[7] = (byte) 130;
        java.util.Arrays.fill(payload, 8, 138, (byte) 'T');
        payload[142] = (byte) 128;
        java.util.Arrays.fill(payload, 143, 271, (byte) 'S');
        e = new Entry(block(payload));
        assertEquals(130, e.title.length());
        assertEquals(128, e.subtitle.length());
    }

    /**
     * The first two header bytes hold the whole block length, low byte first, and bytes 2 to 9
     * stay zero. The 25-byte first payload gives a 35-byte block, stored as 35, 0. The 275-byte
     * second payload gives 285, stored as 0x1D, 0x01.
     */
    private static byte[] block(byte[] payload) {
        byte[] block = new byte[10 + payload.length];
        block[0] = (byte) block.length;
        block[1] = (byte) (block.length >> 8);
        System.arraycopy(payload, 0, block, 10, payload.length);
        return block;
    }

    @Test
    public void md5OfAbc() {
        StringBuffer hex = new StringBuffer();
        byte[] d = Hasher.digest("abc");
        for (int i = 0; i < d.length; i++) {
            // OR-ing with 0x100 forces three hex digits, and substring(1) keeps the last two. A
            // byte 0x09 gives "109" and then "09", so the leading zero is kept.
            hex.append(Integer.toHexString((d[i] & 0xFF) | 0x100).substring(1));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex.toString());
    }
}
