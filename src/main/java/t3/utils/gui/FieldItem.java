package t3.utils.gui;

import app.utils.docsview.tableview.TableViewModel;
import app.utils.document.FieldType;

/**
 *
 * An entry in the breadcrumbs of a document tab
 */
public abstract class FieldItem {

    /**
     * Returns the field name to be displayed.
     * @return Text displayed for the item.
     */
    public abstract String getText();

    /**
     * Returns type of the field item for displaying
     * an icon in the view.
     * @return Field type to get the icon.
     */
    public abstract FieldType getFieldType();

    /**
     * Returns the action that should be triggered whenever the user clicks on this entry.
     * @return value field path with the context of this field item.
     */
    public abstract TableViewModel getAction();

    /**
     * Format {type: 'text'}; a null type prints as null.
     */
    @Override
    public String toString() {
        return "{" + this.getFieldType() + ": '" + getText() + "'}";
    }
}
