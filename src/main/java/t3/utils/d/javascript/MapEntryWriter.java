/*
 * Writes one document entry: its quoted key followed by its value, which is serialized with the
 * same option. The normal form is "key": value, and SORT_CLAUSE gives the array pair ["key",
 * value] that DocumentWriter's sort form expects. The key is cast to String, so a key of any other
 * type raises ClassCastException.
 */
package t3.utils.d.javascript;

import java.util.Map;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class MapEntryWriter extends SerializingGeneratorBase {

    final JavaScriptValueConverter converter;

    public MapEntryWriter(JavaScriptValueConverter converter, EncoderRegistry customEncoders) {
        super(converter, customEncoders);
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Map.Entry entry = (Map.Entry) target;
        if (option == DumpOption.SORT_CLAUSE) {
            append(output, "[" + converter.quote((String) entry.getKey()) + ", ");
            serialize(entry.getValue(), output, option);
            append(output, "]");
        } else {
            append(output, converter.quote((String) entry.getKey()));
            append(output, ": ");
            serialize(entry.getValue(), output, option);
        }
    }
}
