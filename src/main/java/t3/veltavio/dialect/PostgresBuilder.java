package t3.veltavio.dialect;

/**
 * Renders a SQL statement that uses "?" as its parameter placeholder.
 */
class PostgresBuilder extends SqlBuilder {

    final SqlContext connection;

    public PostgresBuilder(SqlContext connection) {
        // Each placeholder is rendered as a single "?" character.
        super(connection, "?");
        this.connection = connection;
    }

}
