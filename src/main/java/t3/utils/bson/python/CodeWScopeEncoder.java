/*
 * Writes code-with-scope as a Python Code call that takes the source string and the scope
 * document, and it serializes the scope through the shared registry. It compares the encoder's
 * line count before and after to choose the layout: the closing parenthesis moves to its own line
 * only when the scope spanned new lines.
 */
package t3.utils.bson.python;

import org.bson.BSONObject;
import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

class CodeWScopeEncoder extends SerializingGeneratorBase {
    final BsonPythonEncoder encoder;
    public CodeWScopeEncoder(
        BsonPythonEncoder encoder,
        EncoderRegistry encoders
    ) {
        super(encoder, encoders);
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        CodeWScope cws = (CodeWScope)v;
        encoder.addImport("bson.code.Code");
        int l = encoder.getLineNumber();
        write(b, "Code(");
        indent();
        write(b, encoder.quoteUnicodeString(cws.getCode()) + ",");
        BSONObject scope = cws.getScope();
        // A scope that hasContents accepts starts on a fresh indented line; any other scope
        // follows the comma after a single space.
        if (encoder.hasContents(scope)) {
            encoder.newLine(b);
        } else {
            write(b, " ");
        }
        serialize(scope, b, options);
        unindent();
        if (encoder.getLineNumber() > l) {
            encoder.newLine(b);
        }
        write(b, ")");
    }

    
}
