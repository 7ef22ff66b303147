/*
 * Labels a column-table cell with the row's conversion type name and draws rows whose skip flag is
 * set in the page's background color, so their text blends into the background. The Object-typed
 * overrides cast to ColumnRow and delegate to the typed methods.
 */
package app.utils.export;

import org.eclipse.swt.graphics.Color;

import t3.utils.tablecolumns.BaseColumnLabelProvider;

class ConversionColumnLabelProvider extends BaseColumnLabelProvider {
    final CsvImportPage panel;

    ConversionColumnLabelProvider(CsvImportPage panel) {
        this.panel = panel;
    }

    public String getRowText(ColumnRow element)
    {
        return ((ColumnRow)element).getConversionType().name;
    }

    public Color getRowForeground(ColumnRow elem)
    {
        Color color = super.getForeground(elem);
        if( !elem.isIncluded() )
            color = panel.backgroundColor;
        return color;
    }

    @Override
    public Color getForeground(Object element)
    {
        return getRowForeground((ColumnRow) element);
    }

    @Override
    public String getText(Object element)
    {
        return getRowText((ColumnRow) element);
    }
}
