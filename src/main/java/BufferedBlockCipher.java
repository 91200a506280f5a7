    /**
     * Buffers input into whole blocks for a block cipher and pads the final block on encryption.
     * The last full block is always held back until doFinal.
     */
    public final class BufferedBlockCipher extends CipherBase {
        private BlockPadding padding;


        private BufferedBlockCipher(BlockCipher cipher, BlockPadding padding) {
            this.cipher = cipher;
            this.padding = padding;
            // The buffer holds exactly one cipher block, and bufOff counts the bytes currently in
            // it.
            buf = new byte[cipher.getBlockSize()];
            bufOff = 0;
        }

        public BufferedBlockCipher(BlockCipher cipher) {
            this(cipher, new BlockPadding());
        }

        /**
            * initialise the cipher.
            *
            * @param forEncryption if true the cipher is initialised for
            *  encryption, if false for decryption.
            * @param params the key and other data required by the cipher.
            */
        public final void init(
            boolean         forEncryption,
            CipherParameters     params)
        {
            this.forEncryption = forEncryption;

            // Reset comes first so that bytes left from an earlier run are dropped before the new
            // key takes effect.
            reset();

            // An IvParameters value is not passed on; in that case the wrapped cipher is
            // initialised with null.
            if (IvParameters.class.isInstance(params)) {
                cipher.init(forEncryption, null);
            } else {
                cipher.init(forEncryption, params);
            }
        }

        /**
            * return the minimum size of the output buffer required for an update
            * plus a doFinal with an input of len bytes.
            *
            * @param len the length of the input.
            * @return the space required to accommodate a call to update and doFinal
            * with len bytes of input.
            */
        public final int getOutputSize(
            int len)
        {
            // Example with 16-byte blocks: bufOff 5 and len 11 give 16, which needs 32 on
            // encryption because a whole pad block follows. Len 20 instead gives 25, which is
            // rounded up to 32.
            int    total = len + bufOff;
            int    leftOver = total % buf.length;

            if (leftOver == 0)
            {
                if (forEncryption)
                {
                    return total + buf.length;
                }

                return total;
            }

            return total - leftOver + buf.length;
        }

        /**
            * return the size of the output buffer required for an update
            * an input of len bytes.
            *
            * @param len the length of the input.
            * @return the space required to accommodate a call to update
            * with len bytes of input.
            */
        public final int getUpdateOutputSize(
            int len)
        {
            // Example with 16-byte blocks: a total of 16 yields 0 because that full block stays
            // buffered, and a total of 25 yields 16.
            int    total = len + bufOff;
            int    leftOver = total % buf.length;

            if (leftOver == 0)
            {
                return total - buf.length;
            }

            return total - leftOver;
        }

        /**
            * process an array of bytes, producing output if neccessary.
            *
            * @param in the input byte array.
            * @param inOff the offset at which the input starts.
            * @param len the number of bytes to be copied out of the input array.
            * @param out the space for any output that might be produced.
            * @param outOff the offset from which the output will be copied.
            * @return the number of output bytes copied to out.
            * @exception DataLengthException if there isn't enough space in out.
            */
        public final int processBytes(
            byte[]     in,
            int        inOff,
            int     len,
            byte[]     out,
            int        outOff)
        {
            if (len < 0)
            {
                throw new IllegalArgumentException("Can't have a negative input length!");
            }

            int blockSize = getBlockSize();
            int length = getUpdateOutputSize(len);

            if (length > 0)
            {
                if ((outOff + length) > out.length)
                {
                    throw new DataLengthException("output buffer too short");
                }
            }

            int resultLen = 0;
            int gapLen = buf.length - bufOff;

            // Only input that overflows the buffer triggers processing. Input that exactly fills
            // it stays buffered for doFinal.
            if (len > gapLen)
            {
                System.arraycopy(in, inOff, buf, bufOff, gapLen);

                resultLen += cipher.processBlock(buf, 0, out, outOff);

                bufOff = 0;
                len -= gapLen;
                inOff += gapLen;

                // The test is strictly greater, so up to one whole block of input is always left
                // to be buffered rather than processed.
                while (len > buf.length)
                {
                    resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);

                    len -= blockSize;
                    inOff += blockSize;
                }
            }

            System.arraycopy(in, inOff, buf, bufOff, len);

            bufOff += len;

            return resultLen;
        }

        /**
            * Process the last block in the buffer.
            *
            * @param out the array the block currently being held is copied into.
            * @param outOff the offset at which the copying starts.
            * @return the number of output bytes copied to out.
            * @exception DataLengthException if there is insufficient space in out for
            * the output, or the last block is incomplete in decryption.
            * @exception CipherDataException if padding is being applied and the padding cannot be removed.
            */
        public final int doFinal(
            byte[]     out,
            int        outOff)
            throws CipherDataException
        {
            int blockSize = cipher.getBlockSize();
            int resultLen = 0;

            if (forEncryption)
            {
                // A full buffer is emitted first, so the padding then fills a new block. Sixteen
                // buffered bytes therefore produce 32 bytes of output.
                if (bufOff == blockSize)
                {
                    // Room is checked for the two blocks written in this case.
                    if ((outOff + 2 * blockSize) > out.length)
                    {
                        reset();

                        throw new DataLengthException("output buffer too short");
                    }

                    resultLen = cipher.processBlock(buf, 0, out, outOff);
                    bufOff = 0;
                }

                // Here bufOff is always below the block size, so at least one pad byte is written.
                padding.addPadding(buf, bufOff);

                resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);

                reset();
            }
            else
            {
                // Decryption needs exactly one whole block in the buffer, and anything else is
                // rejected.
                if (bufOff == blockSize)
                {
                    // Decrypts in place so the padding can be read and stripped before the result
                    // is copied out.
                    resultLen = cipher.processBlock(buf, 0, buf, 0);
                    bufOff = 0;
                }
                else
                {
                    reset();

                    throw new DataLengthException("last block incomplete in decryption");
                }

                try
                {
                    resultLen -= padding.removePadding(buf);

                    System.arraycopy(buf, 0, out, outOff, resultLen);
                }
                finally
                {
                    // This runs even when the padding check throws, so the cipher is always ready
                    // for a new message.
                    reset();
                }
            }

            return resultLen;
        }
    }
