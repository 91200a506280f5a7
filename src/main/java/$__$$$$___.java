import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Supply settings: the red and blue purchase choices, the sale filter and the switches auto-repair,
 * auto-sell, auto-answer and accept a friend's invite.
 */
public final class $__$$$$___ extends BaseForm {
    /** Item ids bought by the red and blue entries; a choice n (1-based) buys table[n-1]. */
    public static int[] $_$_$$__$_ = { 101, 102, 103 };

    public static int[] $_$_$$_$__ = { 201, 202, 203 };

    private OptionGroup redGroup;
    private OptionGroup blueGroup;
    private TextField filterField;
    private OptionGroup repairItem;
    private OptionGroup sellItem;
    private OptionGroup answerItem;
    private OptionGroup inviteItem;

    public $__$$$$___(Display display, Displayable parent) {
        super("Supply", display, parent);
    }

    private static OptionGroup choice(String title, int[] ids, int selected) {
        String[] labels = new String[ids.length + 1];
        labels[0] = "Off";
        for (int i = 0; i < ids.length; i++) {
            labels[i + 1] = String.valueOf(ids[i]);
        }
        OptionGroup group = new OptionGroup(title, labels);
        if (selected > 0 && selected <= ids.length) {
            group.setIndex(selected);
        }
        return group;
    }

    protected final void buildItems() {
        redGroup = choice("Red", $_$_$$__$_, $__$$$_$__.$_$__$_$$_);
        append(redGroup);
        blueGroup = choice("Blue", $_$_$$_$__, $__$$$_$__.$_$__$_$_$);
        append(blueGroup);
        filterField = new TextField("Sale filter", $__$$$_$__.$_$__$$$__, 200, TextField.ANY);
        append(filterField);
        repairItem = OptionGroup.create("Auto-repair", $__$$$_$__.$_$_$___$$);
        append(repairItem);
        sellItem = OptionGroup.create("Auto-sell", $__$$$_$__.$_$_$$_$__);
        append(sellItem);
        answerItem = OptionGroup.create("Auto-answer", $__$$$_$__.$_$_$__$_$);
        append(answerItem);
        inviteItem = OptionGroup.create("Accept friend invite", $__$$$_$__.$_$__$$__$);
        append(inviteItem);
    }

    protected final void onSubmit() {
        $__$$$_$__.$_$__$_$$_ = redGroup.getIndex();
        $__$$$_$__.$_$__$_$_$ = blueGroup.getIndex();
        $__$$$_$__.$_$__$$$__ = filterField.getString().trim();
        $__$$$_$__.$_$_$___$$ = repairItem.isChecked();
        $__$$$_$__.$_$_$$_$__ = sellItem.isChecked();
        $__$$$_$__.$_$_$__$_$ = answerItem.isChecked();
        $__$$$_$__.$_$__$$__$ = inviteItem.isChecked();
        BaseForm.logObject(new $__$$$_$__());
    }
}
