/*
 * Menu entry that hands the whole menu to a raw Consumer, so MenuBuilder.addCustomEntry callers
 * can add items of any kind at that position.
 */
package t3.dataman.actions;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Menu;

class ConsumerMenuEntry implements MenuEntry {

  private final Consumer consumer;

  public ConsumerMenuEntry(Consumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void populate(Menu menu) {
    consumer.accept(menu);
  }
}
