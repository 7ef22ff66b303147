/*
 * A mutable key/value pair used as one chart data point: the key becomes a category or label, the
 * double value is plotted, and an optional color and arbitrary user data travel with it, for
 * example to a click handler. Keys may be any object, but setKey accepts only a String.
 */
package t3.utils.gui.chart;

import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.graphics.RGB;

public class ChartPoint implements Map.Entry {
    private Object key;
    private double value;
    private RGB color;
    private Object userData;

    public ChartPoint() {}
    public ChartPoint(Object key, double value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Double getValue() {
        return value;
    }

    public Double updateValue(Double value) {
        this.value = value;
        return value;
    }

    public void setColor(RGB color) {
        this.color = color;
    }

    public Optional<RGB> getColor() {
        return Optional.ofNullable(color);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ChartPoint setUserData(Object userData) {
        this.userData = userData;
        return this;
    }

    public Object getUserData() {
        return userData;
    }

    @Override
    public Object setValue(Object newValue) {
        // The new value must be a Double: any other type throws ClassCastException, and null fails
        // when unboxed into the primitive field.
        return updateValue((Double)newValue);
    }
}
