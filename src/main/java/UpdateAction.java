/**
 * Selecting this sets the owner's current item to OK_ITEM, then delegates to the wrapped item, and
 * always returns true.
 */
final class UpdateAction extends Item {
    private final Item item;

    private MainForm owner;

    UpdateAction(MainForm arg, String text, Item action) {
        super(text);
        owner = arg;
        this.item = action;
    }

    public final boolean select() {
        MainForm.setCurrentItem(owner, MainForm.OK_ITEM);
        if (item.select()) {
            return true;
        }

        return true;
    }
}
