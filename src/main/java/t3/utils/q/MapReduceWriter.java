/*
 * Emits a mongo shell script for a mapReduce job from a parsed option map. generateScript writes a
 * header, then one quoted var per source option, then the command from buildRunCommand.
 * buildRunCommand turns map, reduce, finalize and scope into unquoted var declarations placed
 * before a db.runCommand call that refers to them. It builds the out document from outAction, out,
 * db, sharded and nonAtomic, and appends the rest as fields. buildRunCommand works on a copy of
 * its map, while generateScript edits the sourceOptions map it is given.
 */
package t3.utils.q;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class MapReduceWriter {
    protected static final String TAB = "    ";
    /**
     * Read from the line.separator system property, so generated scripts use the platform's line
     * endings.
     */
    protected final String lineSeparator;
    final MapReduceConfig settings;

    public MapReduceWriter(MapReduceConfig settings) {
        this.settings = settings;
        this.lineSeparator = System.getProperty("line.separator");
    }

    public String generateScript(final Map options, final Map sourceOptions) {
        StringBuilder code = new StringBuilder();
        code.append("// *** Example Corp, Sample Suite: MapReduce Job ****" + lineSeparator + lineSeparator);

        // For INLINE output, out, sharded and nonAtomic are removed; for REPLACE only nonAtomic is
        // dropped. This changes the caller's sourceOptions map.
        if (options != null && sourceOptions != null && options.get("outAction") == OutAction.INLINE) {
            sourceOptions.remove("out");
            sourceOptions.remove("sharded");
            sourceOptions.remove("nonAtomic");
        } else if (options != null && sourceOptions != null && options.get("outAction") == OutAction.REPLACE) {
            sourceOptions.remove("nonAtomic");
        }

        if (sourceOptions != null) {
            sourceOptions.forEach((k, v) -> {
                if (v != null) {
                    // Every non-null source option is written as a quoted string variable, so
                    // numbers and objects appear as their text.
                    code.append(variableAssignment((String) k, v, true));
                }
            });
        }

        if (options != null) {
            code.append(buildRunCommand(options));
            code.append(lineSeparator);
        }
        return code.toString();
    }

    protected String variableAssignment(final String name, final Object value, final boolean isString) {
        // Null or empty values produce an empty string, so no var line is written for them.
        if (value == null || value.toString().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("// Variable for " + name + lineSeparator);
        sb.append("var ");
        sb.append(variableName(name));
        sb.append(" = ");

        // Quoted values are escaped for ECMAScript string syntax; unquoted ones are inserted as
        // raw code, as needed for function bodies such as map and reduce.
        if (isString) {
            sb.append("\"");
            sb.append(StringEscapeUtils.escapeEcmaScript(value.toString()));
            sb.append("\";" + lineSeparator + lineSeparator);
        } else {
            sb.append(value);
            sb.append(";" + lineSeparator + lineSeparator);
        }

        return sb.toString();
    }

    private String variableName(String name) {
        return "__examplecorp_" + name;
    }

    @SuppressWarnings("unchecked")
    public String buildRunCommand(final Map originalSourceOptions) {

        // Copy so the removals below, which mark options as already written, leave the caller's
        // map untouched.
        final Map sourceOptions = new HashMap(originalSourceOptions);
        StringBuilder sbPlain = new StringBuilder();
        StringBuilder sb = new StringBuilder(lineSeparator);
        // The mapReduce entry must be present and non-null, because toString is called on it
        // before nullToEmpty.
        sb.append(TAB + "mapReduce: \"" + StringEscapeUtils.escapeEcmaScript(Strings.nullToEmpty(sourceOptions.get("mapReduce").toString())) + "\"," + lineSeparator);
        sourceOptions.remove("mapReduce");

        Arrays.asList("map", "reduce", "finalize", "scope")

                .forEach(v -> {
                    if (sourceOptions.containsKey(v)) {
                        // Function-valued options become unquoted vars written before the command,
                        // and the command refers to them by variable name.
                        sbPlain.append(variableAssignment(v, sourceOptions.get(v), false));
                        sb.append(TAB + v + ": " + variableName(v) + "," + lineSeparator);
                        sourceOptions.remove(v);
                    }
                });

        final DBObject out = new BasicDBObject();
        final OutAction action = (OutAction) sourceOptions.get("outAction");
        // INLINE gives a document mapping the action's string form to 1. Other actions map to the
        // out collection name, or to an empty string when it is absent. With no action the
        // document stays empty unless db is set.
        if (action == OutAction.INLINE) {
            out.put(OutAction.INLINE.toString(), 1);
        } else {
            if (action != null) {
                final String collection = (String) sourceOptions.get("out");
                out.put(action.toString(), Strings.nullToEmpty(collection));
            }
        }


        if (sourceOptions.containsKey("db")) {
            out.put("db", sourceOptions.get("db").toString());
        }

        // sharded and nonAtomic are kept only for MERGE and REDUCE. sharded is parsed from its
        // text, so "true" gives true and anything else false, while nonAtomic must already be a
        // Boolean.
        if (action == OutAction.MERGE || action == OutAction.REDUCE) {

            final Object sharded = sourceOptions.get("sharded");
            if (sharded != null) {
                out.put("sharded", Boolean.parseBoolean(sharded.toString()));
            }

            final Boolean nonAtomic = (Boolean) sourceOptions.get("nonAtomic");
            if (nonAtomic != null) {
                out.put("nonAtomic", nonAtomic);
            }
        }

        // Removes the consumed keys so the generic loop at the end does not repeat them.
        Arrays.asList("outAction", "db", "nonAtomic", "sharded")
                .forEach(sourceOptions::remove);

        // out is always written, rendered as JSON by the DBObject's toString, even when it is
        // empty.
        sb.append(TAB + "out: " + out.toString() + "," + lineSeparator);
        sourceOptions.remove("out");

        // query, sort and limit are inserted raw as shell expressions, unlike leftover options,
        // which are quoted strings.
        Arrays.asList("query", "sort").forEach(v -> {
            if (sourceOptions.containsKey(v)) {
                sb.append(TAB + v + ": " + sourceOptions.get(v) + "," + lineSeparator);
                sourceOptions.remove(v);
            }
        });

        if (sourceOptions.containsKey("limit")) {
            sb.append(TAB + "limit: " + sourceOptions.get("limit").toString() + "," + lineSeparator);
            sourceOptions.remove("limit");
        }

        //process remaining options
        sourceOptions.forEach((k, v) -> sb.append(TAB + k + ": \"" + StringEscapeUtils.escapeEcmaScript(v.toString()) + "\"," + lineSeparator));
        // Variable declarations come first so the command can refer to them; every field ends with
        // a comma, including the last.
        sbPlain.append("db.runCommand({ " + sb.toString() + " });");

        return sbPlain.toString();
    }
}
