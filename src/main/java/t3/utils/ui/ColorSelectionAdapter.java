/*
 * Selection listener that passes one fixed color, which may be null, to a consumer each time its
 * item is selected.
 */
package t3.utils.ui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

final class ColorSelectionAdapter extends SelectionAdapter {

    final Consumer consumer;
    final Color color;

    ColorSelectionAdapter(Consumer consumer, Color color) {
        this.consumer = consumer;
        this.color = color;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        consumer.accept(color);
    }
}
