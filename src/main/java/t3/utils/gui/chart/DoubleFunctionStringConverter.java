/*
 * Adapts a Function from Double to String into a JavaFX StringConverter, so axes and ChartBuilder
 * text can format values; only formatting works, and parsing throws.
 */
package t3.utils.gui.chart;

import java.util.function.Function;

import javafx.util.StringConverter;

import org.apache.commons.lang3.NotImplementedException;

class DoubleFunctionStringConverter extends StringConverter<Double> {
    final ChartBuilder owner;
    final Function function;


    DoubleFunctionStringConverter(ChartBuilder owner, Function function) {
        this.owner = owner;
        this.function = function;
    }

    @Override
    public String toString(Double num) {
        // The function's result is cast, so it must return a String.
        return (String)this.function.apply(num);
    }

    @Override
    public Double fromString(String s) {
        throw new NotImplementedException("Not implemented.");
    }
}
