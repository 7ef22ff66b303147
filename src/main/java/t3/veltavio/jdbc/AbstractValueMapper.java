package t3.veltavio.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.io.IOUtils;

import app.veltavio.schema.SqlType;
import app.veltavio.schema.SqlTypeVisitor;
import app.veltavio.schema.TypedValue;

/**
 * Maps JDBC values to the Java classes each SQL type holds. Only the reading of date and time
 * values differs between databases; subclasses supply it.
 */
abstract class AbstractValueMapper implements ValueMapper {

    /**
     * Gives the instant of a JDBC date or time value, or empty for any other value.
     */
    protected abstract Optional<Instant> readInstant(Object v);

    @Override
    public TypedValue map(SqlType type, Object value, boolean wasNull) {
        // The driver flag is checked as well, because some drivers return a value for a SQL NULL.
        // The result has a type and no value.
        if (wasNull || value == null) {
            return new TypedValue(type);
        }
        Object converted = type.visit(new SqlTypeVisitor<Object>() {
            @Override
            public Object visitText() {
                return text(value);
            }

            @Override
            public Object visitBool() {
                if (value instanceof Number) {
                    // Any non-zero number is true. For example, 0 gives false and 2 gives true.
                    return ((Number) value).intValue() != 0;
                }
                // Boolean.valueOf is true only for "true" in any case, so the text "1" gives
                // false.
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
            }

            @Override
            public Object visitBytes() {
                return bytes(value);
            }

            @Override
            public Object visitObjectId() {
                // Object ids are read as raw bytes, the same way as binary columns.
                return bytes(value);
            }

            @Override
            public Object visitTimestamp() {
                // A value that gives no instant becomes null, and then an empty TypedValue.
                return readInstant(value).map(Date::from).orElse(null);
            }

            @Override
            public Object visitDouble() {
                // Text that is not a number throws NumberFormatException; it is not returned as
                // empty.
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
            }

            @Override
            public Object visitInt32() {
                // intValue truncates, so 3.9 becomes 3, and a long outside the int range wraps.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
            }

            @Override
            public Object visitJson() {
                return text(value);
            }

            @Override
            public Object visitInt64() {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
            }
        });
        return converted == null ? new TypedValue(type) : new TypedValue(type, converted);
    }

    private static String text(Object value) {
        if (value instanceof Clob) {
            try (Reader reader = ((Clob) value).getCharacterStream()) {
                // The whole CLOB is read into memory; read errors are rethrown unchecked.
                return IOUtils.toString(reader);
            } catch (SQLException | IOException e) {
                throw new IllegalStateException("Text value could not be read", e);
            }
        }
        return value.toString();
    }

    private static byte[] bytes(Object value) {
        if (value instanceof Blob) {
            try (InputStream input = ((Blob) value).getBinaryStream()) {
                return IOUtils.toByteArray(input);
            } catch (SQLException | IOException e) {
                throw new IllegalStateException("Binary value could not be read", e);
            }
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        // Any other value is stored as the UTF-8 bytes of its text. For example, "é" gives 2
        // bytes.
        return value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
