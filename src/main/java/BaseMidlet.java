/*
 * Base MIDlet that holds the app's shared configuration and state and offers static helpers to the
 * rest of the program. The constructor records the display and the singleton instance. The first
 * startApp builds the main form and reads the JAD properties (user name, gate list, page
 * extension, version). It then opens a record store named after the app and user, and calls the
 * subclass initialize hook. load and saveItem keep StoredObject data in that record store, and
 * setActiveTask uses load when switching the single active Controllable task. The remaining static
 * methods cover image rotation, splitting strings, reading resources and streams, GZIP and Base64,
 * URL encoding, sprite drawing, MIDI playback and integer square roots.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * Runnable and PlayerListener let an instance act as a thread body (run) and as the listener that
 * closes finished MIDI players (playerUpdate).
 */
public abstract class BaseMidlet extends MIDlet implements Runnable, PlayerListener {

    public static String userName = "";
    public static String gateAddress = "203.0.113.10:8080";
    public static String pageExtension = ".page";
    public static String[] gateAddresses = {"203.0.113.20:8080"};
    public static String version = "1.0.0";
    public static String latestVersion;
    private static Random random = new Random();
    public static String appId = "xyol";
    public static String appTitle = "Hành trình hỗ trợ";
    public static boolean useProxy = false;
    public static boolean showBattleInfo;
    private Controllable activeTask;
    protected Display display;
    protected MainForm mainForm;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed MIDlet, or null
     * before any is built.
     */
    private static BaseMidlet instance = null;
    public boolean destroyed;
    /**
     * Starts at -2; isReady reports true only while this equals 1.
     */
    public static byte state = -2;
    protected SocketClient connection;
    /**
     * Stays null if RecordStorage construction fails in startApp; load and saveItem then fail
     * inside their catch-all blocks, so load returns the item unchanged and saveItem does nothing.
     */
    private RecordStorage recordStore;
    private static Image faceImage = null;
    /**
     * Indexed by character code; true marks characters that encode copies through unescaped, and
     * every other character is percent-escaped.
     */
    private static boolean[] allowedChars = new boolean[256];
    private static String defaultEncoding = "UTF-8";

    static {
        // Letters, digits and the five characters " -_.*" are marked; the space is later written
        // as '+'.
        for (int i = 'a'; i <= 'z'; ++i) {
            allowedChars[i] = true;
        }
        for (int i = 'A'; i <= 'Z'; ++i) {
            allowedChars[i] = true;
        }
        for (int i = '0'; i <= '9'; ++i) {
            allowedChars[i] = true;
        }
        allowedChars[' '] = true;
        allowedChars['-'] = true;
        allowedChars['_'] = true;
        allowedChars['.'] = true;
        allowedChars['*'] = true;
    }

    /**
     * Chooses a label by bucket: zero or less, then upper bounds 500, 1500, 2500, 3500 and 4500,
     * then everything above; for example spend 1200 falls into the third bucket.
     */
    public static String getRating(long spend) {
        if (spend <= 0) {
            return "Không biết";
        } else if (spend < 500) {
            return "很好";
        } else if (spend < 1500) {
            return "好";
        } else if (spend < 2500) {
            return "Chung";
        } else if (spend < 3500) {
            return "Bad";
        } else if (spend < 4500) {
            return "差";
        } else {
            return "很差";
        }
    }

    public static int randomSigned(int min, int max) {
        int random = Math.abs(BaseMidlet.random.nextInt());
        int next = random % 0xFF;
        return next - 128;
    }

    /**
     * Overwrites the static appId and appTitle, so the record store name built later in startApp
     * uses the subclass's appId.
     */
    public BaseMidlet(String appId, String appTitle) {
        display = Display.getDisplay(this);
        BaseMidlet.appId = appId;
        BaseMidlet.appTitle = appTitle;
        instance = this;
    }

