/*
 * Shows a payment order and collects a prepaid card's serial number and password. Optional
 * selector groups appear only when the order supplies their arrays. onSubmit checks both inputs
 * and passes them, with the selected indices, to the order's submit method. The entered serial and
 * password are kept in static fields, so a newly built form starts prefilled.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class RechargeForm extends BaseForm {
    /**
     * These are static, so the values survive across form instances and prefill the text fields in
     * buildItems.
     */
    private static String serial = "";
    private static String secret = "";

    private OptionGroup serverGroup;
    private OptionGroup typeGroup;
    private TextField serialField;
    private TextField passwordField;
    private OptionGroup faceGroup;
    private PaymentTask order;

    public RechargeForm(PaymentTask order, Display display, Displayable parent) {
        super("输入充值卡", display, parent);
        this.order = order;
    }

    protected final void buildItems() {
        this.append(new StringItem("辅助", this.order.title));
        this.append(new StringItem("价格", this.order.message + " / " + this.order.level + "个月"));
        this.append(new StringItem("帐号", BaseMidlet.userName));

        // A group is added only when its array is non-null and non-empty; otherwise its field
        // stays null and onSubmit sends -1 for it.
        if (this.order.itemNames != null && this.order.itemNames.length > 0) {
            this.serverGroup = new OptionGroup("几服", this.order.itemNames);
            this.append(this.serverGroup);
        }
        if (this.order.optionValues != null && this.order.optionValues.length > 0) {
            this.typeGroup = new OptionGroup("充值卡类型", this.order.optionValues);
            this.append(this.typeGroup);
        }
        this.serialField = new TextField("充值卡序列号", serial, 30, TextField.NUMERIC);
        this.append(this.serialField);
        this.passwordField = new TextField("充值卡密码", secret, 30, TextField.NUMERIC);
        this.append(this.passwordField);
        if (this.order.optionLabels != null && this.order.optionLabels.length > 0) {
            this.faceGroup = new OptionGroup("卡面额", this.order.optionLabels);
            this.append(this.faceGroup);
        }
    }

    /**
     * An empty string returns true, so emptiness has to be checked before calling this.
     */
    private static boolean isDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    protected final void onSubmit() {
        // The raw text is stored before any check, so a rejected entry still prefills the next
        // form; once a check passes, the trimmed value replaces it.
        serial = this.serialField.getString();
        secret = this.passwordField.getString();
        // Each failed check logs a message to the main form and returns without submitting the
        // order.
        if (serial.trim().length() <= 0) {
            super.midlet.getMainForm().log("充值卡序列号不正确");
            return;
        }
        if (!isDigits(this.serial = serial.trim())) {
            super.midlet.getMainForm().log("充值卡序列号必须全为数字");
            return;
        }
        if (secret.trim().length() <= 0) {
            super.midlet.getMainForm().log("充值卡密码不正确");
            return;
        }
        if (!isDigits(this.secret = secret.trim())) {
            super.midlet.getMainForm().log("充值卡密码必须全为数字");
            return;
        }
        // -1 marks a group that was not shown, for example an order with no itemNames.
        int serverIdx = -1;
        if (this.serverGroup != null) {
            serverIdx = this.serverGroup.getIndex();
        }
        int typeIdx = -1;
        if (this.typeGroup != null) {
            typeIdx = this.typeGroup.getIndex();
        }
        int faceIdx = -1;
        if (this.faceGroup != null) {
            faceIdx = this.faceGroup.getIndex();
        }
        this.order.submit(serial, secret, serverIdx, typeIdx, faceIdx);
    }
}
