/*
 * Column that also keeps type arguments, charset and collation as given; TableSchema's
 * five-argument addColumn creates it.
 */
package app.veltavio.schema;

public class DetailedColumn extends Column {

  private String typeArgs;
  private String charset;
  private String collation;

  DetailedColumn(int index, String name, SqlType type, String typeArgs, String charset, String collation
  ) {
    super(index, name, type);
    this.typeArgs = typeArgs;
    this.charset = charset;
    this.collation = collation;
  }

  public String getTypeArgs() {
    return typeArgs;
  }

  public String getCharset() {
    return charset;
  }

  public String getCollation() {
    return collation;
  }
}