    /**
     * Nạp dữ liệu đã lưu của item từ bộ nhớ, nếu có.
     */
    public final StoredObject load(StoredObject item) {
        // An item with no name is never persisted and is returned as passed.
        if (item.getName() == null) {
            return item;
        }
        try {
            // getId returning -1 means no record exists under this name, so the caller's object is
            // returned untouched.
            if (recordStore.getId(item.getName()) == -1) {
                return item;
            }
            try {
                return ((StoredObject) recordStore.load(item, item.getName()));
            } catch (IOException ex) {
                // A record that cannot be read is deleted, so the next load returns the fresh item
                // and the next save creates a new record.
                recordStore.delete(item.getName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Ghi dữ liệu của item vào bộ nhớ.
     */
    public final void saveItem(StoredObject item) {
        if (item.getName() == null) {
            return;
        }
        try {
            // An existing record is overwritten through the three-argument save; otherwise the
            // two-argument save creates one.
            if (recordStore.getId(item.getName()) != -1) {
                recordStore.save(item, item.getName(), item.getName());
            } else {
                recordStore.save(item, item.getName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * The game connection.
     */
    public final SocketClient getConnection() {
        return connection;
    }

    /**
     * Marks the MIDlet as destroyed and releases the main form and display.
     */
    protected final void destroyApp(boolean unconditional) {
        destroyed = true;
        mainForm = null;
        display = null;
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Setup runs only while mainForm is null; later calls such as resuming after pauseApp only
        // show the form again.
        if (mainForm == null) {
            mainForm = createMainForm();
            display.setCurrent(mainForm);
            // userName stays null when the property is absent, and string concatenation then makes
            // the record store name end in "-null".
            userName = getAppProperty("username");
            if (userName != null) {
                userName = userName.trim();
            }
            // Gates come from "gate" and then "gate1" to "gate9", in that order. The first becomes
            // gateAddress. With none, the defaults stay.
            Vector gates = new Vector();
            String gate = getAppProperty("gate");
            if (gate != null) {
                gates.addElement(gate.trim());
            }
            // Checks gate1 through gate9; for example, with only "gate" and "gate3" set,
            // gateAddresses becomes those two values in that order.
            final int length = 10;
            for (int i = 1; i < length; i++) {
                gate = getAppProperty("gate" + i);
                if (gate != null) {
                    gates.addElement(gate.trim());
                }
            }
            if (!gates.isEmpty()) {
                gateAddresses = new String[gates.size()];
                gates.copyInto(gateAddresses);
                gateAddress = gateAddresses[0];
            }
            String applicationExtension = getAppProperty("extension");
            if (applicationExtension != null) {
                pageExtension = applicationExtension;
            }
            version = getAppProperty("MIDlet-Version");
            try {
                // Naming the store appId-userName keeps each user's saved items apart.
                recordStore = new RecordStorage(appId + '-' + userName);
            } catch (IOException ex) {
                mainForm.log("Bộ nhớ khởi tạo kô thành công");
            }
            // initialize runs even when the record store could not be opened; only a log line
            // marks that failure.
            initialize();
        }
        mainForm.show();
    }

    protected abstract void initialize();

    protected abstract MainForm createMainForm();

    public static BaseMidlet getInstance() {
        return instance;
    }

    public final MainForm getMainForm() {
        return mainForm;
    }

    /**
     * Angles are clockwise: at 90, a source pixel (x, y) lands at row x, column height-1-y of an
     * image height pixels wide. For a 2x3 image, pixel (0,0) goes to index 0*3+2 = 2, the
     * top-right corner of the 3x2 result.
     */
    public static final Image rotate(Image original, int rotateDegree) {
        if (rotateDegree == 0) {
            return original;
        } else if (rotateDegree != 180 && rotateDegree != 90 && rotateDegree != 270) {
            // Any angle other than 0, 90, 180 or 270 throws an IOException without declaring it.
            throw sneakyThrow(new IOException("Invalid angle"));
        }
        int width = original.getWidth();
        int height = original.getHeight();
        // Only one source row is read at a time, but the output buffer holds the whole image.
        int[] rawInput = new int[width];
        int[] rawOutput = new int[width * height];
        int rotatedWidth = height;
        int rotatedHeight = width;
        for (int y = 0; y < height; y++) {
            original.getRGB(rawInput, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int destPos;
                switch (rotateDegree) {
                    case 90: {
                        destPos = x * height + (height - y - 1);
                        break;
                    }
                    case 270: {
                        destPos = (width - x - 1) * height + y;
                        break;
                    }
                    default: {
                        // For 180 the flat index is reversed, so the last source pixel becomes the
                        // first.
                        destPos = width * height - (y * width + x) - 1;
                        break;
                    }
                }
                rawOutput[destPos] = rawInput[x];
            }
        }
        // Quarter turns swap width and height; the true flag keeps the alpha channel.
        if (rotateDegree == 90 || rotateDegree == 270) {
            return Image.createRGBImage(rawOutput, rotatedWidth, rotatedHeight, true);
        } else {
            return Image.createRGBImage(rawOutput, width, height, true);
        }
    }

    /**
     * The separator is matched as a literal substring, not a pattern. For example split("a,,b",
     * ",") gives {"a", "", "b"}, and a string without the separator gives a one-element array.
     */
    public static final String[] split(String original, String regex) {
        Vector nodes = new Vector();
        int index = original.indexOf(regex);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + regex.length());
            index = original.indexOf(regex);
        }
        nodes.addElement(original);
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);
            }
            return result;
        }
        return result;
    }

    /**
     * Lookup goes through BaseMidlet's class, so paths should start with '/' to resolve from the jar
     * root. Returns null when the resource is missing or reading fails.
     */
    public static final byte[] readResource(String path) {
        return readResource(path, BaseMidlet.class);
    }

    /**
     * Reads in 128-byte chunks; any exception leaves buf null, so callers see null for both a
     * missing resource and a failed read.
     */
    private static byte[] readResource(String path, Class clazz) {
        byte[] buf = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = clazz.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            byte[] tbuf = new byte[128];
            out = new ByteArrayOutputStream();
            int cnt = 0;
            while ((cnt = in.read(tbuf)) != -1) {
                out.write(tbuf, 0, cnt);
            }
            buf = out.toByteArray();
        } catch (Exception e) {
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        return buf;
    }

    public static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (Exception e) {
        }
    }

    public static void closeQuietly(Connection con) {
        if (con == null) {
            return;
        }
        try {
            con.close();
        } catch (Exception e) {
        }
    }

    public static final void drawFace(Graphics g, int x, int y, int face) {
        if (faceImage == null) {
            try {
                // Loaded once on first use and cached in the static field for later calls.
                faceImage = Image.createImage("/faces.png");
            } catch (IOException ex) {
            }
        }
        final int clipH = g.getClipHeight();
        final int clipW = g.getClipWidth();
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        // The 16x16 clip shows a single cell of faces.png, which holds 16-pixel cells in rows of
        // nine.
        g.setClip(x, y, 16, 16);
        // The whole sheet is shifted so the chosen cell sits at (x, y); face 11 gives column 2 and
        // row 1, drawing the sheet at x-32, y-16.
        g.drawImage(faceImage, x - ((face % 9) << 4), y - ((face / 9) << 4), Graphics.TOP | Graphics.LEFT);
        // Restores the caller's clip so later drawing is not limited to the face cell.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final Controllable getActiveTask() {
        return this.activeTask;
    }

    /**
     * A task of the same class as the active one is not loaded; the active task is returned and no
     * switch happens. Otherwise the old task's calls run before the new task is loaded through
     * load.
     */
    public final Controllable setActiveTask(Controllable newTask) {
        // A task of the same class is treated as already active; the newly passed object is
        // discarded, not loaded.
        if (activeTask != null && newTask.getClass() == activeTask.getClass()) {
            return activeTask;
        }
        // The old task is stopped only while it is running, but it is always released before the
        // new one takes its place.
        if (this.activeTask != null && this.activeTask.isRunning()) {
            this.activeTask.stop();
        }
        if (this.activeTask != null) {
            this.activeTask.release();
        }
        this.activeTask = (Controllable) this.load(newTask);
        // reload runs after load, so the task starts from any state restored from storage.
        this.activeTask.reload();
        return this.activeTask;
    }

    public static boolean isReady() {
        if (BaseMidlet.state == 1) {
            return true;
        }
        return false;
    }

    public void run() {
        $_$_$$_$__.$_$_$_$_$_();
    }

    /**
     * update has the form "version" or "version|url". The URL after '|' is trimmed and kept only
     * when non-empty. Every exception is ignored.
     */
    protected final void checkVersion(String update) {
        try {
            // For example "2.0|x" stores "x" as the update URL and compares "2.0"; input without
            // '|' is compared as a whole.
            final int separator = update.indexOf('|');
            if (separator != -1) {
                final String updateUrl = update.substring(separator + 1).trim();
                if (updateUrl.length() > 0) {
                    UpdateInfo.url = updateUrl;
                }
                update = update.substring(0, separator);
            }
            Version currentVersion = new Version(BaseMidlet.version);
            Version oldVersion = new Version(update);
            // Only a strictly newer remote version sets latestVersion and shows the update prompt,
            // with mainForm as its listener.
            if (oldVersion.isNewerThan(currentVersion)) {
                BaseMidlet.latestVersion = update;
                mainForm.prompt(new StringBuffer()
                        .append("Cập nhâp phiên bản")
                        .append(oldVersion)
                        .append(", phiên bản hiện tại")
                        .append(currentVersion)
                        .append("Ðã hết hạn")
                        .toString(),
                        MainForm.UPDATE_ITEM, null, mainForm);
            }
        } catch (Exception ex) {
        }
    }

    public static byte[] decompress(byte[] attachmentImage) {
        GZIPInputStream in = null;
        ByteArrayOutputStream out = null;
        ByteArrayInputStream attachment = null;
        try {
            out = new ByteArrayOutputStream();
            attachment = new ByteArrayInputStream(attachmentImage);
            in = new GZIPInputStream(attachment, attachmentImage.length);
            byte[] buffer = new byte[128];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(attachment);
            closeQuietly(in);
        }
        // Calling toByteArray after close is allowed because closing a ByteArrayOutputStream keeps
        // its contents.
        return out.toByteArray();
    }

    public static void readFully(InputStream in, byte[] buffer) {
        try {
            int done = 0;
            // Loops until the buffer is exactly full; a zero-length buffer returns at once without
            // reading.
            while (done != buffer.length) {
                if (done > buffer.length) {
                    new StringBuffer().append("warning: read too big -> ")
                            .append(done).toString();
                    return;
                } else {
                    final int read = in.read(buffer, done, buffer.length - done);
                    // End of stream before the buffer is full throws an IOException, which is
                    // rethrown below without being declared.
                    if (read < 0) { throw new IOException("end of stream"); } else if (read > 0) {
                        done += read;
                    }
                    // Sleeps 100 ms after each partial read, so slow streams are polled rather
                    // than read in a tight loop.
                    if (done < buffer.length) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Phát một tệp MIDI lấy từ tài nguyên của ứng dụng.
     */
    public static void playMidi(String midi, PlayerListener listener) {
        if (midi == null) {
            return;
        }
        // Resource paths resolve as readResource describes; a missing file means silently no
        // sound.
        final byte[] data = BaseMidlet.readResource(midi);
        if (data == null) {
            return;
        }
        Player player = null;
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            player.addPlayerListener(listener);
            player.start();
        } catch (Exception ex) {
            // The player is closed if creation, registration or start fails, so a failed start
            // does not keep it allocated.
            if (player != null) {
                player.close();
            }
        }
    }

    /**
     * For example "abc" becomes "{abc}"; null stays null.
     */
    public String bracket(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        buffer.append(value);
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Returns the event unchanged; the method is not final, so subclasses can override it.
     */
    public String transform(String event) {
        return event;
    }

    public static byte[] encodeBase64(byte[] bytes) {
        // Four output characters per started group of three input bytes; 5 bytes gives ((5+2)/3)*4
        // = 8. This is only the buffer's initial capacity.
        int expectedSize = (((bytes.length + 2) / 3) << 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream(expectedSize);
        Base64Coder base64 = new Base64Coder();
        try {
            base64.encode(bytes, 0, bytes.length, out);
        } catch (IOException ex) {
            // The IOException is wrapped in an unchecked exception carrying its text.
            throw new RuntimeException("exception encoding base64 string: " + ex);
        }
        return out.toByteArray();
    }

    /**
     * Decode a byte array of characters into a byte array of bytes.
     *
     * @param bytes the base64 character data
     *
     * @return a byte array containing binary data
     */
    public static byte[] decodeBase64(byte[] bytes) {
        // An initial capacity of three bytes per four characters; 8 characters gives 6. Padding
        // can make the real output shorter.
        int expectedSize = (bytes.length / 4) * 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream(expectedSize);
        Base64Coder base64 = new Base64Coder();
        try {
            base64.decode(bytes, 0, bytes.length, out);
        } catch (IOException ex) {
            throw new RuntimeException("exception decoding base64 string: " + ex);
        }
        return out.toByteArray();
    }

    public void playerUpdate(Player player, String event, Object o) {
        if (event == PlayerListener.END_OF_MEDIA) {
            // deallocate then close frees the player's resources once playback has ended.
            player.deallocate();
            player.close();
        }
    }

    public static boolean isDigit(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Defaults that return 0; isDead depends on getHp.
     */
    public int getMode() {
        return 0;
    }

    public int getHp() {
        return 0;
    }

    public int getIndex() {
        return 0;
    }

    public int getLevel() {
        return 0;
    }

    /**
     * true unless a subclass makes getHp return a positive value.
     */
    public final boolean isDead() {
        return getHp() <= 0;
    }

    /**
     * For example 255 becomes "0xFF", since the hex digits are uppercased.
     */
    public static String hexString(int value) {
        return new StringBuffer().append("0x").append(Integer.toHexString(value).toUpperCase()).toString();
    }

    public static String encodeUrl(String s) {
        return encode(s, defaultEncoding);
    }

    /**
     * URL-encodes s with the given charset; spaces become '+'. Returns s
     * itself when nothing had to change.
     */
    private static String encode(String s, String charset) {
        boolean needToChange = false;
        boolean wroteUnencodedChar = false;
        StringBuffer out = new StringBuffer(s.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            // An unsupported charset falls back to UTF-8; if that also failed, writer would stay
            // null.
            writer = new OutputStreamWriter(buf, charset);
        } catch (UnsupportedEncodingException uee) {
            try {
                writer = new OutputStreamWriter(buf, defaultEncoding);
            } catch (UnsupportedEncodingException ex) {
            }
        }
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            // Codes of 256 and above are never looked up in the table and always take the escaping
            // branch.
            if (c < 256 && allowedChars[c]) {
                if (c == ' ') {
                    c = '+';
                    needToChange = true;
                }
                out.append((char) c);
                wroteUnencodedChar = true;
            } else {
                try {
                    // A fresh writer after a run of unescaped characters keeps any encoder state
                    // from an earlier escaped run from affecting this one.
                    if (wroteUnencodedChar) {
                        writer = new OutputStreamWriter(buf, charset);
                        wroteUnencodedChar = false;
                    }
                    if (writer != null) {
                        writer.write(c);
                    }
                    // A high surrogate followed by a low surrogate is written as one pair, so a
                    // supplementary character encodes as a single four-byte UTF-8 sequence, not
                    // two broken halves.
                    if (c >= 0xD800 && c <= 0xDBFF) {
                        if (((i + 1) < s.length())) {
                            int d = s.charAt(i + 1);
                            if ((d >= 0xDC00) && (d <= 0xDFFF)) {
                                writer.write(d);
                                i++;
                            }
                        }
                    }
                    // flush pushes the writer's pending bytes into buf before they are read.
                    writer.flush();
                } catch (IOException ex) {
                    // A failed write drops this character from the output and clears any partial
                    // bytes.
                    buf.reset();
                    continue;
                }
                byte[] ba = buf.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    out.append('%');
                    // Each byte becomes '%' and two hex digits; hexDigit yields lowercase, so
                    // subtracting 32 gives uppercase. For 'é' in UTF-8 the bytes 0xC3 and 0xA9
                    // become "%C3%A9".
                    char ch = hexDigit(ba[j] >> 4 & 0xF, 16);
                    if (isAsciiLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                    ch = hexDigit(ba[j] & 0xF, 16);
                    if (isAsciiLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                }
                buf.reset();
                needToChange = true;
            }
        }
        // When no character was replaced or escaped, the original string object is returned.
        return (needToChange ? out.toString() : s);
    }

    private static boolean isAsciiLetter(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;
    }

    /**
     * Values outside 0..base-1 return the zero character.
     */
    private static char hexDigit(int x, int base) {
        if ((x < base) && (x >= 0)) {
            if (x < 10) {
                return (char) ('0' + x);
            } else {
                return (char) ('a' + (x - 10));
            }
        } else {
            return 0;
        }
    }

    /**
     * Integer square root, computed bit by bit.
     */
    public static int isqrt(int n) {
        // Bit-pair square root: tests each power of four from 2^30 downward and builds the floor
        // of the root. For n = 10, bit 4 leaves n = 6 and root = 4, and bit 1 leaves n = 1 and
        // root = 3, returning 3. Negative n returns 0.
        int root = 0;
        for (int bit = 0x40000000; bit > 0; bit >>= 2) {
            if (n >= root + bit) {
                n -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)" so the compiler accepts it; the method never returns.
        throw (T) thrown;
    }
}
