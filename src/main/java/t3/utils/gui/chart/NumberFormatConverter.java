/*
 * Adapts a java.text.NumberFormat to JavaFX's StringConverter for numbers, formatting with the
 * current format and parsing text back.
 */
package t3.utils.gui.chart;

import java.text.NumberFormat;
import java.text.ParseException;

import javafx.util.StringConverter;

import org.apache.commons.math3.exception.NullArgumentException;

class NumberFormatConverter extends StringConverter<Number> {
    private NumberFormat format;

    public NumberFormatConverter(NumberFormat format) {
        setFormat(format);
    }

    public void setFormat(NumberFormat format) {
        // Null is refused, so format is never null after construction, and a failed set keeps the
        // old format.
        if (format != null) {
            this.format = format;
        } else {
            throw new NullArgumentException();
        }
    }

    @Override
    public String toString(Number object) {
        return format.format(object);
    }

    @Override
    public Number fromString(String string) {
        try {
            return format.parse(string);
        } catch (ParseException e) {
            // Parsing reads a leading number, so "12abc" gives 12. Only text with no leading
            // number lands here, and it yields NaN.
            return Double.NaN;
        }
    }

    public NumberFormat getFormat() {
        return format;
    }

}
