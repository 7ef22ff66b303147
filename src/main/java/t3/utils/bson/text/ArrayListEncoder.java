/*
 * Writes each element of a plain ArrayList on its own indented line, dispatching it through the
 * registry. No brackets or separators are added around or between the items.
 */
package t3.utils.bson.text;

import java.util.ArrayList;

import app.utils.DumpOption;

class ArrayListEncoder extends RegistryAwareEncoder {
    ArrayListEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        ArrayList list = (ArrayList) value;
        for (int i = 0; i < list.size(); ++i) {
            indent(builder);
            registry.encodeValue(list.get(i), builder, opt);
            newline(builder);
        }
    }
}
