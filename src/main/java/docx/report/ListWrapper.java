/*
 * Wraps a raw list as a DocElement; the list is stored uncopied.
 */
package docx.report;

import java.util.List;

class ListWrapper implements DocElement {
  public List items;

  public ListWrapper(List items) {
    this.items = items;
  }
}
