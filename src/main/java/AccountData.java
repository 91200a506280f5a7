/**
 * Public fields holding one account record, with two helpers that test whether the type byte
 * equals 2 or 3.
 */
public class AccountData {
    public int kind;
    public String name;
    public int price;
    public int months;
    public byte type;
    public boolean flag;
    public int rank;
    public int slot;

    public final boolean isTypeTwo() {
        return this.type == 2;
    }

    public final boolean isTypeThree() {
        return this.type == 3;
    }
}
