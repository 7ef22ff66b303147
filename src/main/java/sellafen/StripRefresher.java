package sellafen;

/**
 * Knows how to change presentation of strip when something assigned to the {@link ItemStrip} strip
 * changes.
 */
class StripRefresher implements StripListener {

    /**
     * One refresher is registered per strip. It rebuilds the strip on item or selection changes
     * but not on state changes.
     */
    final ItemStrip owner;

    StripRefresher(ItemStrip owner) {
        this.owner = owner;
    }

    @Override
    public void onItemsChanged() {
        owner.refresh();
    }

    @Override
    public void onSelectionChanged() {
        owner.refresh();
    }
}
