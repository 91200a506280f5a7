/*
 * Converts bytes to and from Base64 text using the 64-entry alphabet table with '=' padding, and
 * writes the resulting characters or bytes to an OutputStream. The constructor fills a reverse
 * lookup table from the alphabet, which decode depends on. encode packs each three input bytes
 * into a 24-bit group, emits four six-bit indices, and then pads a final one- or two-byte
 * remainder. decode trims trailing whitespace, decodes the full quads while skipping whitespace
 * inside them, and handles the last quad separately so that padding is honored.
 */
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Coder {

    private byte[] alphabet = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75,
            76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98,
            99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
            112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50,
            51, 52, 53, 54, 55, 56, 57, 43, 47 };

    private byte padChar = '=';
    /**
     * Maps a character code back to its index in alphabet; entries for characters that are not in
     * alphabet stay 0.
     */
    private byte[] decodeTable = new byte[128];

    private void initDecodeTable() {

        for (int i = 0; i < this.alphabet.length; i++) {

            decodeTable[this.alphabet[i]] = (byte) i;
        }

    }

    public Base64Coder() {

        initDecodeTable();
    }

    /**
     * Encodes the first iLen bytes of ip as Base64 and writes the characters
     * to out.
     * 
     * @param ip
     *            The bytes to encode.
     * @return The number of characters written.
     */
    public final int encode(byte[] ip, int iOff, int iLen, OutputStream out)
            throws IOException {
        int i1 = iLen % 3;
        int i2 = iLen - i1;
        // Output length is four characters per started group of three bytes; for example, iLen 5
        // gives i1 2, i2 3 and iEnc 4 + 4 = 8.
        int iEnc = ((iLen / 3) * 4) + (i1 == 0 ? 0 : 4);
        // encode :-) 24 bits -> six-bit segments.
        for (int i = 0; i < i2; i += 3) {
            // Builds a big-endian 24-bit group from three bytes; the & 0xff stops negative bytes
            // from sign-extending into the higher bits.
            int buffer = ip[i] & 0xff;
            buffer <<= 8;
            buffer |= (ip[i + 1] & 0xff);
            buffer <<= 8;
            buffer |= (ip[i + 2] & 0xff);

            // Splits the group into four 6-bit alphabet indices, highest bits first.
            int a = buffer >>> 18 & 0x3f;
            int b = buffer >>> 12 & 0x3f;
            int c = buffer >>> 6 & 0x3f;
            int d = buffer & 0x3f;
            out.write(this.alphabet[a]);
            out.write(this.alphabet[b]);
            out.write(this.alphabet[c]);
            out.write(this.alphabet[d]);
        }

        switch (i1) {
        // Two leftover bytes give 16 bits, written as three characters plus one pad; for bytes
        // 0x4D 0x61, a is 0x13, c is 0x16 and d is 0x04.
        case 2: {
            int i = (ip[i2] & 0xff);
            int a = i >>> 2 & 0x3f;
            int buffer = (i << 8) | (ip[i2 + 1] & 0xff);
            int c = buffer >>> 4 & 0x3f;
            int d = (buffer << 2) & 0x3f;
            out.write(this.alphabet[a]);
            out.write(this.alphabet[c]);
            out.write(this.alphabet[d]);
            out.write(this.padChar);
            break;
        }
        // A single leftover byte gives its top six bits, then its low two bits shifted up by four,
        // then two pads.
        case 1: {
            int i = (ip[i2] & 0xff);
            int a = i >>> 2 & 0x3f;
            i <<= 4;
            int b = i & 0x3f;
            out.write(this.alphabet[a]);
            out.write(this.alphabet[b]);
            out.write(this.padChar);
            out.write(this.padChar);
            break;
        }
        }
        return iEnc;
    }

    private static boolean isWhitespace(char c) {

        return ((c == '\n') || (c == '\r') || (c == '\t') || (c == ' '));
    }

    /**
     * Decodes the first iLen bytes of Base64 data in cip, skipping whitespace,
     * and writes the decoded bytes to out.
     * 
     * @param cip
     *            Base64-coded data to decode.
     * @return The number of bytes written.
     */

    public final int decode(byte[] cip, int iOff, int iLen, OutputStream out)
            throws IOException {
        int oLen = 0;
        // Trailing whitespace is dropped so that the last four characters form the final quad.
        int iEnd = iLen;
        while (iEnd > 0) {
            if (!isWhitespace((char)cip[iEnd-1]))
                break;
            iEnd--;
        }
        // the last quad is handled separately because of padding
        int j = iEnd - 4;
        int isp0 = skipWhitespace(cip, 0, j);
        while (isp0 < j) {
            byte b0 = decodeTable[cip[isp0++]];
            int isp1 = skipWhitespace(cip, isp0, j);
            byte b1 = decodeTable[cip[isp1++]];
            int isp2 = skipWhitespace(cip, isp1, j);
            byte b2 = decodeTable[cip[isp2++]];
            int isp3 = skipWhitespace(cip, isp2, j);
            byte b3 = decodeTable[cip[isp3++]];
            // Reassembles three bytes from four 6-bit values; out.write keeps only the low 8 bits,
            // so the high bits left over from the shifts are discarded.
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            out.write((b2 << 6) | b3);
            oLen += 3;
            isp0 = skipWhitespace(cip, isp3, j);
        }
        char c0 = (char) cip[iEnd - 4];
        char c1 = (char) cip[iEnd - 3];
        char c2 = (char) cip[iEnd - 2];
        char c3 = (char) cip[iEnd - 1];

        // A pad in the third position means the quad carries one byte, a pad only in the fourth
        // means two bytes, and no pad means three bytes.
        if (c2 == padChar) {
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            out.write((b0 << 2) | (b1 >> 4));
            oLen += 1;
        } else if (c3 == padChar) {
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            oLen += 2;
        } else {
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            out.write((b2 << 6) | b3);
            oLen += 3;
        }
        return oLen;
    }

    /**
     * Returns the first non-whitespace index at or after offset, or max if there is none.
     */
    private int skipWhitespace(byte[] array, int offset, int max) {
        for (; offset < max; offset++) {
            if (!isWhitespace((char) array[offset]))
                break;
        }
        return offset;
    }

}
