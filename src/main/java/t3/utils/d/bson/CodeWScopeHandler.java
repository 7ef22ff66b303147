/*
 * Renders JavaScript code with a scope as a multi-line C# BsonJavaScriptWithScope constructor. The
 * quoted code string comes first, then the scope object is serialized through the registry, so the
 * handler registered for its class writes it.
 */
package t3.utils.d.bson;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class CodeWScopeHandler extends SerializingGeneratorBase {

  final CsharpBsonTranslator translator;

  public CodeWScopeHandler(
      CsharpBsonTranslator translator,
      EncoderRegistry registry)
  {
    super(translator, registry);
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    CodeWScope v = (CodeWScope) obj;
    this.translator.addImport("MongoDB.Bson");
    indent();
    // create a BsonJavaScriptWithScope
    write(target, "new BsonJavaScriptWithScope(");
    indent();
    this.translator.newLine(target);
    write(target, this.translator.quote(v.getCode()) + ",");
    this.translator.newLine(target);

    // now write the scope
    serialize(v.getScope(), target, options);

    outdent();
    this.translator.newLine(target);
    write(target, ")");
    // Each indent in this method has a matching outdent, so the enclosing handler's indent level
    // is left unchanged.
    outdent();
  }
}
