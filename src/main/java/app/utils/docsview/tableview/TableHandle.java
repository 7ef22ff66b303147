/*
 * Handle to one table view kept by ViewStack, giving its model, its row selection and a position
 * that can be read and set.
 */
package app.utils.docsview.tableview;

import java.util.List;

import t3.utils.ui.Positioned;

/**
 * Provides access to a TableViewModel
 */
public
interface TableHandle
{
    TableViewModel       getModel ();

    void            setSelectedEntries (List<FieldEntry> rows);

    /**
     * ViewStack stores this list as the saved selection and treats an empty list as no selection.
     */
    List            getSelectedEntries ();

    Positioned      getPosition ();

    void            setPosition (Positioned positioned);
}
