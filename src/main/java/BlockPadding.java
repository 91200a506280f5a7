    /**
     * Every pad byte holds the pad count. For example, 13 bytes in a 16-byte block get three bytes
     * of 3.
     */
    public class BlockPadding {
        /**
            * add the pad bytes to the passed in block, returning the
            * number of bytes added.
            */
        public int addPadding(
            byte[]    in,
            int        inOff)
        {
            byte code = (byte)(in.length - inOff);

            while (inOff < in.length)
            {
                in[inOff] = code;
                inOff++;
            }

            return code;
        }

        /**
            * return the number of pad bytes present in the block.
            */
        public int removePadding(
            byte[]    in)
            throws CipherDataException
        {
            int count = in[in.length - 1] & 0xff;

            // The count must lie between 1 and the block length, and each of the last count bytes
            // must equal it.
            if (count > in.length || count == 0)
            {
                throw new CipherDataException("pad block corrupted");
            }

            for (int i = 1; i <= count; i++)
            {
                if (in[in.length - i] != count)
                {
                    throw new CipherDataException("pad block corrupted");
                }
            }

            return count;
        }
    }
