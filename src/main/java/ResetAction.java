final class ResetAction extends Item {
    private final Item action;

    private MainForm owner;

    ResetAction(MainForm owner, String text, Item action) {
        super(text);
        this.owner = owner;
        this.action = action;
    }

    /**
     * Passes the owner, then null, then -1L to the owner's static calls before running the wrapped
     * action. Always returns true.
     */
    public final boolean isSelectable() {
        MainForm.clearPrompt(owner);
        MainForm.setPromptText(owner, null);
        MainForm.setPromptDeadline(owner, -1L);
        // Skipped when this accessor yields null.
        if (MainForm.getChoice(owner) != null) {
            MainForm.getChoice(owner)
                    .setIndex(MainForm.getChoiceIndex(owner));
        }

        if (action.isSelectable()) {
            return true;
        }

        return true;
    }
}
