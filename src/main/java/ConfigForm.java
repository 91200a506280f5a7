import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ConfigForm extends BaseForm {
    public static String[] servers;
    private static final String[] lines;

    static {
        // Eleven servers normally, two when AppState.isPremium() is true at class load; the static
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
        if (AppState.isPremium()) {
            servers = new String[]{"\u4e00\u7edf\u6c5f\u5c71", "\u4e8c\u9f99\u620f\u73e0"};
        }

        // Twelve lines; the selected index 0..11 is what submit stores in AppState.line.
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

    protected final void buildForm() {
        // Premium accounts take digits only in the account field.
        this.accountField = new TextField("帐号", ((Account)null).name, 25, AppState.isPremium() ? TextField.NUMERIC : TextField.ANY);
        this.append(this.accountField);

        this.passwordField = new TextField("密码", AppState.password, 25, TextField.PASSWORD);
        this.append(this.passwordField);

        this.serverGroup = new OptionGroup("服务器", servers);
        // setIndex is only called for saved values from 1 to length minus one; 0 or out-of-range
        // values leave the group's initial selection.
        if (AppState.server > 0 && AppState.server < servers.length) {
            this.serverGroup.setIndex(AppState.server);
        }
        this.append(this.serverGroup);

        this.roleGroup = new OptionGroup("角色", BaseForm.roles);
        if (AppState.role > 0 && AppState.role < BaseForm.roles.length) {
            this.roleGroup.setIndex(AppState.role);
        }
        this.append(this.roleGroup);

        this.lineGroup = new OptionGroup("线", lines);
        if (AppState.line > 0 && AppState.line < lines.length) {
            this.lineGroup.setIndex(AppState.line);
        }
        this.append(this.lineGroup);

        this.unlockField = new TextField("解锁码", AppState.unlock, 25, TextField.ANY);
        this.append(this.unlockField);

        // extraA and extraB come from BaseForm and bracket the speed option.
        this.append(super.extraA);

        // The speed option exists only when not premium; submit then leaves AppState.speed
        // unchanged.
        if (!AppState.isPremium()) {
            this.speedGroup = OptionGroup.singleOption("\u9ad8\u901f", AppState.speed);
            this.append(this.speedGroup);
        }

        this.append(super.extraB);
    }

    protected final void submit() {
        AppState.password = this.passwordField.getString().trim();
        // Server, role and line store whichever index is selected, including 0.
        AppState.server = this.serverGroup.getIndex();
        AppState.role = this.roleGroup.getIndex();
        ((Account)null).assist = super.extraA.value();
        ((Account)null).name = this.accountField.getString().trim();

        if (this.speedGroup != null) {
            AppState.speed = this.speedGroup.value();
        }

        AppState.line = this.lineGroup.getIndex();
        AppState.unlock = this.unlockField.getString().trim();
        ((Account)null).extra = super.extraB.value();
        // Saving ends by handing control to a new AppState.
        BaseForm.go(new AppState());
    }
}
