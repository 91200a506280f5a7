/*
 * Shows the supply settings from the static Settings fields as form items and, on submit, writes
 * the edited values back and saves all settings through BaseForm.saveObject. Each potion popup
 * lists "Off" and then one label per item id, so an entry index is the 1-based choice that
 * Settings stores. The switches come from OptionGroup.create, where entry 0 means on. onSubmit
 * reads the items that buildItems stores, so buildItems must run first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Supply settings: the red and blue purchase choices, the sale filter and the switches auto-repair,
 * auto-sell, auto-answer and accept a friend's invite.
 */
public final class SupplyForm extends BaseForm {
    /** Item ids bought by the red and blue entries; a choice n (1-based) buys table[n-1]. */
    public static int[] redIds = { 101, 102, 103 };

    public static int[] blueIds = { 201, 202, 203 };

    private OptionGroup redGroup;
    private OptionGroup blueGroup;
    private TextField filterField;
    private OptionGroup repairItem;
    private OptionGroup sellItem;
    private OptionGroup answerItem;
    private OptionGroup inviteItem;

    public SupplyForm(Display display, Displayable parent) {
        super("Supply", display, parent);
    }

    /**
     * Labels are "Off" and then the ids in table order, so redIds gives Off, 101, 102, 103. A
     * stored choice of 2 calls setIndex(2), which shows 102 first while getIndex still returns 2.
     */
    private static OptionGroup choice(String title, int[] ids, int selected) {
        String[] labels = new String[ids.length + 1];
        labels[0] = "Off";
        for (int i = 0; i < ids.length; i++) {
            labels[i + 1] = String.valueOf(ids[i]);
        }
        OptionGroup group = new OptionGroup(title, labels);
        // A choice of 0, a negative choice or one past the table stays at entry 0, Off.
        if (selected > 0 && selected <= ids.length) {
            group.setIndex(selected);
        }
        return group;
    }

    protected final void buildItems() {
        redGroup = choice("Red", redIds, Settings.redChoice);
        append(redGroup);
        blueGroup = choice("Blue", blueIds, Settings.blueChoice);
        append(blueGroup);
        filterField = new TextField("Sale filter", Settings.saleFilter, 200, TextField.ANY);
        append(filterField);
        repairItem = OptionGroup.create("Auto-repair", Settings.autoRepair);
        append(repairItem);
        sellItem = OptionGroup.create("Auto-sell", Settings.autoSell);
        append(sellItem);
        answerItem = OptionGroup.create("Auto-answer", Settings.autoAnswer);
        append(answerItem);
        inviteItem = OptionGroup.create("Accept friend invite", Settings.acceptFriendInvite);
        append(inviteItem);
    }

    protected final void onSubmit() {
        // getIndex maps the popup position back to the entry index, and that index already is the
        // 1-based choice, or 0 for Off.
        Settings.redChoice = redGroup.getIndex();
        Settings.blueChoice = blueGroup.getIndex();
        Settings.saleFilter = filterField.getString().trim();
        Settings.autoRepair = repairItem.isChecked();
        Settings.autoSell = sellItem.isChecked();
        Settings.autoAnswer = answerItem.isChecked();
        Settings.acceptFriendInvite = inviteItem.isChecked();
        // A new Settings instance saves every static setting, including the ones this form does
        // not show.
        BaseForm.saveObject(new Settings());
    }
}
