/*
 * Runs BaseMidlet's helpers, Base64Coder, the version check and Entry's length check on fixed
 * inputs, and compares exact strings, arrays and pixel orders. Phone.start runs once before any
 * test. The version test reads MainForm's private promptText by reflection.
 * BaseMidlet.latestVersion and UpdateInfo.url are static, so the values that test leaves in them
 * stay for the rest of the run.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The helpers that nothing else in the program calls, each shown working directly. */
public class HelpersTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void base64RoundTrip() throws Exception {
        Base64Coder coder = new Base64Coder();
        String[] plain = {"Man", "Ma", "M", "any carnal pleasure"};
        // Three input bytes make four characters with no padding, two bytes end in one '=', and
        // one byte ends in two.
        String[] coded = {"TWFu", "TWE=", "TQ==", "YW55IGNhcm5hbCBwbGVhc3VyZQ=="};
        for (int i = 0; i < plain.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            coder.encode(plain[i].getBytes(), 0, plain[i].length(), out);
            assertEquals(coded[i], out.toString());
            // The reset keeps the decoded text from being appended after the encoded text.
            out.reset();
            coder.decode(coded[i].getBytes(), 0, coded[i].length(), out);
            assertEquals(plain[i], out.toString());
        }
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // All 256 byte values must survive the static encode and decode, including the high bytes
        // that are negative in Java.
        assertArrayEquals(all, BaseMidlet.decodeBase64(BaseMidlet.encodeBase64(all)));
    }

    @Test
    public void split() {
        // Empty fields between adjacent separators are kept, and an empty input gives one empty
        // string. A two-character separator is matched as a whole, so the dot stays in "y.".
        assertArrayEquals(new String[] {"a", "", "b"}, BaseMidlet.split("a,,b", ","));
        assertArrayEquals(new String[] {""}, BaseMidlet.split("", ","));
        assertArrayEquals(new String[] {"x", "y."}, BaseMidlet.split("x::y.", "::"));
    }

    /**
     * Only the low byte of each pixel is kept, because that byte is where the rotate test stores
     * its letter codes.
     */
    private static int[] pixels(Image img) {
        int[] p = new int[img.getWidth() * img.getHeight()];
        img.getRGB(p, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < p.length; i++) {
            p[i] &= 0xFF;
        }
        return p;
    }

    @Test
    public void rotate() {
        // 3 wide, 2 high: a b c / d e f
        int[] src = new int[6];
        for (int i = 0; i < 6; i++) {
            // Each pixel is opaque and holds a letter code in its low byte, so the expected arrays
            // can be written as letters.
            src[i] = 0xFF000000 | ('a' + i);
        }
        Image img = Image.createRGBImage(src, 3, 2, true);
        // A 90-degree turn is clockwise and swaps width and height, so 3 by 2 becomes 2 by 3 with
        // rows d a, e b, f c. A 270-degree turn gives c f, b e, a d, and 180 degrees reverses the
        // order.
        Image r90 = BaseMidlet.rotate(img, 90);
        assertEquals(2, r90.getWidth());
        assertArrayEquals(new int[] {'d', 'a', 'e', 'b', 'f', 'c'}, pixels(r90));
        assertArrayEquals(new int[] {'f', 'e', 'd', 'c', 'b', 'a'}, pixels(BaseMidlet.rotate(img, 180)));
        assertArrayEquals(new int[] {'c', 'f', 'b', 'e', 'a', 'd'}, pixels(BaseMidlet.rotate(img, 270)));
        // A turn of zero degrees returns the same image. An angle that is not a multiple of 90,
        // here 45, must fail with an IOException.
        assertSame(img, BaseMidlet.rotate(img, 0));
        try {
            BaseMidlet.rotate(img, 45);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
    }

    @Test
    public void encodeUrl() {
        // 网 is E7 BD 91 in UTF-8; é is C3 A9
        assertEquals("a+b%7E%E7%BD%91-%C3%A9", BaseMidlet.encodeUrl("a b~网-é"));
        String plain = "abc.Z_9";
        // A string that needs no change is returned as the same instance.
        assertSame(plain, BaseMidlet.encodeUrl(plain));
    }

    @Test
    public void isqrt() {
        // The root is rounded down, so 15 gives 3 and 99 gives 9. For Integer.MAX_VALUE, 46340
        // squared is 2147395600, which is below it, while 46341 squared is 2147488281, which is
        // above it.
        int[] n = {0, 1, 15, 16, 17, 99, 100, Integer.MAX_VALUE};
        int[] r = {0, 1, 3, 4, 4, 9, 10, 46340};
        for (int i = 0; i < n.length; i++) {
            assertEquals("isqrt(" + n[i] + ")", r[i], BaseMidlet.isqrt(n[i]));
        }
    }

    @Test
    public void decompressInflatesGzip() throws Exception {
        byte[] data = new byte[300]; // more than one 128-byte chunk
        for (int i = 0; i < data.length; i++) {
            // The product i * 31 wraps when cast to a byte, so the data is not a simple run of
            // values.
            data[i] = (byte) (i * 31);
        }
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(packed);
        gz.write(data);
        gz.close();
        assertArrayEquals(data, BaseMidlet.decompress(packed.toByteArray()));
        // not GZIP: nothing is read
        assertEquals(0, BaseMidlet.decompress(data).length);
    }

    @Test
    public void checkVersionPromptsOnlyForNewer() throws Exception {
        Field prompt = MainForm.class.getDeclaredField("promptText");
        prompt.setAccessible(true);
        Game game = (Game) BaseMidlet.getInstance();
        assertEquals("1.0.0", BaseMidlet.version); // from the JAD
        // The test expects a version lower than 1.0.0 to leave both the prompt and latestVersion
        // null.
        game.checkVersion("0.9.9");
        assertNull(prompt.get(game.getMainForm()));
        assertNull(BaseMidlet.latestVersion);
        // A newer "version|url" notice must put the version into the prompt text and into
        // latestVersion, and the part after '|' into UpdateInfo.url.
        game.checkVersion("1.0.1|http://example.invalid/new.jad");
        assertTrue(String.valueOf(prompt.get(game.getMainForm())).indexOf("1.0.1") >= 0);
        assertEquals("1.0.1", BaseMidlet.latestVersion);
        assertEquals("http://example.invalid/new.jad", UpdateInfo.url);
    }

    @Test
    public void entryRefusesWrongDeclaredLength() {
        // The block is 26 bytes long but declares 27. Its first payload byte, 7, would become the
        // type if it were read. Type 0, a null label and parse() returning false therefore show
        // that nothing was read.
        byte[] block = new byte[10 + 16];
        block[0] = (byte) (block.length + 1);
        block[10] = 7;
        Entry e = new Entry(block);
        assertEquals(0, e.type);
        assertNull(e.label);
        assertFalse(e.parse());
    }
}
