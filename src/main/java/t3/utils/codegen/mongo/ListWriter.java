/*
 * Renders a list as an Arrays.asList call with one element per line, each element coming from the
 * shared encoder registry.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.access.ArrayAccessor;
import t3.utils.bson.access.ArrayView;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.ContainerGenerator;

class ListWriter extends ContainerGenerator {

    final JavaValueWriters generator;

    public ListWriter(JavaValueWriters generator, EncoderRegistry serializer, ArrayAccessor typeInfo) {
        super(generator, serializer, typeInfo);
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {

        ArrayView array = adapt(value);

        generator.addImport("java.util.Arrays");

        // An empty list skips all indenting and newlines and comes out as Arrays.asList() on one
        // line.
        if (array.getSize() > 0) {
            indent();
        }

        append(sb, "Arrays.asList(");

        if (array.getSize() > 0) {
            indent();
            generator.newLine(sb);
        }

        int index = 0;
        for (Object item : array) {
            serialize(item, sb, option);

            // The pre-increment compares the count written so far with the size, so a comma and
            // line break follow every element except the last. The list [1, 2] gives 1, then 2,
            // each on its own line.
            if (++index < array.getSize()) {
                append(sb, ",");
                generator.newLine(sb);
            }
        }

        if (array.getSize() > 0) {
            // Outdenting before the final newline puts the closing parenthesis one level shallower
            // than the elements. The last outdent pairs with the first indent.
            outdent();
            generator.newLine(sb);
        }

        append(sb, ")");

        if (array.getSize() > 0) {
            outdent();
        }
    }
}
