/** Cipher mode 1: RC5-32. */
final class $____$_$$$ extends BcBlock {
    $____$_$$$() {
        super(new org.bouncycastle.crypto.engines.RC532Engine());
    }
}
