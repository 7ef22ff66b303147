/*
 * Receives document content in call order. storeImage returns an id that is later passed to
 * addImage, and writeFile outputs the result.
 */
package docx.report;

import java.io.File;

public interface DocBuilder {

  void addCoverPage(String collectionName, String description, String databaseName, String serverName);

  void addImage(String title, String imageId);
  void writeFile(File dest, ProgressReporter reporter);

  void addParagraph(String text);

  String storeImage(String id, byte[] data);

  TextBuilder textBuilder();

  void addElement(DocElement element);

  void addHeading(HeadingLevel level, String text);

  void endSection();

  void addQuery(Object jsonQuery, Object jsonSortBy, long limit);
}
