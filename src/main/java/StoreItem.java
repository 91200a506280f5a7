    final class StoreItem extends Item {
        private MainForm owner;
        private final Item item;

        StoreItem(MainForm uis, String s, Item i) {
            super(s);
            owner = uis;
            item = i;
        }

        /**
         * Always returns true. The owner's prompt is still cleared and its choice reselected each time this
         * is asked.
         */
        public final boolean select() {
            boolean ok = true;
            MainForm.clearPrompt(owner);
            MainForm.setPromptText(owner, null);
            MainForm.setPromptDeadline(owner, -1L);
            if (MainForm.getChoice(owner) != null)
                MainForm.getChoice(owner).setIndex(MainForm.getChoiceIndex(owner));
            if (item.select())
                ok = true;
            else
                ok = true;
            return ok;
        }
    }
