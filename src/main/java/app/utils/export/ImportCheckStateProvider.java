/*
 * Maps a node's tri-state check onto checkbox state: anything but FALSE shows ticked, and MIDDLE
 * is also drawn grayed, giving a partly selected look.
 */
package app.utils.export;

import org.eclipse.jface.viewers.ICheckStateProvider;

import app.utils.TriState;

class ImportCheckStateProvider implements ICheckStateProvider {

  final ImportTreeView owner;
  
  ImportCheckStateProvider(ImportTreeView owner){
    this.owner=owner;
  }
  
  @Override
  public boolean isChecked(Object element) {
    return !((ImportNode)element).getChecked().equals(TriState.FALSE);
  }
  @Override
  public boolean isGrayed(Object element) {
    return ((ImportNode)element).getChecked().equals(TriState.MIDDLE);
  }
  
}
