/*
 * Lists the JDBC database formats the program knows and gives each a display name, a factory for
 * its SqlContext, a flag for JSON type support, the driver it needs and the server's usual port.
 * Each product appears twice, as a base entry and a newer-version entry, and only the newer entry
 * sets jsonTypeSupported. Callers get a builder through createConnectionBuilder, and
 * getJdbcSupportedFormats narrows the list to formats whose driver is present. visit and the
 * family checks such as isOracle let callers branch by format.
 */
package db.veltavio;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.utils.Tag2;
import t3.veltavio.jdbc.MsSqlDatabase;
import t3.veltavio.jdbc.MySqlDatabase;
import t3.veltavio.jdbc.OracleDatabase;
import t3.veltavio.jdbc.PostgresConnector;

/**
 * List of supported JDBC-based database formats.
 */
public enum SqlFormat implements Tag2 {
    MYSQL ("MySQL Server", MySqlDatabase::ofMySql, false, DriverType.MYSQL_DRIVER, 3306),
    MYSQL_5_7("MySQL Server 5.7 (or higher)", MySqlDatabase::ofMySql57, true, DriverType.MYSQL_DRIVER, 3306),
    MSSQL("Microsoft SQL Server", MsSqlDatabase::ofMsSql, false, DriverType.MSSQL_DRIVER, 1433),
    MSSQL_2016("Microsoft SQL Server 2016 (or higher)", MsSqlDatabase::ofMsSql2016, true, DriverType.MSSQL_DRIVER, 1433),
    ORACLE("Oracle Database", OracleDatabase::ofOracle, false, DriverType.ORACLE_DRIVER, 1521),
    ORACLE_12C("Oracle Database 12c (or higher)", OracleDatabase::ofOracle12c, true, DriverType.ORACLE_DRIVER, 1521),
    POSTGRE("PostgreSQL", PostgresConnector::createPostgres, false, DriverType.POSTGRE_DRIVER, 5432),
    POSTGRE_9_2("PostgreSQL 9.2 (or higher)", PostgresConnector::createPostgres92, true, DriverType.POSTGRE_DRIVER, 5432);

    private final String displayName;
    @SuppressWarnings("rawtypes")
    private final Supplier sqlConnectionBuilderSupplier;
    private final boolean jsonTypeSupported;
    private final DriverType driverInfo;
    /**
     * Both entries of a family share one port, such as 5432 for both PostgreSQL entries.
     */
    private final int defaultPort;

    @SuppressWarnings("rawtypes")
    SqlFormat(String displayName, Supplier sqlConnectionBuilderSupplier, boolean jsonTypeSupported, DriverType driverInfo, int defaultPort) {
        this.displayName = displayName;
        this.sqlConnectionBuilderSupplier = sqlConnectionBuilderSupplier;
        this.jsonTypeSupported = jsonTypeSupported;
        this.driverInfo = driverInfo;
        this.defaultPort = defaultPort;
    }

    public SqlContext createConnectionBuilder() {
        // Calls the supplier on every invocation, and the cast throws ClassCastException if the
        // supplier returns anything other than a SqlContext.
        return (SqlContext) sqlConnectionBuilderSupplier.get();
    }

    public SqlStatementBuilder createStatementBuilder() {
        // Goes through createConnectionBuilder on each call, so nothing is cached here and the
        // statement builder comes from whatever the supplier returns this time.
        return createConnectionBuilder().createStatementBuilder();
    }

    public boolean isJsonTypeSupported() {
        return jsonTypeSupported;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public DriverType getDriverInfo() {
        return driverInfo;
    }

    public static List<SqlFormat> getJdbcSupportedFormats() {
        // Keeps declaration order, checks each driver at call time and returns a read-only list,
        // which is empty when no driver is available.
        return Collections.unmodifiableList(Stream.of(values())
                .filter(SqlFormat::checkDriverAvailable).collect(Collectors.toList()));
    }

    public boolean checkDriverAvailable() {
        return driverInfo.checkAvailable();
    }

    public static SqlFormat fromString(String s) {
        // Matches the constant name ignoring case, since toString is not overridden, so
        // "postgre_9_2" gives POSTGRE_9_2 while a display name such as "PostgreSQL" matches
        // nothing.
        for (SqlFormat format : values())
            if (format.toString().equalsIgnoreCase(s))
                return format;

        // Null, unknown names and display names all fall back to MYSQL rather than failing.
        return SqlFormat.MYSQL;
    }

    public Object visit(ValueProvider provider) {
        // Base entries map to getFirst through getFourth and newer-version entries to the matching
        // Value getters, in the order MySQL, SQL Server, Oracle, PostgreSQL.
        switch (this) {
            case MYSQL: return provider.getFirst();
            case MYSQL_5_7: return provider.getFirstValue();
            case MSSQL: return provider.getSecond();
            case MSSQL_2016: return provider.getSecondValue();
            case ORACLE: return provider.getThird();
            case ORACLE_12C: return provider.getThirdValue();
            case POSTGRE: return provider.getFourth();
            case POSTGRE_9_2: return provider.getFourthValue();
            // Reached only when a constant has no case in this switch.
            default: throw new IllegalArgumentException("Unhandled SQL format.");
        }
    }

    public boolean isOracle() {
        // Each family check accepts both the base entry and the newer-version entry.
        return this == ORACLE || this == ORACLE_12C;
    }

    public boolean isMySQL() {
        return this == MYSQL || this == MYSQL_5_7;
    }

    public boolean isMSSQL() {
        return this == MSSQL || this == MSSQL_2016;
    }

    public boolean isPostgres() {
        return this == POSTGRE || this == POSTGRE_9_2;
    }
}
