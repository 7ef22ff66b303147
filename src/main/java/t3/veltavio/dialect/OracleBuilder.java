/*
 * Statement builder tied to an OracleDialect, handing SqlBuilder the marker "?".
 */
package t3.veltavio.dialect;

class OracleBuilder extends SqlBuilder {
    final OracleDialect dialect;
    
    public OracleBuilder(OracleDialect dialect) {
        super(dialect, "?");
        this.dialect = dialect;
    }
}
