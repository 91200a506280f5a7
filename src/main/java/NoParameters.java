    /**
     * Cipher parameters object that carries no data at all.
     */
    public final class NoParameters implements CipherParameters {
        public NoParameters() {
        }
    }
