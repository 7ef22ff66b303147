/*
 * Writes a Code value's text as a double-quoted string, escaping it with StringEscaper first,
 * unlike the bare text CodeEncoder writes.
 */
package t3.utils.bson.text;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.escape.StringEscaper;

class QuotedCodeEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Code code = (Code) value;

        append(builder, "\"");
        append(builder, StringEscaper.instance.escape(code.getCode()));
        append(builder, "\"");
    }
}
