/*
 * Builds one mixed-format text element; each append returns a TextBuilder so calls chain, and
 * build yields the result.
 */
package docx.report;

import app.stats.histogram.DocItem;

public interface TextBuilder {
  TextBuilder appendText(String text);

  TextBuilder appendCode(String code);

  TextBuilder appendValue(String value);

  DocElement build();

  TextBuilder appendBreak();

  TextBuilder appendStyle(DocItem next);
}
