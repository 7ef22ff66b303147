/*
 * Renders a DOCX XML fragment by replacing triple-brace placeholders with stored values. The
 * constructor runs initialize, which calls the overridable reset so a subclass registers each
 * placeholder with a default, then requires the registered names and those in the source to match
 * exactly and rendering to leave no "{{{". render fills the unchanged source each time, so one
 * instance can be refilled and rendered repeatedly.
 */
package docx.report;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

class Template {
  /**
   * Keys are upper-case; values are substituted verbatim, so setters escape or build XML before
   * storing.
   */
  private final Map<String, String> placeholders = new HashMap<String, String>();
  private final String source;
  private final ElementType type;

  public Template(ElementType type, String source) {
    this.type = type;
    this.source = source;
    // reset runs here, before subclass fields are assigned, so reset code must not depend on them.
    initialize();
  }

  protected final void set(String name, String value) {
    this.placeholders.put(name.toUpperCase(), value);
  }

  protected final String get(String name, String dflt) {
    return this.placeholders.getOrDefault(name.toUpperCase(), dflt);
  }

  public final String render() {
    return fillPlaceholders(source);
  }

  protected Template reset() {
    return this;
  }

  // Utility methods
  private final String fillPlaceholders(String source) {
    String buildup = source;
    for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
      // The optional ':...' suffix is matched and dropped, so {{{ANCHOR_ID:3}}} takes the
      // ANCHOR_ID value; quoteReplacement keeps '$' and '\' literal.
      buildup = Pattern.compile("\\{\\{\\{" + placeholder.getKey() + "(:[^\\}]*)?\\}\\}\\}")
          .matcher(buildup)
          .replaceAll(Matcher.quoteReplacement(placeholder.getValue()));
    }
    return buildup;
  }

  protected final void initialize() {
    reset();

    Set<String> foundPlaceholders = new HashSet<String>();
    int cur = -1;
    do {
      // Starting at cur + 1 searches past the previous match; cur begins at -1 so index 0 is
      // searched too.
      cur = source.indexOf("{{{", cur + 1);
      if (cur >= 0) {
        String placeholderDef = source.substring(cur + 3, source.indexOf("}}}", cur));
        String placeholderName;
        if (placeholderDef.contains(":"))
          placeholderName = placeholderDef.substring(0, placeholderDef.indexOf(":"));
        else
          placeholderName = placeholderDef;
        // Names must be upper-case letters and underscores to line up with the upper-cased keys
        // from set.
        if (!placeholderName.matches("[A-Z_]+"))
          throw new IllegalArgumentException(
              "Placeholder '" + placeholderName + "' contains forbidden characters.");
        foundPlaceholders.add(placeholderName);
      }
    } while (cur >= 0);

    // Both differences must be empty: each default from reset needs a placeholder in the source,
    // and each source placeholder needs a default.
    Sets.difference(placeholders.keySet(), foundPlaceholders).forEach(missingPH -> {
      throw new IllegalArgumentException(
          "Template source of type '" + getType() + "' does not define required placeholder '"
              + missingPH + "' in class '" + getClass().getName() + "'.");
    });
    Sets.difference(foundPlaceholders, placeholders.keySet()).forEach(unexpectedPH -> {
      throw new IllegalArgumentException("Template implementation '" + getClass().getName()
          + "' does not provide  placeholder '" + unexpectedPH
          + "' used in template source of type '" + getType() + "'.");
    });

    if (fillPlaceholders(source).contains("{{{"))
      throw new IllegalArgumentException("Instantiated template still contains placeholders.");
  }

  // Content rendering methods
  protected String toRuns(String text) {
    return buildRuns(text, null);
  }

  /**
   * The result sits inside an open run's w:t, closing and reopening runs with begin, the run
   * template's opening XML or a bare run; "a\nb" gives a</w:t></w:r><w:br/><w:r><w:t>b.
   */
  protected String buildRuns(String text, RunTemplate template) {
    String begin = template != null ? template.getRunXml() : "<w:r><w:t>";
    String end = "</w:t></w:r>";
    String br = end + "<w:br/>" + begin;
    String tab = end + "<w:r><w:tab/></w:r>" + begin;

    // split drops trailing empty lines and columns, so "a\n" yields just a, while "" yields one
    // empty line.
    return String.join(br, Arrays.stream(text.replace("\r", "").split("\n")).map(line -> {
      String runs = "";
      // Each leading space becomes a preserved-space instrText between text elements.
      while (line.length() > 0 && line.charAt(0) == ' ') {
        runs += "</w:t><w:instrText xml:space=\"preserve\"> </w:instrText><w:t>";
        line = line.substring(1);
      }
      runs += String.join(tab,
          Arrays.stream(line.split("\t")).map(column -> StringEscapeUtils.escapeXml10(column))
              .collect(Collectors.toList()));
      return runs;
    }).collect(Collectors.toList()));
  }

  // Conversion and escaping methods
  protected String escapeText(String text) {
    // Keeps the value on one line: tab and newline become the literal sequences \t and \n before
    // XML escaping.
    return StringEscapeUtils.escapeXml10(text.replace("\r", "").replace("\t", "\\t").replace("\n", "\\n"));
  }

  protected String escapeValue(String value) {
    return StringEscapeUtils.escapeXml10(value);
  }

  // Accessors
  public final ElementType getType() {
    return type;
  }
}
