/*
 * Editor with no document: getDocument returns null. It uses a single-column layout and copies its
 * parent's background, so it shows as empty space.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;
import t3.utils.ui.LayoutBuilder;

/**
 * An empty editor without a document that takes the background of its parent.
 */
public class PlaceholderNode extends AbstractEditor {

    public PlaceholderNode(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder
                .fillDefaults()
                .numColumns(1)
                .equalWidth(false)
                .margins(5, 5)
                .spacing(0, 0)
                .create());
    }

    @Override
    public DocumentNode getDocument() {
        return null;
    }

    @Override
    void applyBackground() {
        setBackground(getParent().getBackground());
    }
}
