/*
 * Base for converters between an editor's text and a typed value. Subclasses implement getValue
 * and formatValue. attachTo wires the text widget's modify and focus events to the onTextChanged,
 * activate and deactivate hooks, which do nothing unless a subclass overrides them.
 */
package t3.utils.docsview.editing.converters;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.widgets.Text;

import t3.utils.shelljson.JsonParseException;

public abstract class ValueConverter {
    public abstract Object getValue(String text) throws JsonParseException;
    public abstract String formatValue(Object value);
    public void attachTo(Text text) {
        text.addModifyListener(new ConverterModifyListener(this));
        text.addFocusListener(new ConverterFocusAdapter(this));
    }
    public void onTextChanged() {}
    public void deactivate() {}
    public void activate() {}
    /**
     * English symbols, so the decimal separator is always a dot whatever the default locale.
     */
    public static final DecimalFormatSymbols decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
    /**
     * Formats without grouping and with up to 340 fraction digits. forceDecimals keeps at least
     * one fraction digit: 5 gives "5.0" with it and "5" without.
     */
    protected final String formatNumber(Number value, boolean forceDecimals) {
        DecimalFormat f = new DecimalFormat("#.",decimalSymbols);
        f.setDecimalSeparatorAlwaysShown(false);
        f.setMinimumFractionDigits(forceDecimals?1:0);
        f.setMaximumFractionDigits(340);
        return f.format(value);
    }
}
