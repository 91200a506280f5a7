/*
 * Builds the general settings form from static state and writes it back on submit. buildItems
 * fills each field from Settings or BaseMidlet. onSubmit copies the values back in a fixed order
 * and then saves a new Settings object. The server list is chosen once, when the class loads, so
 * every form instance shows the same list for the life of the class.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ConfigForm extends BaseForm {
    /**
     * Public and static, so buildItems and any other caller see the same array, and its length
     * bounds the restored server index.
     */
    public static String[] servers;
    private static final String[] lines;

    static {
        // Eleven servers normally, two when Settings.isPremium() is true at class load; the static
        // block runs once, so a later change does not rebuild the list.
        String[] serverList = new String[11];
        serverList[0] = "\u4fa0\u809d\u4e49\u80c6";
        serverList[1] = "\u7eb5\u6a2a\u6c5f\u6e56";
        serverList[2] = "\u4fa0\u8005\u65e0\u654c";
        serverList[3] = "\u56db\u6d77\u540c\u5fc3";
        serverList[4] = "\u9f99\u541f\u6c5f\u6e56";
        serverList[5] = "\u534e\u5c71\u8bba\u5251";
        serverList[6] = "\u94c1\u8840\u864e\u5578";
        serverList[7] = "\u91d1\u6208\u94c1\u9a6c";
        serverList[8] = "\u6587\u97ec\u6b66\u7565";
        serverList[9] = "\u98ce\u6d41\u5343\u53e4";
        serverList[10] = "\u6c5f\u5c71\u7f8e\u8272";

        servers = serverList;
        if (Settings.isPremium()) {
            servers = new String[]{"\u4e00\u7edf\u6c5f\u5c71", "\u4e8c\u9f99\u620f\u73e0"};
        }

        // Twelve lines; the selected index 0..11 is what submit stores in Settings.line.
        lines = new String[]{
            "1\u7ebf",
            "2\u7ebf",
            "3\u7ebf",
            "4\u7ebf",
            "5\u7ebf",
            "6\u7ebf",
            "7\u7ebf",
            "8\u7ebf",
            "9\u7ebf",
            "10\u7ebf",
            "11\u7ebf",
            "12\u7ebf"
        };
    }

    private TextField accountField;
    private TextField passwordField;
    private OptionGroup serverGroup;
    private OptionGroup roleGroup;
    private OptionGroup speedGroup;
    private OptionGroup lineGroup;
    private TextField unlockField;

    public ConfigForm(Display display, Displayable parent) {
        super("常规配置", display, parent);
    }

    protected final void buildItems() {
        // Premium mode limits the account field to digits, while other modes accept any text, up
        // to 25 characters either way.
        this.accountField = new TextField("帐号", BaseMidlet.userName, 25, Settings.isPremium() ? TextField.NUMERIC : TextField.ANY);
        this.append(this.accountField);

        this.passwordField = new TextField("密码", Settings.password, 25, TextField.PASSWORD);
        this.append(this.passwordField);

        this.serverGroup = new OptionGroup("服务器", servers);
        // A stored index is restored only when it is from 1 to length - 1, so a saved 0 or a value
        // past the end of a shorter premium list leaves the group at its starting index.
        if (Settings.server > 0 && Settings.server < servers.length) {
            this.serverGroup.setIndex(Settings.server);
        }
        this.append(this.serverGroup);

        // Role choices come from BaseForm.ORDINAL_NAMES, which also bounds the restored role
        // index.
        this.roleGroup = new OptionGroup("角色", BaseForm.ORDINAL_NAMES);
        if (Settings.role > 0 && Settings.role < BaseForm.ORDINAL_NAMES.length) {
            this.roleGroup.setIndex(Settings.role);
        }
        this.append(this.roleGroup);

        this.lineGroup = new OptionGroup("线", lines);
        if (Settings.line > 0 && Settings.line < lines.length) {
            this.lineGroup.setIndex(Settings.line);
        }
        this.append(this.lineGroup);

        this.unlockField = new TextField("解锁码", Settings.unlock, 25, TextField.ANY);
        this.append(this.unlockField);

        // agentItem and battleInfoItem come from BaseForm and bracket the speed option.
        this.append(super.agentItem);

        // The speed option exists only when not premium; submit then leaves Settings.speed
        // unchanged.
        if (!Settings.isPremium()) {
            // The speed option is built from the current Settings.speed value, and submit reads it
            // back with isChecked.
            this.speedGroup = OptionGroup.create("\u9ad8\u901f", Settings.speed);
            this.append(this.speedGroup);
        }

        this.append(super.battleInfoItem);
    }

    /**
     * The account name goes to BaseMidlet.userName rather than Settings, trimmed like the password
     * and unlock code, and the two check items update BaseMidlet flags.
     */
    protected final void onSubmit() {
        Settings.password = this.passwordField.getString().trim();
        Settings.server = this.serverGroup.getIndex();
        Settings.role = this.roleGroup.getIndex();
        BaseMidlet.useProxy = super.agentItem.isChecked();
        BaseMidlet.userName = this.accountField.getString().trim();

        // speedGroup stays null when the form was built in premium mode.
        if (this.speedGroup != null) {
            Settings.speed = this.speedGroup.isChecked();
        }

        Settings.line = this.lineGroup.getIndex();
        Settings.unlock = this.unlockField.getString().trim();
        BaseMidlet.showBattleInfo = super.battleInfoItem.isChecked();
        // Saving ends by storing a new Settings object.
        BaseForm.saveObject(new Settings());
    }
}
