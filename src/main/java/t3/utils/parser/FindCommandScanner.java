/*
 * Configures ExpressionScanner to look for calls labelled "find", handing it a fixed set of cursor
 * method names along with the source text, parse result and shell.
 */
package t3.utils.parser;

import com.google.common.collect.ImmutableSet;
import t3.utils.shell.status.MongoShell;

import java.util.Set;

public class FindCommandScanner extends ExpressionScanner{

    /**
     * Immutable, so one instance is shared by every scanner.
     */
    private static final Set findOptionNames = ImmutableSet.of(
            "_addSpecial",
            "addOption",
            "batchSize",
            "hint",
            "limit",
            "max",
            "maxTimeMS",
            "min",
            "pretty",
            "readPref",
            "showDiskLoc",
            "skip",
            "snapshot",
            "sort"
    );

    public FindCommandScanner(String sourceText, ParseResult parseResult, MongoShell textProcessor){
        super("find", findOptionNames, sourceText, parseResult, textProcessor);
    }
}
