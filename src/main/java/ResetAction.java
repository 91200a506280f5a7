/**
 * Selecting this wrapper clears the owner's prompt, its text and its deadline, and restores the
 * choice's saved index if a choice exists. It then delegates to the wrapped item and always
 * returns true.
 */
final class ResetAction extends Item {
    private final Item item;

    private MainForm owner;

    ResetAction(MainForm owner, String text, Item action) {
        super(text);
        this.owner = owner;
        this.item = action;
    }

    public final boolean select() {
        MainForm.clearPrompt(owner);
        MainForm.setPromptText(owner, null);
        MainForm.setPromptDeadline(owner, -1L);
        if (MainForm.getChoice(owner) != null) {
            MainForm.getChoice(owner)
                    .setIndex(MainForm.getChoiceIndex(owner));
        }

        if (item.select()) {
            return true;
        }

        return true;
    }
}
