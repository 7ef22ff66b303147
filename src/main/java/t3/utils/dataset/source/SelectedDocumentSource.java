/*
 * Wraps an in-memory list as a data source. Each openReader call gets a fresh iterator, so readers
 * are independent, and size is the list length.
 */
package t3.utils.dataset.source;

import java.util.Iterator;
import java.util.List;

/**
 * Source over an in-memory list of RootDocument values. Closing does nothing.
 */
public final class SelectedDocumentSource implements DataSource {
   private final List list;

   public SelectedDocumentSource(List list) {
      this.list = list;
   }

   @Override public DocumentCursor openReader() {
      // Elements must be RootDocument instances, since the cursor casts each one.
      final Iterator iterator = list.iterator();
      return new SelectedDocumentCursor(this, iterator);
   }

   @Override public long size() {
      return list.size();
   }

   @Override public void close() {

   }

   @Override public String getDisplayString() {
      return "Selected documents";
   }
}
