/*
 * Reads length-prefixed strings and bit fields from a data stream. bitPos counts how many bits of
 * currentByte are used, and 8 means none remain, so the next readBits call fetches a fresh byte.
 * readString resets that counter, so any bits left over from a partial byte are dropped before the
 * string is read.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class DataReader {
    private DataInputStream stream;
    private int bitPos;
    private byte currentByte;

    public DataReader(DataInputStream is) {
        this.bitPos = 8;
        this.stream = is;
    }

    public final String readString() throws IOException {
        this.bitPos = 8;
        // The length is one byte from 0 to 255, and each character then takes two bytes through
        // readChar.
        int len = stream.read();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(stream.readChar());
        }
        return sb.toString();
    }

    // reads the bits most significant first, fetching a new byte when the current one is used up
    public final int readBits(int numBits) throws IOException {
        int result = 0;
        for (int i = 0; i < numBits; i++) {
            if (bitPos == 8) {
                currentByte = (byte) stream.read();
                bitPos = 0;
            }
            int mask = 128 >>> bitPos;
            bitPos++;
            // With numBits 3 and the byte 0xA0, the bits are 1, 0 and 1, added as 4 + 0 + 1, so
            // the result is 5.
            byte bit = (byte) ((currentByte & mask) >>> (8 - bitPos));
            result += bit << (numBits - 1 - i);
        }
        return result;
    }

    private DataReader() {
    }
}
