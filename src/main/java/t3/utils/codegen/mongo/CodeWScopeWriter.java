/*
 * Renders JavaScript code with a scope as a new CodeWScope call. The code string is quoted on one
 * line and the scope document is serialized through the registry on the next.
 */
package t3.utils.codegen.mongo;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class CodeWScopeWriter extends SerializingGeneratorBase {

    final JavaValueWriters generator;

    public CodeWScopeWriter(JavaValueWriters generator, EncoderRegistry serializer) {
        super(generator, serializer);
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {

        CodeWScope codeWScope = (CodeWScope) value;


        generator.addImport("org.bson.types.CodeWScope");

        // The outer indent wraps the whole expression and the inner one nests the two arguments,
        // giving new CodeWScope(, then "code", and scope on lines one level deeper, then ) back at
        // the outer level.
        indent();
        append(sb, "new CodeWScope(");
        indent();
        generator.newLine(sb);
        append(sb, generator.quote(codeWScope.getCode()) + ",");
        generator.newLine(sb);
        serialize(codeWScope.getScope(), sb, option);

        // Outdenting before the final newline puts the closing parenthesis at the same depth as
        // new CodeWScope( rather than at the argument depth.
        outdent();
        generator.newLine(sb);
        append(sb, ")");
        outdent();
    }
}
