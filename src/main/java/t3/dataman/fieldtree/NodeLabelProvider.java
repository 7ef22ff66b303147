/*
 * Base label provider for import-unit columns: subclasses supply the text, while this class
 * colours excluded units with the display's normal-shadow system colour.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import t3.utils.docexport.ImportUnit;

abstract class NodeLabelProvider extends ColumnLabelProvider {

    final ImportUnitsPanel view;

    NodeLabelProvider(ImportUnitsPanel view) {
        this.view = view;
    }

    @Override
    public Color getForeground(Object element) {
        if (((ImportUnit) element).isExcluded())
            return view.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);

        // A null foreground keeps the viewer's default colour.
        return null;
    }
}
