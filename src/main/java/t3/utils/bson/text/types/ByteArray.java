package t3.utils.bson.text.types;

import org.bson.types.Binary;

/**
 * Plain bytes held as a binary value of the generic subtype.
 */
public class ByteArray extends Binary {
    public ByteArray(byte[] data) {
        // The single-argument Binary constructor uses the generic binary subtype.
        super(data);
    }
}
