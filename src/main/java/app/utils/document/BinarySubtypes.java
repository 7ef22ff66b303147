/*
 * Turns a BSON binary subtype byte into a short display name or a longer description. Subtype 3
 * (legacy UUID) is labelled from the app setting for UUID encoding, read on each call, so its text
 * follows that setting. Bytes outside the six known subtypes are shown in hex as user-defined when
 * at or above 0x80, or as unknown otherwise. getBinarySubtype pulls the subtype out of a node
 * whose value is a Binary.
 */
package app.utils.document;

import org.bson.types.Binary;

import t3.utils.settings.AppSettings;

public class BinarySubtypes {
	
	public static final byte BINARY = 0;
	public static final byte FUNCTION = 1; 
	public static final byte OLD_BINARY = 2;
	public static final byte OLD_UUID = 3;
	public static final byte UUID = 4;
	public static final byte MD5 = 5;
	
	// BsonBinarySubType.USER_DEFINED 128
	
	public static byte[] SUBTYPES = {
		BINARY,
		FUNCTION,
		OLD_BINARY,
		OLD_UUID,
		UUID,
		MD5
	};
	
	public static String getSubtypeName(byte subtype) {
		switch (subtype) {
		case BINARY:
			return "Binary";
		case FUNCTION:
			return "Function";
		case OLD_BINARY:
			return "LBinary";
		case OLD_UUID:
			return AppSettings.getInstance().getEncodingUuidType().toShortString();
		case UUID:
			return "UUID";
		case MD5:
			return "MD5";
		}
		// Java bytes are signed, so masking maps them to 0..255: byte -128 becomes 128 and gives
		// "User 0x80", while 7 gives "Unknown 0x07".
		int b = subtype & 0xff;
		if (b >= 0x80) // BsonBinarySubType.USER_DEFINED
			return String.format("User 0x%02X", b);
		else
			return String.format("Unknown 0x%02X", b);
	}
	
	public static String getSubtypeDescription(byte subtype) {
		switch (subtype) {
		// -128 is the signed form of 0x80, so only 0x80 itself gets this generic text; other bytes
		// from 0x81 up reach the hex branch below.
		case -128: // BsonBinarySubType.USER_DEFINED
			return "User defined (any above 0x80)";
		case BINARY:
			return "Binary - Default (0x00)";
		case FUNCTION:
			return "Function (0x01)";
		case OLD_BINARY:
			return "Binary - Legacy (0x02)";
		case OLD_UUID:
			switch (AppSettings.getInstance().getEncodingUuidType()) {
			case JUUID:
				return "UUID - Legacy Encoding (0x03) for Java";
			case CSUUID:
				return "UUID - Legacy Encoding (0x03) for .NET";
			case PYUUID:
				return "UUID - Legacy Encoding (0x03) for Python";
			default:
				return "UUID - Legacy Encoding (0x03)";
			}
		case UUID:
			return "UUID (0x04)";
		case MD5:
			return "MD5 (0x05)";
		}
		int b = subtype & 0xff;
		if (b >= 0x80) // BsonBinarySubType.USER_DEFINED
			return String.format("User defined (0x%02X)", b);
		else
			return String.format("Unknown (0x%02X)", b);
	}
	
	public static byte getBinarySubtype(DocumentNode binary) {
		// A node that is not BINARY, or whose value is not a Binary, yields 0, the same value as
		// the default BINARY subtype.
		if (binary.getType() != FieldType.BINARY)
			return 0;
		return binary.getValue() instanceof Binary ? 
			((Binary)binary.getValue()).getType() : 0;
	}
}
