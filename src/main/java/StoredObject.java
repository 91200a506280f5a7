import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Something kept in the record store under its name.
 */
public interface StoredObject {
    String getName();

    void load(DataInputStream in) throws IOException;

    void save(DataOutputStream out) throws IOException;
}
