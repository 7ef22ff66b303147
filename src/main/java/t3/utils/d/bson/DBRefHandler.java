/*
 * Renders a database reference as a C# BsonDocument with chained Add calls for $ref and $id, plus
 * $db when a database name is set. The id goes through the registry, so any registered type can
 * appear there.
 */
package t3.utils.d.bson;

import com.mongodb.DBRef;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class DBRefHandler extends SerializingGeneratorBase {

  final CsharpBsonTranslator translator;

  public DBRefHandler(
      CsharpBsonTranslator translator,
      EncoderRegistry registry)
  {
    super(translator, registry);
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    DBRef v = (DBRef) obj;
    this.translator.addImport("MongoDB.Bson");
    indent();
    write(target, "new BsonDocument()");
    indent();
    this.translator.newLine(target);
    write(target, ".Add(\"$ref\", " + this.translator.quote(v.getCollectionName()) + ")");
    this.translator.newLine(target);
    write(target, ".Add(\"$id\", ");
    // The line count taken before the id is serialized shows whether the id spanned lines; if it
    // did, the closing parenthesis moves to a new line.
    int line = this.translator.getLineNumber();
    serialize(v.getId(), target, options);
    if (this.translator.getLineNumber() > line) {
      this.translator.newLine(target);
    }
    write(target, ")");
    if (v.getDatabaseName() != null) {
      this.translator.newLine(target);
      write(target, ".Add(\"$db\", " + this.translator.quote(v.getDatabaseName()) + ")");
    }
    outdent();
    outdent();
  }
}
