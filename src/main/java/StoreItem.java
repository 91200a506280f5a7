    final class StoreItem extends Item {
        private Widgets store;
        private final Item item;

        StoreItem(Widgets uis, String s, Item i) {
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
            Widgets.clear(store);
            Widgets.setLabel(store, null);
            Widgets.setDelay(store, -1L);
            if (Widgets.getChoice(store) != null)
                Widgets.getChoice(store).setSelected(Widgets.getIndex(store));
            if (item.isSelectable())
                ok = true;
            else
                ok = true;
            return ok;
        }
    }
