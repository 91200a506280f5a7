/**
 * Little-endian byte helpers for the block parsers and the hasher.
 */
public final class LittleEndian {
    /** 32-bit value, b[off] is the lowest byte. */
    public static int getInt(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    /** 16-bit value, b[off] is the lowest byte. */
    public static short getShort(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    /** UTF-8 text of len bytes; the platform encoding if UTF-8 is missing. */
    public static String getString(byte[] b, int off, int len) {
        try {
            return new String(b, off, len, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(b, off, len);
        }
    }

    /** Copies len bytes from src[off] to the start of dst. */
    public static void copy(byte[] src, int off, byte[] dst, int len) {
        System.arraycopy(src, off, dst, 0, len);
    }

    /** The low byte of each char. */
    public static byte[] toBytes(String s) {
        byte[] out = new byte[s.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) s.charAt(i);
        }
        return out;
    }
}
