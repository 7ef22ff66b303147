/*
 * Produces REGEX fields by compiling strings with Pattern.compile and default flags. Only
 * forString uses this class's conversion; every other for* entry point, nullable strings included,
 * goes to FieldConverter.
 */
package db.veltavio;

import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * A Regular expression converter. Strings are compiled into patterns; invalid patterns give null.
 */
class RegexConverter extends FieldConverter {
    public RegexConverter(String fieldName) {
        super(fieldName, FieldType.REGEX);
    }

    @Override
    public DocumentNode convertString(String value) {
        try {
            // With no flags, "abc" matches case-sensitively; a null string makes Pattern.compile
            // throw NullPointerException, which this catch does not handle.
            return createField(Pattern.compile(value));
        } catch(PatternSyntaxException e) {
            // A syntax error such as "(" gives null instead of a fallback value, so callers must
            // allow for a null node.
            return null;
        }
    }

    @Override
    public Object forLong(Long value) {
        return super.convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        // Nullable strings are not compiled; they use the FieldConverter parsed-string handling.
        return super.convertParsedString(value);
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
