/*
 * Renders a Decimal128 as Decimal128.parse with its string form and records the import.
 */
package t3.utils.codegen.mongo;

import org.bson.types.Decimal128;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class Decimal128Writer extends ValueEncoder {

    final JavaValueWriters generator;

    Decimal128Writer(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Decimal128 decimal = (Decimal128) value;
        generator.addImport("org.bson.types.Decimal128");
        // Passing the decimal as text keeps its exact digits. For example 1.50 becomes
        // Decimal128.parse("1.50") without going through a double.
        append(sb, "Decimal128.parse(" + generator.quote(decimal.toString()) + ")");
    }
}
