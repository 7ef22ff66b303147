package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Keeps the six type combos exclusive, so no two of them hold the same non-reset entry at once.
 */
class ExclusiveComboListener extends SelectionAdapter {
  final int index;
  final TypeColorsTab owner;

  ExclusiveComboListener(TypeColorsTab owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // if this is a selection of an element (not a reset), make sure that there are
    // no other controls that have selected the same element
    int index1 = owner.typeCombos[index].getSelectionIndex();
    // Index 0 counts as a reset and never pushes another combo off its entry.
    if (index1 > 0) {
      for (int i = 0; i < 6; i++) {
        int index2 = owner.typeCombos[i].getSelectionIndex();
        if ((i != index) && (index2 == index1)) {
          // The clashing combo takes values[index] and its slot is refreshed before this combo's
          // own slot.
          owner.typeCombos[i].select(owner.values[index]);
          owner.updateSlotFromCombo(i);
        }
      }
    }

    owner.updateSlotFromCombo(index);
  }
}
