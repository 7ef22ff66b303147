/*
 * Renders a list-like collection as a C# BsonArray followed by one .Add(...) line per element.
 * Each element is serialized through the registry, so its class picks the handler that writes it.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.collection.CollectionType;
import t3.utils.bson.collection.CollectionView;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.ContainerGenerator;

class ListHandler extends ContainerGenerator {

  final CsharpBsonTranslator translator;

  public ListHandler(
      CsharpBsonTranslator translator,
      EncoderRegistry registry,
      CollectionType type)
  {
    super(translator, registry, type);
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    CollectionView collection = adapt(obj);
    this.translator.addImport("MongoDB.Bson");
    // Indentation changes only when the collection has elements, so an empty list renders as a
    // bare new BsonArray(). The two indents here are undone by the two outdents at the end.
    if (collection.getSize() > 0) {
      indent();
    }
    write(target, "new BsonArray()");
    if (collection.getSize() > 0) {
      indent();
    }
    for (Object item : collection) {
      this.translator.newLine(target);
      write(target, ".Add(");
      int line = this.translator.getLineNumber();
      serialize(item, target, options);
      // If the element's output spanned lines, the closing parenthesis goes on a new line.
      if (this.translator.getLineNumber() > line) {
        this.translator.newLine(target);
      }
      write(target, ")");
    }
    if (collection.getSize() > 0) {
      outdent();
      outdent();
    }
  }
}
