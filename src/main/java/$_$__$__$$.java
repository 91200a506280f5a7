import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The decompressing stream decompress reads through: GZIP data, inflated by java.util.zip, with
 * an input buffer of the given size.
 */
public final class $_$__$__$$ extends GZIPInputStream {
    public $_$__$__$$(InputStream in, int size) throws IOException {
        super(in, size);
    }
}
