/*
 * A settings form whose items are built lazily: show builds them on first display and rebuilds
 * them after invalidate, then makes the form current. Ok returns to the previous screen and queues
 * run with callSerially, so onSubmit runs on the UI event thread after the screen has switched.
 * The back command only returns. Subclasses supply buildItems and onSubmit.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public abstract class BaseForm extends Form implements Runnable, CommandListener {
    /**
     * Ten labels, one for each step from 0 to 9; the entries after the first go up by 10%.
     */
    protected static final String[] LEVEL_LABELS = { "Ðóng", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%" };

    protected static final String[] ORDINAL_NAMES = { "第一个", "第二个", "第三个", "第四个", "第五个", "第六个" };

    /**
     * The initial selection comes from the BaseMidlet flag when the form is constructed.
     */
    protected OptionGroup agentItem = OptionGroup.create("Ðai lý",
            BaseMidlet.useProxy);

    protected OptionGroup battleInfoItem = OptionGroup.create("Hiên thi thông tin chiên dâu",
            BaseMidlet.showBattleInfo);

    /**
     * Stays null unless there is more than one gate address.
     */
    private OptionGroup gatewayChoice;

    protected Display display;

    protected Displayable returnScreen;

    private Command okCommand;

    private Command backCommand;

    protected BaseMidlet midlet;

    private boolean dirty;

    private boolean built;

    public BaseForm(String title, Display display, Displayable prev) {
        super(title);

        // created but never added to the form
        new StringItem("Tài khoan", BaseMidlet.userName);

        if (BaseMidlet.gateAddresses.length > 1) {

            // With three addresses, for example, the names end in 1, 2 and 3.
            String[] names = new String[BaseMidlet.gateAddresses.length];
            for (int j = 0; j < names.length; j++) {
                names[j] = new StringBuffer("网关").append(j + 1).toString();
            }

            gatewayChoice = new OptionGroup("验证网关", names);
        }

        midlet = BaseMidlet.getInstance();
        this.display = display;
        returnScreen = prev;

        okCommand = new Command("Ok", Command.OK, 1);
        addCommand(okCommand);
        backCommand = new Command("Quay trở lại thời gian", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void invalidate() {
        dirty = true;
    }

    /**
     * Drops the items; the next show builds them again.
     */
    public void destroy() {
        deleteAll();
        built = false;
    }

    public void show() {
        // If invalidate ran before the first show, this call builds the items and then rebuilds
        // them below after deleteAll.
        if (!built) {
            built = true;
            buildItems();
        }

        if (dirty) {
            dirty = false;
            deleteAll();
            buildItems();
        }

        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            submitAndReturn();
            return;
        }

        goBack();
    }

    protected abstract void buildItems();

    protected void submitAndReturn() {
        goBack();
        // Queued rather than called directly, so goBack takes effect before onSubmit runs.
        display.callSerially(this);
    }

    protected void goBack() {
        display.setCurrent(returnScreen);
    }

    public final void run() {
        onSubmit();
    }

    protected abstract void onSubmit();

    protected static void saveObject(StoredObject obj) {
        BaseMidlet.getInstance().saveItem(obj);
    }
}
