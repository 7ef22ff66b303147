/*
 * Builds a NameGenerator for an SQL format, optionally narrowed by name-length limits and
 * identifier case read from live database metadata.
 */
package t3.utils.sqlexport;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.pmw.tinylog.Logger;

import db.veltavio.SqlFormat;
import t3.utils.sqlexport.records.NameGenerator;

public class SqlExportConfigs {
  public static NameGenerator forFormat(SqlFormat format) {
    return read(format, null);
  }

  /**
   * With null metadata the generator keeps its format defaults. If a metadata call fails, the
   * error is logged and the generator is returned with whatever settings were applied before the
   * failure.
   */
  public static NameGenerator read(SqlFormat format, DatabaseMetaData sqlMetadata) {
    // Create a unique names handler
    NameGenerator gen = new NameGenerator(format);

    // Set restrictions from DB metadata
    if (sqlMetadata != null) {
      try {
        gen.limitTableNameLength(sqlMetadata.getMaxTableNameLength());
        gen.limitColumnNameLength(sqlMetadata.getMaxColumnNameLength());
        gen.setLowerCase(sqlMetadata.storesLowerCaseIdentifiers());
        gen.setUpperCase(sqlMetadata.storesUpperCaseIdentifiers());
      } catch (SQLException ex) {
        Logger.error(ex, "Error reading SQL restrictions from database metadata.");
      }
    }
    return gen;
  }
}
