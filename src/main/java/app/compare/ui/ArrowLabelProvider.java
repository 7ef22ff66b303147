/*
 * Label provider that gives every row the same fixed arrow glyph, whatever the element; the panel
 * reference is never read.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ArrowLabelProvider extends ColumnLabelProvider {

    final CompareAndSyncTab panel;

    ArrowLabelProvider(CompareAndSyncTab panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        return "\u2192";
    }
}
