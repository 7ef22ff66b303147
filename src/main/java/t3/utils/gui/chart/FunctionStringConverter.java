/*
 * Turns the value-axis numbers into tick labels through a function of the chart; it converts only
 * from number to text.
 */
package t3.utils.gui.chart;

import java.util.function.Function;

import javafx.util.StringConverter;

import org.apache.commons.lang3.NotImplementedException;

class FunctionStringConverter extends StringConverter<Number> {

    final Function formatter;
    final BaseChart owner;

    FunctionStringConverter(BaseChart owner, Function formatter) {
        this.owner = owner;
        this.formatter = formatter;
    }

    @Override
    public String toString(Number num) {
        // Each value is widened to double before it reaches the formatter, so formatters must
        // accept a Double and return a String.
        return (String) formatter.apply(num.doubleValue());
    }

    @Override
    public Double fromString(String string) {
        // Reading labels back into numbers is unsupported and throws.
        throw new NotImplementedException("Not implemented.");
    }
}
