/*
 * Writes code with scope as { "$code" : "…" , "$scope" : … }. The code text is escaped with
 * StringEscaper and the scope is encoded through the registry, and the output then closes on a new
 * line one indent level lower.
 */
package t3.utils.bson.text;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.escape.StringEscaper;

class LegacyCodeWScopeEncoder extends RegistryAwareEncoder {
    LegacyCodeWScopeEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        CodeWScope code = (CodeWScope) value;
        
        append(builder, "{ \"$code\" : \"");
        append(builder, StringEscaper.instance.escape(code.getCode()));

        append(builder, "\" , \"$scope\" : ");
        registry.encodeValue(code.getScope(), builder, opt);

        newline(builder);

        decreaseIndent();
        indent(builder);
        append(builder, " }");
    }
}
