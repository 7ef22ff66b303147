/*
 * Writes a list-like container as a JavaScript array literal with one element per line. Each
 * element goes through serialize, so nested values are rendered by whichever writer the registry
 * holds for their type.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.container.ContainerType;
import t3.utils.bson.container.ContainerView;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.ContainerGenerator;

class ArrayWriter extends ContainerGenerator {

    final JavaScriptValueConverter converter;

    public ArrayWriter(JavaScriptValueConverter converter, EncoderRegistry customEncoders, ContainerType properties) {
        super(converter, customEncoders, properties);
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        ContainerView value = adapt(target);
        append(output, "[");
        // An empty container prints as "[]" with no line break. The indent here and the outdent
        // below are guarded by the same size test, so the indentation level is always restored.
        if (value.getSize() > 0) {
            indent();
            converter.newLine(output);
        }
        int childIndex = 0;
        for (Object child : value) {
            serialize(child, output, option);
            childIndex += 1;
            // With three children, childIndex becomes 1, 2 and 3, so commas follow only the first
            // two.
            if (childIndex < value.getSize()) {
                append(output, ",");
                converter.newLine(output);
            }
        }
        if (value.getSize() > 0) {
            outdent();
            converter.newLine(output);
        }
        append(output, "]");
    }
}
