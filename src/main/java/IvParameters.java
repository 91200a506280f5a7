    /**
     * Carries no data; BufferedBlockCipher.init passes null to its cipher when given one.
     */
    public final class IvParameters implements CipherParameters {
        public IvParameters() {
        }
    }
