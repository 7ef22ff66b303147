package t3.utils.gui;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TextUtils;
import app.utils.docsview.IconProvider;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * This class creates the SWT elements to implement the view part of this item.
 * Only used by `FieldItemList` to create views for `FieldItem`. The created views
 * can be access by its associated `composite` member.
 */
class FieldItemView {

    final Composite composite;
    /**
     * Saves the mouse position of the item to be used in mouse up events to
     * estimate whether the user want's to select the item (mouse up is considered as click),
     * or he decided not to select the item (mouse up is outside considered area of the item)
     */
    int mouseX = 0;

    /**
     * @see #mouseX
     */
    int mouseY = 0;
    private final Consumer onClick;
    private final FieldItem item;

    FieldItemView(FieldItemList parent, FieldItem item, Consumer onClick) {
        // Created before anything else so it takes its place in the parent's grid ahead of the
        // separator.
        composite = new Composite(parent, SWT.NONE);

        this.item = item;
        this.onClick = onClick;

        // A null field type or a missing icon gives a single-column layout with no icon label.
        Image icon = Optional.ofNullable(item.getFieldType()).map(IconProvider::getTypeIcon).orElse(null);

        composite.setLayout(
                LayoutBuilder.newBuilder()
                        .setColumnCount(icon == null ? 1 : 2)
                        .setMakeColumnsEqualWidth(false)
                        .setMargins(0, 0) // remove full layout margin
                        .setMargins(0, 0, 0, 0)
                        .setSpacing(1, 0)
                        .create()
        );

        if (icon != null) {
            Label iconLabel = new Label(composite, SWT.NONE);
            iconLabel.setImage(icon);
            iconLabel.setLayoutData(
                    GridDataBuilder.newBuilder()
                            .setAlignment(SWT.CENTER, SWT.BOTTOM)
                            .setSpan(1, 1)
                            .setGrab(false, false).create()
            );
        }

        Label label = new Label(composite, SWT.NONE);
        label.setText(TextUtils.toStringOrEmpty(item.getText()));
        // Items without an action are greyed out and, below, get no hover or click handling.
        if (item.getAction() == null) {
            label.setForeground(ColorUtils.getColorByRgb(127, 127, 127));
        }
        label.setLayoutData(
                GridDataBuilder.newBuilder()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setSpan(1, 1)
                        .setGrab(true, false).create()
        );

        // track x, y positions of mouse over label in order to
        // calculate on the mouse up event whether the user clicked inside the
        // item, and thus invoking on click
        label.addMouseMoveListener(new MousePositionTracker(this));

        // Hover and click handling only for items that have an action; getAction is called again
        // here and should return the same value.
        if (item.getAction() != null) {
            label.addMouseTrackListener(new HoverHighlightListener(this, label));
            label.addMouseListener(new ItemClickListener(this, label, item, onClick));
        }

        // bold font
        FontData[] fD = label.getFont().getFontData();

        // Works on a copy of the font data, so the label's current font is not changed.
        for (int i = 0; i < fD.length; i++)
            fD[i].setStyle(SWT.BOLD);

        // SWT does not free this font with the label, so the dispose listener below frees it along
        // with the composite.
        Font newFont = new Font(label.getDisplay(), fD);
        label.setFont(newFont);

        // dispose font when the composite is being disposed
        composite.addDisposeListener(
                new FontDisposeListener(this, newFont)
        );
    }
}
