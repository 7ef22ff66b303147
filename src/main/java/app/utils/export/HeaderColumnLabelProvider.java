/*
 * Labels a column-table cell with the row's header text and draws rows whose skip flag is set in
 * the page's background color. The Object-typed overrides cast to ColumnRow and delegate to the
 * typed methods.
 */
package app.utils.export;

import org.eclipse.swt.graphics.Color;

import t3.utils.tablecolumns.BaseColumnLabelProvider;

class HeaderColumnLabelProvider extends BaseColumnLabelProvider {
    final CsvImportPage panel;

    HeaderColumnLabelProvider(CsvImportPage panel) {
        this.panel = panel;
    }

    public String getRowText(ColumnRow elem) {
        return ((ColumnRow)elem).getHeader();
    }

    public Color getRowForeground(ColumnRow elem) {
        Color color = super.getForeground(elem);
        if( !elem.isIncluded() )
            color = panel.backgroundColor;
        return color;
    }

    @Override
    public Color getForeground(Object element) {
        return getRowForeground((ColumnRow) element);
    }

    @Override
    public String getText(Object element) {
        return getRowText((ColumnRow) element);
    }
}
