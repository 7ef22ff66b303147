/*
 * Statement builder tied to a MySqlDialect, handing SqlBuilder the marker "?".
 */
package t3.veltavio.dialect;

class GenericBuilder extends SqlBuilder {
    final MySqlDialect format;
    
    public GenericBuilder(MySqlDialect format) {
        super(format, "?");
        this.format = format;
    }
}
