/*
 * Generates MySQL text for the schema layer: CREATE TABLE, INSERT and SELECT statements with
 * placeholders, DROP TABLE, and foreign key drops, each built from the TableDefinition that
 * getTable returns for the given name. Text goes into a GenericBuilder, or a GenericSelect for
 * queries, which is returned either directly as a statement or through prepareEmpty as an
 * expression. Literal values are rendered by MySqlValueVisitor, which calls back into
 * quoteLiteral, hexLiteral and formatDateTime here. buildCreateTable writes each column's unique
 * escaped name back onto its Column, so it changes table state that later calls see.
 */
package t3.veltavio.dialect;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import db.veltavio.SelectStatement;
import db.veltavio.SqlExpression;
import db.veltavio.SqlFormat;
import db.veltavio.SqlStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.DetailedColumn;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TypedValue;

public class MySqlDialect extends AbstractDdlBuilder
{
    /**
     * Both identifier length limits are set to 63; normalizeIdentifier truncates to the table
     * limit.
     */
    public MySqlDialect(SqlFormat format)
    {
        super(format);

        maxTableNameLength = 63;
        maxColumnNameLength = 63;
    }

    /**
     * Package-private no-argument form that fixes the format to SqlFormat.MYSQL.
     */
    @Deprecated
    MySqlDialect()
    {
        this(SqlFormat.MYSQL);
    }

    @Override
    public SqlExpression buildCreateTable(String tableName)
    {
        Preconditions.checkNotNull(tableName);
        TableDefinition table = getTable(tableName);

        GenericBuilder buffer = new GenericBuilder(this);
        Set<String> columnNameSet = new HashSet<>();
        // Slots follow the primary key's own order, not column order, so a key declared as (b, a)
        // is written as PRIMARY KEY (b, a) even when a comes first in the table.
        String[] primaryKeys = new String[table.getPrimaryKey().size()];

        buffer.append("CREATE TABLE ");
        buffer.append(quoteAlias(table.getName()));
        buffer.append(" (");

        boolean initial = true;
        for (Column column : table.getColumns())
        {
            String columnName = uniqueIdentifier(columnNameSet, column.getName());
            column.setEscapedName(columnName);

            if (!initial)
                buffer.append(",");
            initial = false;

            buffer.append("\n    ");

            buffer.append(columnName);
            buffer.append(" ");
            buffer.append(nativeType(table, column, "VARCHAR(255)"));
            if (!column.isNullable())
                buffer.append(" NOT NULL");
            if (column.isAutoIncrement())
                buffer.append(" AUTO_INCREMENT");

            // add primary key
            for (int i = 0; i < table.getPrimaryKey().size(); i++)
            {
                // Matched by reference, not by name, so the key must hold the same Column objects
                // as getColumns.
                Column pkColumn = table.getPrimaryKey().get(i);
                if (pkColumn == column)
                    primaryKeys[i] = columnName;
            }
        }

        // A null slot means a key column was never matched among the table's columns; this is only
        // logged and generation goes on.
        if (Arrays.stream(primaryKeys).anyMatch(Objects::isNull))
            Logger.error("Expected escaped names for all primary keys");

        // A table with no primary key gets no PRIMARY KEY clause.
        if (primaryKeys.length > 0)
            buffer.append(",\n    PRIMARY KEY (" + Arrays.stream(primaryKeys).collect(Collectors.joining(", ")) + ")");

        buffer.append("\n) CHARSET=utf8;\n\n");

        return buffer.prepareEmpty();
    }

    @Override
    public SqlStatement prepareStatement(String tableName, List<String> columns)
    {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columns);

        GenericBuilder buffer = new GenericBuilder(this);
        TableDefinition table = getTable(tableName);

        buffer.append("INSERT INTO ");
        buffer.append(quoteAlias(table.getName()));
        buffer.append(" (");

