/*
 * Writes a Code value's JavaScript text as it is, without quotes or escaping.
 */
package t3.utils.bson.text;

import org.bson.types.Code;

import app.utils.DumpOption;

class CodeEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Code code = (Code) value;
        append(builder, code.getCode());
    }
}
