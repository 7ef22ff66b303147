/*
 * Writes "CodeWScope(" on its own line. One indent deeper it writes the raw code, a comma, and the
 * scope encoded through the registry. It then writes ")" back at the outer indent, and openType
 * and closeType bracket the whole output.
 */
package t3.utils.bson.text;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;

class CodeWScopeEncoder extends RegistryAwareEncoder {
    CodeWScopeEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        CodeWScope code = (CodeWScope) value;

        openType();
        append(builder, "CodeWScope(");
        newline(builder);

        increaseIndent();
        indent(builder);
        append(builder, code.getCode());
        append(builder, ", ");
        registry.encodeValue(code.getScope(), builder, opt);

        newline(builder);

        decreaseIndent();
        indent(builder);
        append(builder, ")");
        closeType();
    }
}
