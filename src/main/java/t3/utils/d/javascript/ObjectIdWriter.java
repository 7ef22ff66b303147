/*
 * Writes an ObjectId as "new ObjectID(\"...\")" from its 24-character hex form. The import name
 * ObjectID is spelled to match, so requireLines reads it from mongodb.ObjectID.
 */
package t3.utils.d.javascript;

import org.bson.types.ObjectId;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ObjectIdWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    ObjectIdWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        ObjectId value = (ObjectId) target;
        converter.addImport("ObjectID");
        append(output, "new ObjectID(" + converter.quote(value.toHexString()) + ")");
    }
}
