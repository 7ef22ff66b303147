/*
 * Holds the option-name prefixes and turns a map-reduce script into an options map by walking its
 * parse tree with MapReduceParser.
 */
package t3.utils.q;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserFacade;

public class MapReduceConfig {
    public static final String PREFIX = "__3tsoftwarelabs_";

    static final List PREFIXES;

    static {
        // Unmodifiable two-entry list whose first entry is PREFIX.
        PREFIXES = Collections.unmodifiableList(Arrays.asList(PREFIX, "__3t_mongochef_"));
    }

    public static Map parse(String scriptText) {
        ParseResult pr = new ParserFacade(scriptText).getParser();
        MapReduceParser walker = new MapReduceParser(new MapReduceConfig(), scriptText);
        ParseTreeWalker.DEFAULT.walk(walker, pr.program());
        // Syntax errors are logged but do not stop parsing; whatever options the walker collected
        // are returned.
        if (pr.getNumberOfSyntaxErrors() > 0)
            Logger.warn("Syntax errors: " + pr.getNumberOfSyntaxErrors());
        return walker.getOptions();
    }
}
