/** Cipher mode 0: RC2. */
final class $____$$_$$ extends BcBlock {
    $____$$_$$() {
        super(new org.bouncycastle.crypto.engines.RC2Engine());
    }
}
