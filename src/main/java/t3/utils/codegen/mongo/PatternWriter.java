/*
 * Renders a compiled Pattern as Pattern.compile with its quoted source and the named constants of
 * the flags set on it.
 */
package t3.utils.codegen.mongo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class PatternWriter extends ValueEncoder {

    final JavaValueWriters generator;

    PatternWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Pattern pattern = (Pattern) value;
        generator.addImport("java.util.regex.Pattern");
        // Each flag bit on the pattern is tested separately and its constant name is collected.
        // Any bit not checked below is left out of the output.
        List<String> flags = new ArrayList<>();
        if ((pattern.flags() & Pattern.CASE_INSENSITIVE) != 0) {
            flags.add("Pattern.CASE_INSENSITIVE");
        }
        if ((pattern.flags() & Pattern.MULTILINE) != 0) {
            flags.add("Pattern.MULTILINE");
        }
        if ((pattern.flags() & Pattern.DOTALL) != 0) {
            flags.add("Pattern.DOTALL");
        }
        if ((pattern.flags() & Pattern.UNICODE_CASE) != 0) {
            flags.add("Pattern.UNICODE_CASE");
        }
        if ((pattern.flags() & Pattern.CANON_EQ) != 0) {
            flags.add("Pattern.CANON_EQ");
        }
        if ((pattern.flags() & Pattern.UNIX_LINES) != 0) {
            flags.add("Pattern.UNIX_LINES");
        }
        if ((pattern.flags() & Pattern.LITERAL) != 0) {
            flags.add("Pattern.LITERAL");
        }
        if ((pattern.flags() & Pattern.UNICODE_CHARACTER_CLASS) != 0) {
            flags.add("Pattern.UNICODE_CHARACTER_CLASS");
        }
        if ((pattern.flags() & Pattern.COMMENTS) != 0) {
            flags.add("Pattern.COMMENTS");
        }

        // Flags are joined with " | " in the order they are checked here, not the order used when
        // the pattern was built. CASE_INSENSITIVE and DOTALL on a.b give Pattern.compile("a.b",
        // Pattern.CASE_INSENSITIVE | Pattern.DOTALL). With no flags the second argument is left
        // out.
        append(sb, "Pattern.compile(" + generator.quote(pattern.pattern()) + (flags.isEmpty() ? "" : ", " + String.join(" | ", flags)) + ")");
    }
}
