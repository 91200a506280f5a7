/*
 * Loads face names once, when the class initialises, from the /list.dat resource: newline bytes
 * split it into lines and each line becomes one name. Lookups then map a face number to its name
 * and a name back to its number.
 */
import java.io.IOException;
import java.util.Vector;

    public final class FaceNames {
        private static String[] names = new String[0];

        static {
            try {
                byte[] data = BaseMidlet.readResource("/list.dat"); if (data == null) throw new IOException("/list.dat");
                Vector list = new Vector();
                for (int start = 0; start < data.length; ) {
                    int end = start;
                    while (end < data.length && data[end] != 0x0A)
                        end++;
                    // An empty line ends the list, and names is assigned only here; if none is
                    // reached, or the resource cannot be read, names stays empty and getName
                    // answers no_face.
                    if (end == start) {
                        names = new String[list.size()];
                        list.copyInto(names);
                        break;
                    }
                    byte[] line = new byte[end - start];
                    System.arraycopy(data, start, line, 0, line.length);
                    list.addElement(new String(line));
                    start = end + 1;
                }
            } catch (IOException e) {
            }
        }

        public static String getName(int i) {
            return (i >= 0) && (i < names.length) ? names[i] : "no_face";
        }

        public static int indexOf(String s) {
            for (int i = 0; i < names.length; i++)
                if (names[i].equals(s))
                    return i;
            return -1;
        }
    }
