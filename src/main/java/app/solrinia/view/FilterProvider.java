package app.solrinia.view;

import com.mongodb.BasicDBObject;

/**
 * Narrows the documents shown for a selected field type, such as to the values of one chart bar.
 */
public interface FilterProvider {

  /**
   * The condition on the field at the given dotted path.
   */
  BasicDBObject createFilter(String path);
}
