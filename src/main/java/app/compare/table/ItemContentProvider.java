/*
 * Feeds a JFace structured viewer by turning a FieldMatchList input into an array of its
 * FieldMatch entries.
 */
package app.compare.table;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.comparison.FieldMatch;
import app.comparison.FieldMatchList;

class ItemContentProvider implements IStructuredContentProvider {
  final ComparisonPanel owner;

  ItemContentProvider(ComparisonPanel owner) { this.owner = owner; }
  /**
   * Nothing is held between calls, so dispose and inputChanged have no work to do; getElements
   * rebuilds the array from the input every time.
   */
  public void dispose() {}

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

  public Object[] getElements(Object inputElement) {
    if (inputElement instanceof FieldMatchList) {
      FieldMatchList con = (FieldMatchList) inputElement;
      List<FieldMatch> fml = con.toList();
      return fml.toArray();
    }

    // Any other input, including null, yields no rows instead of an error.
    return new Object[0];
  }
}
