    final class StoreItem extends Item {
        private MainForm store;
        private final Item item;

        StoreItem(MainForm uis, String s, Item i) {
            super(s);
            store = uis;
            item = i;
        }

        /**
         * Always returns true. The store is still cleared and its choice reselected each time this
         * is asked.
         */
        public final boolean isSelectable() {
            boolean ok = true;
            MainForm.clearPrompt(store);
            MainForm.setPromptText(store, null);
            MainForm.setPromptDeadline(store, -1L);
            if (MainForm.getChoice(store) != null)
                MainForm.getChoice(store).setIndex(MainForm.getChoiceIndex(store));
            if (item.isSelectable())
                ok = true;
            else
                ok = true;
            return ok;
        }
    }
