/*
 * Turns a parsed mapReduce shell script into a flat option map. The visitor calls enterNode for
 * each call expression, and enterNode fills extraOptions from either a db.runCommand object
 * literal or the positional map, reduce and options arguments of a mapReduce call. getOptions
 * merges prefixed symbols from the base visitor with extraOptions, with extraOptions winning on
 * clashes. It also flattens a nested out document into out, outAction and db entries. getOptions
 * only sees what enterNode has stored, so it belongs after the visit.
 */
package t3.utils.q;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.antlr.v4.runtime.ParserRuleContext;
import org.pmw.tinylog.Logger;

import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.ObjectLiteralExpressionContext;
import t3.utils.parser.ArgumentsExpressionContext;
import t3.utils.parser.ExprContext;
import t3.utils.parser.ScriptVisitor;

public class MapReduceParser extends ScriptVisitor {
    final MapReduceConfig settings;
    /**
     * Raw keys and values, including unconverted parse nodes, gathered by enterNode and
     * parseDbRunCommand; a later call overwrites earlier entries with the same key.
     */
    protected Map extraOptions = new HashMap();

    public MapReduceParser(MapReduceConfig settings, final String script) {
        super(script);
        this.settings = settings;
    }


    public Map getOptions() {
        Map newMap = new HashMap();

        symbols.forEach((k, v) -> {
            // Finds a prefix the symbol name starts with; it is stripped below, so a symbol named
            // prefix plus query lands under query. If several prefixes match, findAny picks one of
            // them.
            Optional<String> prefixOptional = ((List<String>) MapReduceConfig.PREFIXES).stream().filter(((String) k)::startsWith).findAny();

            // Null and whitespace-only values are skipped here and in the extraOptions loop.
            if (prefixOptional.isPresent() && null != v && !v.toString().trim().isEmpty()) {
                final String prefix = prefixOptional.get();

                newMap.put(((String) k).substring(prefix.length()), v);
            }
        });

        // Runs after the symbol loop, so a key present in both takes the extraOptions value.
        extraOptions.forEach((k, v) -> {
            if (null != v && !v.toString().trim().isEmpty()) {
                newMap.put(k, v);
            }
        });

        final Map convertedMap = convertMap(newMap);
        if (convertedMap.containsKey("out")) {
            Object out = convertedMap.get("out");
            if (out instanceof Map) {
                Map subMap = (Map) out;
                convertedMap.remove("out");
                // Each entry of the nested out document is moved to top level. A key that
                // OutAction.fromString recognizes becomes outAction, and its value becomes out: an
                // entry with a known action key and value coll gives outAction set to that action
                // and out set to coll. Other keys, such as db, keep their names.
                subMap.forEach((k, v) -> {
                    //remove quotes from the map key
                    String keyStr = unquote((String) k);
                    if (null != OutAction.fromString(keyStr)) {
                        convertedMap.put("outAction", OutAction.fromString(keyStr));
                        keyStr = "out";
                    }
                    convertedMap.put(keyStr, v);
                });
            }
        }

        // Strips quotes from the collection and database names whether they came flat or from the
        // nested document.
        if (convertedMap.containsKey("out")) {
            convertedMap.put("out", unquote(convertedMap.get("out")));
        }
        if (convertedMap.containsKey("db")) {
            convertedMap.put("db", unquote(convertedMap.get("db")));
        }

        return convertedMap;
    }

    @Override
    public void enterNode(ArgumentsExpressionContext callExpr3) {
        super.enterNode(callExpr3);
        // The operand text must match exactly, so only the literal db.runCommand form takes the
        // command-document path.
        if (callExpr3.getOperand().getText().equals("db.runCommand")) {
            parseDbRunCommand(callExpr3);
        } else {
            Object collectionName = getCollectionName(callExpr3);
            if (null != collectionName) {
                extraOptions.put("mapReduce", collectionName);
                // Arguments are positional: index 0 is map, 1 is reduce, and 2 is an options
                // object whose properties are merged over existing entries.
                List arguments = callExpr3.getArguments().getChildNodes();
                int size = arguments.size();
                if (size > 0) {
                    ExprContext mapExprCtx = (ExprContext) arguments.get(0);
                    extraOptions.put("map", resolveIdentifier(mapExprCtx));
                }
                if (size > 1) {
                    ExprContext reduceExprCtx = (ExprContext) arguments.get(1);
                    extraOptions.put("reduce", resolveIdentifier(reduceExprCtx));
                }
                if (size > 2) {
                    Object expr2 = arguments.get(2);
                    if (expr2 instanceof ObjectLiteralExpressionContext) {
                        {
                            Map subMap = collectProperties((ObjectLiteralExpressionContext) expr2);
                            extraOptions.putAll(subMap);
                        }

                    } else {
                        // A non-object third argument is only logged; the map and reduce values
                        // already stored stay in place.
                        Logger.error("was expecting object, got " + convertValue((ParserRuleContext) expr2));
                    }
                }
            }
        }

    }

    public Object getCollectionName(ArgumentsExpressionContext ctx) {
        return extractCollectionArg(ctx, "mapReduce");
    }


    /**
     * Handles db.runCommand with an object literal; with no arguments it logs and returns, leaving
     * extraOptions unchanged.
     */
    protected void parseDbRunCommand(ArgumentsExpressionContext callExpr3) {
        ArgumentsContext args = callExpr3.getArguments();
        if (args == null) {
            Logger.warn("db.mapReduce() - Empty call: " + convertValue(callExpr3));
            return;
        }
        ExprContext expr1 = args.getChildNode(0);
        if (expr1.getRuleContext() instanceof ObjectLiteralExpressionContext) {
            Map subMap = collectProperties((ObjectLiteralExpressionContext) expr1.getRuleContext());
            extraOptions.putAll(subMap);

            // These two hold names, so if they are still parse nodes they are replaced by their
            // unquoted text; other values are left as collected.
            Arrays.asList("mapReduce", "inputDB")
                    .forEach(k -> {
                        Object value = extraOptions.get(k);
                        if (value instanceof ParserRuleContext) {
                            extraOptions.put(k, unquote(convertValue((ParserRuleContext) value)));
                        }
                    });

        } else {
            Logger.warn("Unexpected option in db.runCommand: object literal expected");
            Logger.warn(expr1.getRuleContext().getClass());
        }
    }
}
