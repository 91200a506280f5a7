    /**
     * Holds its own copy of the key bytes, taken at construction, so later changes to the caller's
     * array don't reach it; getKey returns that internal copy itself.
     */
    public final class KeyParameter implements CipherParameters {
        private byte[] key;

        public KeyParameter(byte[] key) {
            this(key, 0, key.length);
        }

        private KeyParameter(
            byte[]    key,
            int        keyOff,
            int         keyLen)
        {
            this.key = new byte[keyLen];

            System.arraycopy(key, keyOff, this.key, 0, keyLen);
        }

        public final byte[] getKey() {
            return key;
        }
    }
