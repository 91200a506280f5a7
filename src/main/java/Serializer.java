import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads the record bodies of RecordStorage through StoredObject.
 */
public final class Serializer {
    private Serializer() {
    }

    public static void write(Object o, DataOutputStream out) throws IOException {
        ((StoredObject) o).save(out);
    }

    /**
     * Loads into the given object and returns it.
     */
    public static Object read(StoredObject factory, DataInputStream in) throws IOException {
        factory.load(in);
        return factory;
    }
}
