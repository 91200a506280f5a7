/*
 * Builds outgoing binary commands as BinaryMessage objects, with one static factory per command.
 * Most factories write an opcode byte and then their fields in big-endian order through a
 * DataOutputStream over a ByteArrayOutputStream. They take the buffer with toByteArray, close both
 * streams in finally, and return null if an IOException occurs. Strings go through
 * Settings.writeString everywhere except code128, which uses writeUTF, and code11, code82 and
 * code128 read static fields or Settings.sendsHeader when they are called. singleEntry and code11
 * delegate to code47 and encodeFlagged, while bareOpcode builds its one-byte array directly.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** A Message backed by an in-memory byte[] payload. */
public final class BinaryMessage implements Message {

    /**
     * The encoded command exactly as a factory produced it; the constructor sets it and nothing in
     * this class reassigns it.
     */
    private byte[] bytes;

    /**
     * Private, so instances come only from the static factories, each passing an array freshly
     * made by toByteArray or, in bareOpcode, a new one-byte array.
     */
    private BinaryMessage(byte[] bytes) { this.bytes = bytes; }

    /**
     * Returns the held array itself rather than a copy, so a caller that writes into it changes
     * what this message carries.
     */
    public final byte[] getBytes() { return bytes; }

    //
    // Factories for wire commands.
    //

