package t3.dataman.actions;

import java.util.Map;

import org.bson.BsonNull;
import org.bson.BsonValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * Copies one combo's choice into the owning panel's collation document, mapping item text to its
 * BSON value through the same option map that filled the combo.
 */
class ComboSelectionListener extends SelectionAdapter {

  final CollationPanel owner;

  final Combo combo;

  final Map<String, BsonValue> options;

  final String key;

  ComboSelectionListener(CollationPanel owner,
                         Combo combo,
                         Map<String, BsonValue> options,
                         String key) {

    this.owner = owner;
    this.combo = combo;
    this.options = options;
    this.key = key;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if (combo.isDisposed()) {
      return;
    }
    final int selectionIndex = combo.getSelectionIndex();
    final BsonValue val = options.get(combo.getItems()[selectionIndex]);
    // BsonNull is the "(not set)" choice and null means the text is not in the map; both remove
    // the key, so the document holds only chosen options.
    if (val == null || val instanceof BsonNull) {
      owner.collationDocument.remove(key);
    } else {
      owner.collationDocument.put(key, val);
    }
    // a null event comes from a programmatic refresh, which must not notify
    if (e != null) {
      owner.notifyListeners();
    }
  }
}
