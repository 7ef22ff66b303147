/*
 * Makes the owning StackedChartPanel recompute its total height whenever a watched region's height
 * changes, whatever the old or new value.
 */
package t3.utils.gui.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class HeightChangeListener implements ChangeListener<Number> {

    final StackedChartPanel owner;

    HeightChangeListener(StackedChartPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        owner.updateHeight();
    }
}
