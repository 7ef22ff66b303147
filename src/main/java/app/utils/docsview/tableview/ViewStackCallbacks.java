package app.utils.docsview.tableview;

/**
 * Hooks ViewStack uses to create, reuse, show and discard views.
 */
public
interface ViewStackCallbacks
{
    TableHandle                                 createView (FieldPath fieldPath);
    boolean                                     canReuse (TableHandle view, FieldPath fieldPath);
    void                                        discardView(TableHandle view);
    void                                        activateView(TableHandle view);
}
