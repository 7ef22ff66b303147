/*
 * Operations that ViewStack delegates to its owner: making a view for a model, deciding whether
 * the top view can serve a new model, discarding popped views and activating the top view.
 */
package app.utils.docsview.tableview;

public
interface ViewStackCallbacks
{
    TableHandle                                 createView (TableViewModel fieldPath);
    boolean                                     canReuse (TableHandle view, TableViewModel fieldPath);
    void                                        discardView(TableHandle view);
    void                                        activateView(TableHandle view);
}
