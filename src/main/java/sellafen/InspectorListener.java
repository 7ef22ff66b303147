/*
 * Passes the strip's selected document to the inspector whenever the strip's items change.
 */
package sellafen;

import app.stats.histogram.DocItem;

class InspectorListener implements StripListener {

    final NodeVisitor inspector;
    final ResultTabs owner;

    InspectorListener(ResultTabs owner, NodeVisitor inspector) {
        this.owner = owner;
        this.inspector = inspector;
    }

    @Override
    public void onItemsChanged() {
        if (inspector != null) {
            // Expects a present selection whose user data is a DocItem; an empty selection would
            // make get throw.
            DocItem dataset = (DocItem) ((StripItem) owner.strip.getSelected().get())
                .getUserData();
            inspector.visitDocument(dataset);
        }
    }

    @Override
    public void onStateChanged() {
    }
}
