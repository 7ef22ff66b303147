package app.utils.docsview;

import app.utils.export.ExportEvent;

/**
 * Support for document exporting.
 */
public interface Exportable {

  /**
   * Exports documents.
   *
   * @return Export started?
   */
  boolean exportDocuments();

  /**
   * Gives a chance to configure the event after it was created.
   *
   * @param event Event
   */
  default void configureExport(ExportEvent event) {
  }
}
