package t3.utils.gui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Container for FieldItem's.
 * By invoking the `setItems` method you can set (and reset) the list of items
 * to be displayed in the breadcrumbs view.
 */
public final class FieldItemList extends Composite {

    private final ArrayList items = new ArrayList<>();

    public FieldItemList(Composite parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Sets a list of items to be shown in this view.
     *
     * @param newItems list of items to be displayed
     * @param onClick A callback that is called whenever the user clicks on an item and a path is given
     */
    public void setItems(List newItems, Consumer onClick) {
        // A copy of the given items is kept; later changes to the caller's list do not show up
        // here.
        this.items.clear();
        this.items.addAll(newItems);

        // The old views are disposed before the new ones are built.
        for (Control child : (ArrayList<Control>) Lists.newArrayList(this.getChildren())) {
            child.dispose();
        }

        // Two columns per item, one for the item and one for the separator. The last item has no
        // separator, so 3 items give 6 columns with 5 used.
        this.setLayout(
                LayoutBuilder.newBuilder()
                        .setColumnCount(newItems.size() * 2)
                        .setMakeColumnsEqualWidth(false)
                        .setMargins(0, 0) // remove full layout margin
                        .setMargins(5, 0, 0, 5)
                        .setSpacing(0, 0)
                        .create()
        );

        // Grid cells fill in creation order, so each view comes right before its separator.
        for (int idx = 0; idx < newItems.size(); idx += 1) {
            FieldItemView view = new FieldItemView(this, (FieldItem) newItems.get(idx), onClick);
            view.composite.setLayoutData(
                    GridDataBuilder.newBuilder()
                            .setAlignment(SWT.LEFT, SWT.CENTER)
                            .setSpan(1, 1)
                            .setGrab(false, false).create()
            );

            // add delimiter (only when there is a next
            // item in the list).
            if (idx + 1 < newItems.size()) {
                // Added only between items, never after the last one.
                Label label = new Label(this, SWT.NONE);
                label.setText(">");
                label.setLayoutData(
                        GridDataBuilder.newBuilder()
                                .setAlignment(SWT.CENTER, SWT.CENTER)
                                .setGrab(false, false).create()
                );
            }
        }

        // Layout is recomputed because all children were replaced.
        this.layout(true);
    }
}
