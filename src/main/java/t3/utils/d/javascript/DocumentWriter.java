/*
 * Writes a document either as an object literal with one child per line or, under SORT_CLAUSE, as
 * a single-line array. The option is passed unchanged to every child, so child writers such as
 * MapEntryWriter can switch to their sort form as well.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.container.ContainerType;
import t3.utils.bson.container.ContainerView;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.ContainerGenerator;

class DocumentWriter extends ContainerGenerator {

    final JavaScriptValueConverter converter;

    public DocumentWriter(JavaScriptValueConverter converter, EncoderRegistry customEncoders, ContainerType properties) {
        super(converter, customEncoders, properties);
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        ContainerView value = adapt(target);
        // In sort form there are no line breaks or indentation: two children print as "[ x, y ]"
        // and none print as "[]".
        if (option == DumpOption.SORT_CLAUSE) {
            append(output, "[");
            if (value.getSize() > 0) {
                append(output, " ");
            }
            int childIndex = 0;
            for (Object child : value) {
                serialize(child, output, option);
                childIndex += 1;
                // Children are separated by ", " on the same line. With two children, only the
                // first one gets a separator.
                if (childIndex < value.getSize()) {
                    append(output, ", ");
                }
            }
            if (value.getSize() > 0) {
                append(output, " ");
            }
            append(output, "]");
        } else {
            append(output, "{");
            // An empty document prints "{}" and leaves the indentation level untouched. The
            // outdent below uses the same size test.
            if (value.getSize() > 0) {
                indent();
                converter.newLine(output);
            }
            int childIndex = 0;
            for (Object child : value) {
                serialize(child, output, option);
                childIndex += 1;
                if (childIndex < value.getSize()) {
                    append(output, ",");
                    converter.newLine(output);
                }
            }
            if (value.getSize() > 0) {
                outdent();
                converter.newLine(output);
            }
            append(output, "}");
        }
    }
}
