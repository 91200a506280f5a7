/*
 * Tests the record-store wrapper, the byte layout of several binary messages and the Settings
 * serialisation without starting the emulator. The class setup installs a proxy MicroEmulator
 * whose only answer is an in-memory record store manager, which RecordStore.openRecordStore needs.
 * The storage test checks both the RecordStorage API and the raw header it keeps in record 1.
 * Settings fields are static, so round trips set them, save, reset them and load back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class ProtocolTest {
    /** RecordStore asks MIDletBridge's emulator for its manager; an in-memory one is enough. */
    @BeforeClass
    public static void emulator() {
        // One manager serves every call, so a store written by one RecordStorage instance is
        // visible to a later one in the same JVM.
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        // Other emulator methods return null; one with a primitive return type
                        // would throw a NullPointerException on unboxing.
                        return m.getName().equals("getRecordStoreManager") ? manager : null;
                    }
                }));
    }

    /** The header record: count, then (UTF name, int id) pairs. */
    private static int headerCount(String store) throws Exception {
        // false: the store must already exist, so this fails if RecordStorage never created it.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        // Record 1 is the header; its first int is the entry count.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        return in.readInt();
    }

    @Test
    public void saveRenameDelete() throws Exception {
        RecordStorage rs = new RecordStorage("t-store");
        Settings.interval = 42;
        rs.save(new Settings(), "a");
        // The first saved object gets record id 2, because record 1 holds the header.
        assertEquals(2, rs.getId("a"));
        try {
            // Saving under a name already mapped throws IOException.
            rs.save(new Settings(), "a");
            fail();
        } catch (IOException expected) {
        }
        // The three-argument save stores under "b" and drops "a": the record keeps id 2 and the
        // header still counts one entry.
        rs.save(new Settings(), "b", "a");
        assertEquals(-1, rs.getId("a"));
        assertEquals(2, rs.getId("b"));
        assertEquals(1, headerCount("t-store"));

        // a second instance reads the mapping back from the header record
        RecordStorage again = new RecordStorage("t-store");
        // A fresh instance reads the mapping from the header.
        assertEquals(2, again.getId("b"));
        // Interval is reset to 0, so only load can bring back 42.
        Settings.interval = 0;
        again.load(new Settings(), "b");
        assertEquals(42, Settings.interval);

        // Deleting removes the record and its header entry (count 0), and loading the deleted name
        // then throws.
        again.delete("b");
        assertEquals(-1, again.getId("b"));
        assertEquals(0, headerCount("t-store"));
        try {
            again.load(new Settings(), "b");
            fail();
        } catch (IOException expected) {
        }
    }
    @Test
    public void code47Bytes() {
        Vector v = new Vector();
        Step a = new Step();
        a.key = 0x01020304;
        a.kind = 5;
        v.addElement(a);
        // code47 writes opcode 47, count 1, the key big-endian as 1 2 3 4, kind 5, then the
        // argument 2 as one byte; singleEntry(9) puts key 9 in the same slot, followed by 0x14 and
        // 6.
        assertArrayEquals(new byte[] {47, 1, 1, 2, 3, 4, 5, 2}, BinaryMessage.code47(v, 2).getBytes());
        assertArrayEquals(new byte[] {47, 1, 0, 0, 0, 9, 0x14, 6}, BinaryMessage.singleEntry(9).getBytes());
    }

    @Test
    public void code128Bytes() {
        // no preamble: the digest short leads
        byte[] v = "1.15.10.0".getBytes();
        // Size 2 + 4 + 1 + 2 + v.length: the digest short, "hp" with its two-byte length, the byte
        // 128, then v with its two-byte length.
        byte[] expected = new byte[2 + 4 + 1 + 2 + v.length];
        byte[] head = {0x12, 0x34, 0, 2, 'h', 'p', (byte) 128, 0, (byte) v.length};
        System.arraycopy(head, 0, expected, 0, head.length);
        System.arraycopy(v, 0, expected, head.length, v.length);
        assertArrayEquals(expected, BinaryMessage.code128("hp", 0x1234).getBytes());
    }

    @Test
    public void bareOpcodeBytes() {
        // The opcode is kept as one byte: 300 - 256 = 44.
        assertArrayEquals(new byte[] {44}, BinaryMessage.bareOpcode(300).getBytes());
    }

    @Test
    public void stringRoundTrip() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Settings.writeString(new DataOutputStream(b), "网络 ok");
        Settings.writeString(new DataOutputStream(b), "");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
        assertEquals("网络 ok", Settings.readString(in));
        assertEquals("", Settings.readString(in));
        // Nothing left over shows each readString consumes exactly what writeString wrote,
        // including the empty string.
        assertEquals(0, in.available());
    }

    @Test
    public void settingsRoundTrip() throws Exception {
        Settings.password = "pw";
        Settings.server = 3;
        // 0x81 is negative as a byte, so the round trip also checks that the sign is kept.
        Settings.channelFlags = (byte) 0x81;
        Settings.saleFilter = "filter";
        Settings.autoAnswer = true;
        Settings.sentence = "hi";
        Settings.interval = 30;
        StoredObject s = new Settings();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        s.save(new DataOutputStream(b));
        byte[] saved = b.toByteArray();
        Settings.password = "";
        Settings.server = 0;
        Settings.channelFlags = 0;
        Settings.saleFilter = "";
        Settings.autoAnswer = false;
        Settings.sentence = "";
        Settings.interval = 0;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
        s.load(in);
        // load must consume exactly the bytes save wrote, no more and no fewer.
        assertEquals(0, in.available());
        assertEquals("pw", Settings.password);
        assertEquals(3, Settings.server);
        assertEquals((byte) 0x81, Settings.channelFlags);
        assertEquals("filter", Settings.saleFilter);
        assertEquals(true, Settings.autoAnswer);
        assertEquals("hi", Settings.sentence);
        assertEquals(30, Settings.interval);
    }
}
