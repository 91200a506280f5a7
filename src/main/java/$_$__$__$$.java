import java.io.IOException;
import java.io.InputStream;

/**
 * The stream decompress reads through. No compression format is named by the code, so the bytes
 * pass through unchanged, at most length of them.
 */
public final class $_$__$__$$ extends InputStream {
    private final InputStream in;

    private int remaining;

    public $_$__$__$$(InputStream in, int length) {
        this.in = in;
        this.remaining = length;
    }

    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b == -1) {
            remaining = 0;
        } else {
            remaining--;
        }
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int count = in.read(buffer, offset, Math.min(length, remaining));
        if (count == -1) {
            remaining = 0;
        } else {
            remaining -= count;
        }
        return count;
    }

    public int available() throws IOException {
        return Math.min(in.available(), remaining);
    }

    public void close() throws IOException {
        in.close();
    }
}
