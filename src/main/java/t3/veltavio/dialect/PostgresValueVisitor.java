/*
 * Turns a typed value into a PostgreSQL literal for PostgresDialect.getColumnDefinition, which
 * returns NULL itself for a null value before calling accept. Object ids become quoted UUID
 * strings, binary data the dialect's escaped hex string, dates quoted UTC timestamps, and other
 * values their plain or quoted text.
 */
package t3.veltavio.dialect;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.UUID;

import app.veltavio.schema.ValueVisitor;

class PostgresValueVisitor implements ValueVisitor {         
    final PostgresDialect dialect;
    
    PostgresValueVisitor(PostgresDialect dialect) {
        this.dialect = dialect;
    }
    
    public String quoteString(String s) {
        return dialect.quoteLiteral(s);
    }
    
    /**
     * PostgreSQL takes the keywords true and false directly.
     */
    public String booleanLiteral(Boolean val) {
        if (val)
            return "true";
        return "false";
    }

    public String hexLiteral(byte[] bytes) {
        return dialect.hexLiteral(bytes);
    }
    
    public String uuidLiteral(byte[] bytes) {
        // the 12 id bytes are placed after 4 zero bytes to fill the 16 bytes of a UUID
        byte[] padded = new byte[16];
        // Exactly 12 bytes are copied; a shorter array throws IndexOutOfBoundsException and bytes
        // past the twelfth are ignored.
        System.arraycopy(bytes, 0, padded, 4, 12);
        ByteBuffer bb = ByteBuffer.wrap(padded);
        
        // The first eight bytes, four zeros then id bytes 0 to 3, form the high half and the last
        // eight the low half, so the printed UUID always starts with 00000000.
        long high = bb.getLong();
        long low = bb.getLong();
        
        UUID uuid = new UUID(high, low);
        return "'" + uuid + "'";
    }
    
    public String timestampLiteral(Date date) {
        // Quotes the dialect's UTC text, which separates date and time with T and keeps
        // milliseconds.
        return "'" + PostgresDialect.timestampLiteral(date) + "'";
    }

    public String doubleLiteral(Double val) {
        return "" + val;
    }

    public String integerLiteral(Integer val) {
        return "" + val;
    }

    public String quoteText(String val) {
        return dialect.quoteLiteral(val);
    }

    public String longLiteral(Long val) {
        return "" + val;
    }

    @Override
    public Object forLong(Long val) {
        return longLiteral(val);
    }

    @Override
    public Object forNullableString(String val) {
        return quoteText(val);
    }

    @Override
    public Object forInteger(Integer val) {
        return integerLiteral(val);
    }

    @Override
    public Object forDouble(Double val) {
        return doubleLiteral(val);
    }

    @Override
    public Object forDate(Date date) {
        return timestampLiteral(date);
    }

    @Override
    public Object forObjectId(byte[] bytes) {
        return uuidLiteral(bytes);
    }

    @Override
    public Object forBinary(byte[] bytes) {
        // Binary data goes through the dialect's escaped hex form; unlike Oracle, an empty array
        // gets no special case.
        return hexLiteral(bytes);
    }

    @Override
    public Object forBoolean(Boolean val) {
        return booleanLiteral(val);
    }

    @Override
    public Object forString(String val) {
        return quoteString(val);
    }
}
