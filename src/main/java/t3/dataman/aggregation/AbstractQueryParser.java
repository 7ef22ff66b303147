/*
 * Parses an aggregation script with ParserFacade and walks the resulting tree with an
 * AggregateCallVisitor that holds a reference back to this parser. Subclasses supply
 * addCollection, which receives a collection name, a stage list and an options map. The visitor is
 * created once in the constructor, so parse must run before getResults returns anything from the
 * walk. The class also holds the option keys that mark disabled stages and a dedent helper for
 * stage text.
 */
package t3.dataman.aggregation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserFacade;

/**
 * Base for parsers that walk an aggregation script and hand each aggregate call to addCollection.
 */
public abstract class AbstractQueryParser
{

  protected String source;
  protected AggregateCallVisitor walker;
  /**
   * Fixed at construction; the one-argument constructor always passes false.
   */
  protected final boolean disableStages;

  /**
   * Same text as the first entry of DISABLED_STAGE_KEYS.
   */
  public static final String DISABLED_STAGES_OPTION = "__3tsoftwarelabs_disabled_aggregation_stages";

  public AbstractQueryParser(String source)
  {
    this(source, false);
  }

  public AbstractQueryParser(String source, boolean disableStages)
  {
    this.source = source;
    this.disableStages = disableStages;
    this.walker = new AggregateCallVisitor(this);
  }

  /**
   * Each call builds a fresh facade from source but walks with the same visitor, so repeated calls
   * feed one visitor and one error list.
   */
  public void parse()
  {
    ParserFacade f = new ParserFacade(source);
    ParseResult result = f.getParser();
    ParseTreeWalker.DEFAULT.walk(walker, result.getParseTree());
  }

  /**
   * Raw list taken straight from the visitor; it holds only what earlier parse calls recorded.
   */
  public List getResults()
  {
    return walker.getErrorList();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  protected abstract void addCollection(String collectionName, List stages, @SuppressWarnings("rawtypes") Map options);
  
  /**
   * Both accepted spellings of the disabled-stages option key; the list is unmodifiable, so add or
   * set on it throws.
   */
  @SuppressWarnings("rawtypes")
  static final List<String> DISABLED_STAGE_KEYS = Collections.unmodifiableList(Arrays.asList(
      "__3tsoftwarelabs_disabled_aggregation_stages", "__3t_MongoChef_disabled_aggregation_stages"));
  
  public static final String STAGE_KEY = "stage";

  public static final String SOURCE_KEY = "source";

  protected void logDebug(AggregationQueryException e)
  {
    Logger.debug(e);
  }

  /**
   * Matches a line with at least one leading whitespace character followed by a non-whitespace
   * one; group 1 is that leading run. Unindented and all-whitespace lines do not match.
   */
  private static Pattern INDENT_PATTERN = Pattern.compile("(\\s+)[^\\s].*");

  /**
   * Dedent removes indentation from the text while preserving relative indentations inside it.
   * The padding is identified by looking at the string with lowest padding
   */
  @SuppressWarnings("resource")
  static String dedent(String value)
  {
    // Trimming strips the first line's indentation, so the first line never counts toward the
    // minimum; tabs become four spaces before measuring.
    List lines = Arrays.asList(value.trim().split("\\n")).stream()
        .map(s -> s.replace("\t", "    "))
        .collect(Collectors.toList());
    AtomicBoolean foundIndent = new AtomicBoolean(false);
    // Starts at Integer.MAX_VALUE so the first matching line sets it; atomic holders are needed
    // because the lambda can only capture effectively final variables.
    AtomicInteger minLeadingSpaceCharacter = new AtomicInteger(Integer.MAX_VALUE);
    lines.forEach(l -> {
      Matcher matcher = INDENT_PATTERN.matcher((String)l);
      if (matcher.matches())
      {
        foundIndent.set(true);
        minLeadingSpaceCharacter.set(Math.min(minLeadingSpaceCharacter.get(),
            TextUtils.toStringOrNull(matcher.group(1)).length()));
      }
      return;
    });
    // Example: "  a\n    b\n  c" trims to "a", "    b", "  c"; the indented lines give 4 and 2, so
    // the minimum is 2 and the result is "a\n  b\nc". With no indented line the lines are joined
    // unchanged.
    if (foundIndent.get())
    {
      // The {0,n} quantifier removes up to the minimum, so a blank or shorter line loses only the
      // whitespace it has.
      lines = (List)lines.stream()
          .map(s -> ((String)s).replaceFirst("^\\s{0," + minLeadingSpaceCharacter.get() + "}", ""))
          .collect(Collectors.toList());
    }
    return String.join("\n", lines);
  }
  
}
