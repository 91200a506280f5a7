final class UpdateAction extends Item {
    private final Item action;

    private MainForm owner;

    UpdateAction(MainForm arg, String text, Item action) {
        super(text);
        owner = arg;
        this.action = action;
    }

    /**
     * Calls the owner hook first, then the wrapped action. Returns true whatever the action
     * returns.
     */
    public final boolean isSelectable() {
        MainForm.setCurrentItem(owner, MainForm.OK_ITEM);
        if (action.isSelectable()) {
            return true;
        }

        return true;
    }
}
