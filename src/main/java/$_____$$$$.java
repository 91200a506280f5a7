/** Cipher mode 2 and the default: RC6. */
final class $_____$$$$ extends BcBlock {
    $_____$$$$() {
        super(new org.bouncycastle.crypto.engines.RC6Engine());
    }
}