    public static Message code71(int a) {
        // Both streams are declared outside the try and start as null because the finally block
        // refers to them, and Java requires them to be definitely assigned there.
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Layout is opcode 71 then a as a big-endian short, 3 bytes in all; writeShort keeps
            // only the low 16 bits, so 70000 goes out as 4464.
            d.writeByte(71);
            d.writeShort(a);
            // toByteArray is taken before finally runs, so closing the streams afterwards cannot
            // change the returned bytes.
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            // Any IOException from the writes yields null instead of a message, so callers of
            // every stream-based factory here must handle a null result.
            return null;
        } finally {
            // d is closed before b; closing a DataOutputStream also closes the stream it wraps,
            // and closing a ByteArrayOutputStream leaves its buffer untouched.
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code84(int code, int move) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(84);
            // code and move each keep only their low 16 bits, like every writeShort in this class.
            d.writeShort(code);
            d.writeShort(move);
            Settings.writeString(d, "");
            // The message ends with two fixed 8-byte values. Together with the two shorts and the
            // opcode, the fixed part is 21 bytes plus whatever Settings.writeString emits for the
            // empty string.
            d.writeLong(6442450957L);
            d.writeLong(0L);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code83(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Same 3-byte shape as code71 and code41, differing only in the opcode byte.
            d.writeByte(83);
            d.writeShort(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code128(String loginName, int digestInt) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Unlike the other factories, this message does not start with its opcode. When
            // Settings.sendsHeader() is false, digestInt leads as a short. Otherwise the login
            // name comes first and opcode 128 follows it.
            if (!Settings.sendsHeader()) d.writeShort(digestInt);
            // writeUTF emits a 2-byte length and then modified UTF-8. A name that encodes to more
            // than 65535 bytes throws UTFDataFormatException, an IOException, so the factory
            // returns null. When sendsHeader is true, digestInt is not written at all.
            d.writeUTF(loginName);
            // writeByte keeps the low 8 bits, so 128 goes out as the byte 0x80. Example with
            // sendsHeader false and name "ab": 2 digest bytes, 2 length bytes, 2 name bytes, the
            // opcode byte, then 2 length bytes and 9 version bytes, for 18 bytes in all.
            d.writeByte(128);
            // The same version literal is sent by code1 through Settings.writeString. Keep the two in
            // step.
            d.writeUTF("1.15.10.0");
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code92(String a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(92);
            // The string follows the opcode in whatever encoding Settings.writeString uses, so the
            // message length depends on it.
            Settings.writeString(d, a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code1(String loginName, String password) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Layout is opcode 1, the login name, the password, a 4-byte zero int and then the
            // version string. The three strings share Settings.writeString's encoding, which sets
            // the total length.
            d.writeByte(1);
            Settings.writeString(d, loginName);
            Settings.writeString(d, password);
            d.writeInt(0);
            Settings.writeString(d, "1.15.10.0");
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code138(int a, String b) {
        ByteArrayOutputStream bo = null;
        DataOutputStream      d  = null;
        try {
            bo = new ByteArrayOutputStream();
            d  = new DataOutputStream(bo);
            // Opcode 138 is above 127, so writeByte sends its low 8 bits as the single byte 0x8A.
            d.writeByte(138);
            // a goes out as a full 4-byte int, unlike the shorts in the smaller factories, and the
            // string follows it.
            d.writeInt(a);
            Settings.writeString(d, b);
            return new BinaryMessage(bo.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(bo);
        }
    }

    /* code47's per-entry body is a sequence of (int, byte, byte) triples. */
    public static Message code47(Vector entries, int subtype) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(47);
            // The count takes one byte: write(int) keeps only the low 8 bits of size(), so three
            // entries give the byte 0x03.
            d.write(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                // Every element must be a Step. Any other type throws ClassCastException, which
                // is not caught here.
                Step e = (Step) entries.elementAt(i);
                d.writeInt(e.key);
                d.write(e.kind);
                // The same subtype byte is repeated in every triple, so each entry takes 6 bytes
                // and n entries give 2 + 6n bytes in all.
                d.write(subtype);
            }
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    /**
     * Wraps path in one Step with kind 0x14 and sends it through code47 with subtype 6. The result
     * is the 8-byte message 47, 1, path as 4 bytes, 0x14, 6.
     */
    public static Message singleEntry(int path) {
        Vector      list = new Vector();
        Step e    = new Step();
        e.key  = path;
        e.kind = 0x14;
        list.addElement(e);
        return code47(list, 6);
    }

    public static Message code41(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(41);
            // Opcode 41 then a short, 3 bytes, with a truncated to its low 16 bits.
            d.writeShort(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code226(byte[] bytes) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(226);
            // The length prefix is bytes.length as a short, and the raw bytes follow, so 5 input
            // bytes give an 8-byte message. A null array throws NullPointerException, which is not
            // caught.
            d.writeShort(bytes.length);
            d.write(bytes);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code42(int a, boolean b) {
        ByteArrayOutputStream bo = null;
        DataOutputStream      d  = null;
        try {
            bo = new ByteArrayOutputStream();
            d  = new DataOutputStream(bo);
            d.writeByte(42);
            // The boolean is written before the short, the reverse of the parameter order;
            // writeBoolean emits 1 for true and 0 for false, for 4 bytes in all.
            d.writeBoolean(b);
            d.writeShort(a);
            return new BinaryMessage(bo.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(bo);
        }
    }

    public static Message code78(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(78);
            // Opcode 78 then a as a 4-byte int, 5 bytes.
            d.writeInt(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code100(byte a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(100);
            // The second byte is a unchanged, so this message is always 2 bytes.
            d.writeByte(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code16() {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(16);
            // Takes no input and always produces the two bytes 16, 1.
            d.writeByte(1);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code132() {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(132);
            // writeByte(-1) emits 0xFF; with the zero short the message is 4 bytes and identical
            // on every call.
            d.writeByte(-1);
            d.writeShort(0);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code129() {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(129);
            // A constant 11 followed by five zero ints, giving the same 22 bytes on every call.
            d.writeByte(11);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code77(int code, int[] ids) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(77);
            d.writeShort(code);
            // The count byte keeps only the low 8 bits of ids.length, and each id follows as 4
            // bytes, so n ids give 4 + 4n bytes; two ids make 12. A null array throws
            // NullPointerException, which is not caught.
            d.write(ids.length);
            for (int i = 0; i < ids.length; i++) d.writeInt(ids[i]);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    /**
     * Both GameConnection fields are read each time code11 runs, so a change to them between calls
     * changes the type and mode bytes that are sent.
     */
    public static Message code11(int id, int kind, boolean newState) {
        // Passes GameConnection.levelId and GameConnection.zoneId of the current map as the type
        // and mode bytes.
        return encodeFlagged(id, kind, GameConnection.levelId, GameConnection.zoneId, newState);
    }

    /* Builder for code11. */
    private static Message encodeFlagged(int id, int kind, int typeByte, int modeByte, boolean newState) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Layout is opcode, typeByte, modeByte, id as 4 bytes, the newState byte and then
            // kind, 9 bytes in all. kind comes last although it is the second parameter, and
            // typeByte, modeByte and kind keep only their low 8 bits.
            d.writeByte(11);
            d.writeByte(typeByte);
            d.writeByte(modeByte);
            d.writeInt(id);
            d.writeBoolean(newState);
            d.writeByte(kind);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code80(String a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(80);
            Settings.writeString(d, a);
            // A constant 2 always follows the string, so the message is the opcode, the encoded
            // string and one trailing byte.
            d.writeByte(2);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code109() {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(109);
            // -1 as an int is four 0xFF bytes, so this message is always the same 5 bytes.
            d.writeInt(-1);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code17(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(17);
            // Opcode 17 then a as a 4-byte int, 5 bytes.
            d.writeInt(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code7(int[] numbers) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(7);
            // Same count-byte shape as code77 without the short. An empty array gives the 2 bytes
            // 7, 0, and n numbers give 2 + 4n bytes.
            d.write(numbers.length);
            for (int i = 0; i < numbers.length; i++) d.writeInt(numbers[i]);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code0(int a, int b) {
        ByteArrayOutputStream bo = null;
        DataOutputStream      d  = null;
        try {
            bo = new ByteArrayOutputStream();
            d  = new DataOutputStream(bo);
            d.writeByte(0);
            // a and b each keep only their low 8 bits, and a constant 1 follows, for 4 bytes in
            // all.
            d.writeByte(a);
            d.writeByte(b);
            d.writeByte(1);
            return new BinaryMessage(bo.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(bo);
        }
    }

    /* code82 ends with the two long values GameConnection.bitsHigh and bitsLow. */
    public static Message code82(int a, int flag) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(82);
            d.writeShort(a);
            d.writeByte(flag);
            // Both longs are read from GameConnection at call time; with the opcode, the short and
            // the flag byte the message is 1 + 2 + 1 + 8 + 8 = 20 bytes.
            d.writeLong(GameConnection.bitsHigh);
            d.writeLong(GameConnection.bitsLow);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message bareOpcode(int id) {
        // Just the opcode byte with no payload, built without streams, so this factory never
        // returns null. id keeps only its low 8 bits. Example: 300 becomes 44.
        return new BinaryMessage(new byte[] {(byte) id});
    }

    public static Message code22(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Opcode 22 then a as a 4-byte int, 5 bytes.
            d.writeByte(22);
            d.writeInt(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code21(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Opcode 21 then a as a 4-byte int, 5 bytes, differing from code22 only in the first
            // byte.
            d.writeByte(21);
            d.writeInt(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code19(int a, int b) {
        ByteArrayOutputStream bo = null;
        DataOutputStream      d  = null;
        try {
            bo = new ByteArrayOutputStream();
            d  = new DataOutputStream(bo);
            d.writeByte(19);
            d.writeInt(a);
            // b keeps only its low 8 bits after the 4-byte a, for 6 bytes in all.
            d.writeByte(b);
            return new BinaryMessage(bo.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(bo);
        }
    }

    public static Message code3(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            d.writeByte(3);
            d.writeInt(a);
            // A constant 1 always follows the int, making the message 6 bytes.
            d.writeByte(1);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }

    public static Message code4(int a) {
        ByteArrayOutputStream b = null;
        DataOutputStream      d = null;
        try {
            b = new ByteArrayOutputStream();
            d = new DataOutputStream(b);
            // Opcode 4 then a as a 4-byte int, 5 bytes, with no trailing byte, unlike code3.
            d.writeByte(4);
            d.writeInt(a);
            return new BinaryMessage(b.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            BaseMidlet.closeQuietly(d);
            BaseMidlet.closeQuietly(b);
        }
    }
}
