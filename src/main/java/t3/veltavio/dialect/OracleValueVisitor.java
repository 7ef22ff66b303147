/*
 * Turns a typed value into an Oracle SQL literal for OracleDialect.getColumnDefinition, which
 * returns NULL itself for a null value and passes the rest here through accept. Each for* callback
 * delegates to a helper that either reuses the dialect's quoting and hex encoding or formats the
 * value directly.
 */
package t3.veltavio.dialect;

import java.util.Date;

import app.veltavio.schema.ValueVisitor;

class OracleValueVisitor implements ValueVisitor {         
    final OracleDialect dialect;
    
    OracleValueVisitor(OracleDialect dialect) {
        this.dialect = dialect;
    }
    
    public String quoteString(String s) {
        return dialect.quoteLiteral(s);
    }
    
    /**
     * Oracle gets the numbers 1 and 0 rather than boolean keywords.
     */
    public String booleanLiteral(Boolean val) {
        if (val)
            return "1";
        return "0";
    }

    /**
     * A non-empty array becomes, for bytes 0x0A 0x1B, HEXTORAW('0A1B') from the upper-case hex
     * text; an empty array becomes EMPTY_BLOB() instead.
     */
    public String rawLiteral(byte[] bytes) {
        if (bytes.length > 0)
            return String.format("HEXTORAW(%s)", dialect.hexLiteral(bytes));
        else
            return "EMPTY_BLOB()";
    }
    
    /**
     * Object ids are written as a quoted hex string without the HEXTORAW wrapping used for binary
     * values.
     */
    public String bytesLiteral(byte[] bytes) {
        return dialect.hexLiteral(bytes);
    }
    
    /**
     * Uses the dialect's UTC TO_TIMESTAMP form with millisecond precision.
     */
    public String timestampLiteral(Date date) {
        return OracleDialect.timestampLiteral(date);
    }

    /**
     * The Java string form of the double is quoted and converted, so 1.5 gives
     * TO_BINARY_DOUBLE('1.5').
     */
    public String doubleLiteral(Double val) {
        return "TO_BINARY_DOUBLE('" + val + "')";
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
        return bytesLiteral(bytes);
    }

    @Override
    public Object forBinary(byte[] bytes) {
        return rawLiteral(bytes);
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