        boolean initial = true;
        for (String columnName : columns)
        {
            // This first pass rejects every unknown name, which is why the second pass can call
            // get() on findColumn without a check.
            Column column = table.findColumn(columnName).
                    orElseThrow(() -> new IllegalArgumentException("Table " + quoteAlias(tableName) + " does not have a column named " + escapeIdentifier(columnName) + "!"));

            if (!initial)
                buffer.append(", ");
            initial = false;
            buffer.append(escapeIdentifier(column.getName()));
        }

        buffer.append(")\n");
        buffer.append("    VALUES\n");

        buffer.append("        (");
        initial = true;
        for (String columnName : columns)
        {
            if (!initial)
                buffer.append(", ");
            initial = false;
            buffer.addPlaceholder(table.findColumn(columnName).get());
        }
        buffer.append(");\n");

        return buffer;
    }

    @Override
    public SqlExpression buildDropTable(String tableName, boolean isTemp)
    {
        Preconditions.checkNotNull(tableName);

        getTable(tableName);

        GenericBuilder buffer = new GenericBuilder(this);

        // IF EXISTS is added only for non-temporary tables; a temporary table is dropped
        // unconditionally.
        buffer.append("DROP TABLE " + (!isTemp ? "IF EXISTS " : "") + quoteAlias(tableName) + ";\n");
        return buffer.prepareEmpty();
    }

    @Override
    public SqlExpression buildDropForeignKey(String sourceTableName, String constraintName)
    {
        return () -> " ALTER TABLE " + escapeIdentifier(sourceTableName) + " DROP FOREIGN KEY " + escapeIdentifier(constraintName);
    }

    @Override
    public SelectStatement selectWithLimit(String tableName, List<String> keyColumns, List<String> selectColumns, int limit)
    {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(keyColumns);
        Preconditions.checkNotNull(selectColumns);

        TableDefinition table = getTable(tableName);

        List<Column> columns = new ArrayList<>();
        for (String columnName : selectColumns)
        {
            Column column = table.findColumn(columnName).
                    orElseThrow(() -> new IllegalArgumentException("Table " + quoteAlias(tableName) + " does not have a column named `" + columnName + "`."));
            columns.add(column);
        }

        GenericSelect buffer = new GenericSelect(this, table, columns);

        buffer.append("SELECT ");

        boolean initial = true;
        for (Column column : columns)
        {
            if (!initial)
                buffer.append(", ");
            initial = false;
            buffer.append(escapeIdentifier(column.getName()));
        }

        // initial is still true here only when selectColumns was empty.
        if (initial) // no columns appended
            throw new IllegalArgumentException("A query requires at least one result column.");

        String tableAlias = quoteAlias(tableName);
        buffer.append(" FROM " + tableAlias);

        // Without key columns no WHERE is written, so every row is read up to the limit.
        if (!keyColumns.isEmpty())
            buffer.append(" WHERE\n    ");

        initial = true;
        for (String columnName : keyColumns)
        {
            Column column = table.findColumn(columnName).
                    orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`."));

            if (!initial)
                buffer.append(" AND\n    ");
            initial = false;

            buffer.append("(");
            buffer.append(escapeIdentifier(column.getName()));
            buffer.append(" = ");
            buffer.addPlaceholder(column);
            buffer.append(")");
        }

        if (limit > 0)
        {
            buffer.append(" LIMIT ");
            buffer.append(limit + "");
        }
        buffer.append(";\n");

        return buffer;
    }

    @Override
    SqlBuilder newStatementBuffer()
    {
        return new GenericBuilder(this);
    }

    @Override
    public String quoteLiteral(String literal)
    {
        StringBuilder result = new StringBuilder();
        result.append('\'');
        for (int i = 0; i < literal.length(); i++)
        {
            char c = literal.charAt(i);
            switch (c)
            {
                case 0: // An ASCII 0 (NUL) character (escaped: \0)
                    result.append("\\0");
                    break;
                case '\'': // An apostrophe character, escaped as ''
                    result.append("''");
                    break;
                case '\b': // ASCII 8 (\b)
                    result.append("\\b");
                    break;
                case '\n': // A newline character (\n)
                    result.append("\\n");
                    break;
                case '\r': // A carriage return character (\r)
                    result.append("\\r");
                    break;
                case '\t': // A tab character (\t)
                    result.append("\\t");
                    break;
                case 26:   // ASCII 26 (Control+Z)
                    result.append("\\Z");
                    break;
                case '\\': // A Backslash (\) (escaped: \\)
                    result.append("\\\\");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        result.append('\'');
        return result.toString();
    }

    @Override
    public String quoteIdentifier(String identifier)
    {
        identifier = identifier.replace("`", "``");

        return "`" + identifier + "`";
    }

    @Override
    public String normalizeIdentifier(String identifier)
    {
        identifier = identifier.replace("\0", "?");
        while (identifier.endsWith(" "))
            identifier = identifier.substring(0, identifier.length() - 1);
        if (identifier.length() == 0)
            identifier = "?";
        if (identifier.length() > maxTableNameLength)
            identifier = identifier.substring(0, maxTableNameLength);

        return identifier;
    }

    @Override
    public Optional<SqlExpression> getDefaultCatalog()
    {
        // Sets the session charset to match the utf8 tables created by buildCreateTable.
        return Optional.<SqlExpression>of(() -> "SET NAMES 'utf8' COLLATE 'utf8_general_ci';\n\n");
    }

    @Override
    public String getColumnDefinition(TypedValue value)
    {
        if (value.getValue() == null)
            return "NULL";
        return (String) value.accept(new MySqlValueVisitor(this));
    }

    /**
     * Two uppercase hex digits per byte: bytes 0x0A and 0xFF give x'0AFF', and an empty array
     * gives x''.
     */
    final String hexLiteral(byte[] binary)
    {
        return "x'" + BaseEncoding.base16().upperCase().encode(binary) + "'";
    }

    /**
     * Always formats in UTC, whatever the JVM default zone is. The trailing 000 is literal text
     * that pads milliseconds to six digits, so 45.123 seconds prints as 45.123000. A new formatter
     * per call keeps SimpleDateFormat's mutable state from being shared across threads.
     */
    static String formatDateTime(Date value)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS000");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(value);
    }

    @Override
    public SqlExpression buildDropForeignKeys(String sourceTableName)
    {
        StringBuilder str = new StringBuilder();

        TableDefinition table = getTable(sourceTableName);

        Map<String, List<DetailedColumn>> constraintColumns = groupByConstraint(table);
        List<String> sortedConstraints = new ArrayList<>(constraintColumns.keySet());
        Collections.sort(sortedConstraints);

        if (!sortedConstraints.isEmpty())
        {
            str.append("ALTER TABLE ");
            str.append(quoteAlias(table.getName()));
            str.append("\n");

            StringBuilder actions = new StringBuilder();
            Set<String> constraints = new HashSet<>();
            for (String constraintName : sortedConstraints)
            {
                List<DetailedColumn> columns = constraintColumns.get(constraintName);
                for (DetailedColumn column : columns)
                {
                    String foreignTableName = column.getCollation();
                    if (constraints.contains(foreignTableName))
                        continue;

                    // Commas go only between actions, so names fk_a and fk_b give DROP FOREIGN KEY
                    // fk_a, a comma and newline, then DROP FOREIGN KEY fk_b and the semicolon.
                    if (actions.length() > 0)
                        actions.append(",\n");

                    actions.append("DROP FOREIGN KEY " + foreignTableName);
                    constraints.add(foreignTableName);
                }
            }

            str.append(actions.toString() + ";\n\n");
        }

        SqlBuilder buffer = newStatementBuffer();
        buffer.append(str.toString());
        return buffer.prepareEmpty();
    }
}
