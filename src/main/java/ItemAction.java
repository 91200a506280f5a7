    /**
     * Callback that performs some action on a given Item.
     */
    public interface ItemAction {
        public abstract void perform(Item item);
    }
