/*
 * Parses a string as a single extended JSON value and returns the resulting node under this
 * converter's field name. Both forString and forNullableString end in convertParsedString, and
 * every other source type is handed to FieldConverter. The converter is built with only a field
 * name and no FieldType.
 */
package db.veltavio;

import java.util.Date;

import app.utils.document.DocumentNode;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;

/**
 * Document field converter.
 * <p>
 * This parses an entire document.
 */
class DocumentParser extends FieldConverter {
    public DocumentParser(String fieldName) {
        super(fieldName);
    }

    @Override
    public DocumentNode convertParsedString(String value) {
        try {
            // The second argument is passed as true, and parse errors are reported through
            // JsonParseException.
            DocumentNode child = ExtendedJsonParser.parseSingleValue(value, true);
            // Setting the name puts the parsed value under this converter's field.
            child.setName(fieldName);
            return child;
        } catch(JsonParseException e) {
            // Malformed input gives null rather than a fallback value, so callers must handle a
            // null node.
            return null;
        }
    }

    @Override
    public DocumentNode convertString(String value) {
        // Strings are always parsed here, so plain text must be valid extended JSON or the result
        // is null.
        return convertParsedString(value);
    }

    @Override
    public Object forLong(Long value) {
        return super.convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        return convertParsedString(value);
    }

    @Override
    public Object forInteger(Integer value) {
        return super.convertInteger(value);
    }

    @Override
    public Object forDouble(Double value) {
        return super.convertDouble(value);
    }

    @Override
    public Object forDate(Date value) {
        return super.convertDate(value);
    }

    @Override
    public Object forObjectId(byte[] value) {
        return super.convertObjectId(value);
    }

    @Override
    public Object forBinary(byte[] value) {
        return super.convertBinary(value);
    }

    @Override
    public Object forBoolean(Boolean value) {
        return super.convertBoolean(value);
    }

    @Override
    public Object forString(String value) {
        return convertString(value);
    }
}
