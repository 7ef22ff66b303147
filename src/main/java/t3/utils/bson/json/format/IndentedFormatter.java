package t3.utils.bson.json.format;

import com.google.common.base.Strings;

public class IndentedFormatter extends SerializerConfig {

    protected int indentDepth = 0;
    protected final String indentUnit = "    ";

    @Override
    public String getNewLine() {
        return String.format("%n");
    }

    @Override
    public void indentIn() {
        indentDepth++;
    }

    @Override
    public void indentOut() {
        // Clamped at zero so an unmatched indentOut cannot make the repeat count negative, which
        // Strings.repeat would reject.
        indentDepth = Math.max(0, indentDepth - 1);
    }

    @Override
    public String getIndent() {
        return Strings.repeat(indentUnit, indentDepth);
    }
}
