/*
 * Renders a map entry as the argument pair of an Add call: the quoted key, a comma, then the value
 * serialized through the registry. It adds no import of its own.
 */
package t3.utils.d.bson;

import java.util.Map;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class EntryHandler extends SerializingGeneratorBase {

  final CsharpBsonTranslator translator;

  public EntryHandler(
      CsharpBsonTranslator translator,
      EncoderRegistry registry)
  {
    super(translator, registry);
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    @SuppressWarnings("unchecked") Map.Entry<String, Object> v = (Map.Entry<String, Object>) obj;
    write(target, this.translator.quote(v.getKey()));
    write(target, ", ");
    serialize(v.getValue(), target, options);
  }
}
