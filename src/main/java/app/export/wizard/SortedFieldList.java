/*
 * Sorts the given list in place on construction, so the caller's own list is reordered too. Its
 * elements must be mutually comparable.
 */
package app.export.wizard;

import java.util.Collections;
import java.util.List;

public class SortedFieldList {
  public final List fields;

  public SortedFieldList(List fields) {
    this.fields = fields;
    Collections.sort(this.fields);
  }
}
