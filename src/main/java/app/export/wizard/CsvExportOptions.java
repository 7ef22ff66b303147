/*
 * Holds the settings for a CSV export as public mutable fields that callers read and write
 * directly, and renders them as readable text. The class implements Serializable.
 */
package app.export.wizard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class CsvExportOptions implements Serializable {
  public char delimiter = ',';
  public char encapsulator = '"';

  public boolean isEscapeControlChars = true;
  public boolean exportNullFieldsAsEmptyStrings = true;
  public boolean isUnixLF = true;

  public List selectedFields = new ArrayList();
  public List excludedFields = new ArrayList();

  public boolean toClipboard = true;
  public String path = "";

  public CsvExportOptions() {
  }

  /**
   * The given list is stored as is rather than copied, so later changes through either reference
   * show up in both.
   */
  public CsvExportOptions(List fields) {
    this.selectedFields = fields;
  }

  public void describe(StringBuilder sb) {
    sb.append("Export options:\n\t");
    sb.append(String.format(
        "Delimiter: %s\n\tEncapsulator: %c\n\tEscape control characters: %b\n\tLeave null fields empty: %b\n\tUnix line feed: %b\n\tExport to: %s",
        StringEscapeUtils.escapeJava(Character.toString(this.delimiter)),
        this.encapsulator,
        this.isEscapeControlChars,
        this.exportNullFieldsAsEmptyStrings,
        this.isUnixLF,
        this.toClipboard ? "clipboard" : path
    ));

    // Only selectedFields are listed. excludedFields never appears in the description.
    sb.append("\n\nSelected fields:\n");
    this.selectedFields.forEach((str) -> {
      sb.append("\t");
      sb.append(str);
      sb.append("\n");
    });
  }
}
