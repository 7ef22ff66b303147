/*
 * Generates SQL Server text for the schema layer: CREATE TABLE, INSERT and SELECT with
 * placeholders, a guarded DROP TABLE, and foreign key adds and drops, each built from the
 * TableDefinition that getTable returns. Text is collected in SqlServerBuilder or SqlServerSelect
 * buffers, returned directly or through prepareEmpty. Literal values go through
 * SqlServerValueVisitor, which calls back into quoteLiteral, hexLiteral and formatDateTime.
 * buildCreateTable and buildAddForeignKeys share state through the table's Column objects, so
 * their order matters.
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

public class SqlServerDialect extends AbstractDdlBuilder
{
    /**
     * Both identifier limits are 128; normalizeIdentifier truncates to the table limit.
     */
    public SqlServerDialect(SqlFormat format)
    {
        super(format);

        maxTableNameLength = 128;
        maxColumnNameLength = 128;
    }

    @Override
    public SqlExpression buildCreateTable(String tableName)
    {
        Preconditions.checkNotNull(tableName);
        TableDefinition table = getTable(tableName);

        SqlServerBuilder buffer = new SqlServerBuilder(this);
        Set<String> columnNameSet = new HashSet<>();
        // Slots follow the key's own order, so PRIMARY KEY lists columns as the key declares them.
        String[] primaryKeys = new String[table.getPrimaryKey().size()];

        buffer.append("CREATE TABLE ");
        buffer.append(quoteAlias(table.getName()));
        buffer.append(" (");

        boolean initial = true;
        for (Column column : table.getColumns())
        {
            String columnName = uniqueIdentifier(columnNameSet, column.getName());
            // The escaped name is written back onto the column; buildAddForeignKeys later reads it as
            // the source column of each constraint, so this must run first.
            column.setEscapedName(columnName);

            if (!initial)
                buffer.append(",");
            initial = false;

            buffer.append("\n    ");

            buffer.append(columnName);
            buffer.append(" ");
            buffer.append(nativeType(table, column, "NVARCHAR(450)"));
            if (!column.isNullable())
                buffer.append(" NOT NULL");
            if (column.isAutoIncrement())
                buffer.append(" IDENTITY(1,1)");

            // add primary key
            for (int i = 0; i < table.getPrimaryKey().size(); i++)
            {
                Column pkColumn = table.getPrimaryKey().get(i);
                // Matched by reference, so key entries must be the same Column objects as the
                // table's columns.
                if (pkColumn == column)
                    primaryKeys[i] = columnName;
            }
        }

        // A key column that was never matched leaves a null slot, which is only logged.
        if (Arrays.stream(primaryKeys).anyMatch(Objects::isNull))
            Logger.error("Expected escaped names for all primary keys");

        if (primaryKeys.length > 0)
            buffer.append(",\n    PRIMARY KEY (" + Arrays.stream(primaryKeys).collect(Collectors.joining(", ")) + ")");

        buffer.append("\n);\n\n");

        return buffer.prepareEmpty();
    }

    @Override
    protected String uniqueIdentifier(Set<String> identifiers, String name)
    {
        String normalized = escapeIdentifier(name);

        // the first duplicate gets the suffix _2
        int i = 1;
        while (identifiers.contains(normalized))
            normalized = escapeIdentifier(name + "_" + ++i);
        identifiers.add(normalized);
        return normalized;
    }

    @Override
    public SqlStatement prepareStatement(String tableName, List<String> columns)
    {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columns);

        SqlServerBuilder buffer = new SqlServerBuilder(this);

        TableDefinition table = getTable(tableName);

        buffer.append("INSERT INTO ");
        buffer.append(quoteAlias(table.getName()));
        buffer.append(" (");

        boolean initial = true;
        for (String columnName : columns)
        {
            Column column = table.findColumn(columnName).
                    orElseThrow(() -> new IllegalArgumentException("Table " + escapeIdentifier(tableName) + " does not have a column named " + escapeIdentifier(columnName) + "!"));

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

        SqlServerBuilder buffer = new SqlServerBuilder(this);

        if (!isTemp)
        {
            // With a catalog set, the escaped catalog and a dot are put before INFORMATION_SCHEMA.
            String catalog = this.catalog != null
                    ? escapeIdentifier(this.catalog) + "."
                    : "";

            buffer.append("IF EXISTS (SELECT * FROM " + catalog + "INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = " + quoteLiteral(tableName) + " AND TABLE_SCHEMA='" + (schema != null ? schema : "dbo") + "') ");
        }
        buffer.append("DROP TABLE " + quoteAlias(tableName) + ";\n");
        return buffer.prepareEmpty();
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
                    orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`."));
            columns.add(column);
        }

        SqlServerSelect buffer = new SqlServerSelect(this, table, columns);

        buffer.append("SELECT ");
        if (limit > 0) {
            buffer.append("TOP ");
            buffer.append(limit + " ");
        }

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
        buffer.append(";\n");

        return buffer;
    }

    @Override
    public SqlExpression buildAddForeignKeys(String tableName)
    {
        TableDefinition table = getTable(tableName);

        Map<String, List<DetailedColumn>> constraintColumns = groupByConstraint(table);
        List<String> sortedConstraints = new ArrayList<>(constraintColumns.keySet());
        Collections.sort(sortedConstraints);

        StringBuilder str = new StringBuilder();
        if (!sortedConstraints.isEmpty())
        {
            str.append("ALTER TABLE ");
            str.append(quoteAlias(table.getName()));
            str.append("\n");

            StringBuilder actions = new StringBuilder();
            for (String referencedTableName : sortedConstraints)
            {
                StringBuilder srcColumnNames = new StringBuilder();
                StringBuilder dstColumnNames = new StringBuilder();
                String constraintName = "";

                List<DetailedColumn> columns = constraintColumns.get(referencedTableName);
                for (DetailedColumn column : columns)
                {
                    if (srcColumnNames.length() > 0)
                        srcColumnNames.append(", ");
                    if (dstColumnNames.length() > 0)
                        dstColumnNames.append(", ");

                    // Reassigned for every column, so the name written is the getCollation value
                    // of the group's last column.
                    constraintName = column.getCollation();
                    srcColumnNames.append(column.getEscapedName());
                    dstColumnNames.append(escapeIdentifier(column.getCharset()));
                }

                String columnNames = srcColumnNames.toString();

                // Only the first entry gets ADD; later ones follow a comma, newline and tab and
                // share that single ADD.
                if (actions.length() > 0)
                    actions.append(",\n\t");
                else
                    actions.append("ADD ");
                actions.append("CONSTRAINT " + constraintName);
                actions.append(" ");
                actions.append("FOREIGN KEY (");
                actions.append(columnNames);
                actions.append(") REFERENCES ");
                actions.append(quoteAlias(referencedTableName));
                actions.append("(");
                // Each target column is quoted on its own.
                actions.append(dstColumnNames.toString());
                actions.append(")");
            }

            str.append(actions.toString() + ";\n\n");
        }

        SqlBuilder buffer = newStatementBuffer();
        buffer.append(str.toString());
        return buffer.prepareEmpty();
    }

    @Override
    public SqlExpression buildDropForeignKeys(String tableName)
    {
        StringBuilder str = new StringBuilder();

        TableDefinition table = getTable(tableName);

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

                    if (actions.length() > 0)
                        actions.append(",\n\t");
                    else
                        actions.append("DROP ");
                    actions.append("CONSTRAINT " + foreignTableName);
                    constraints.add(foreignTableName);
                }
            }

            str.append(actions.toString() + ";\n\n");
        }

        SqlBuilder buffer = newStatementBuffer();
        buffer.append(str.toString());
        return buffer.prepareEmpty();
    }

    @Override
    SqlBuilder newStatementBuffer()
    {
        return new SqlServerBuilder(this);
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
                case 0: // NUL
                    result.append("\\0");
                    break;
                case '\'': // An apostrophe (') is escaped by another apostrophe: ('')
                    result.append("''");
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
        // a closing bracket inside a delimited identifier is escaped as ]]
        return '[' + identifier.replace("]", "]]") + ']';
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
    public String getColumnDefinition(TypedValue value)
    {
        if (value.getValue() == null)
            return "NULL";
        return (String) value.accept(new SqlServerValueVisitor(this));
    }

    /**
     * Unquoted binary constant: bytes 0x0A and 0xFF give 0x0AFF, and an empty array gives just 0x.
     */
    final String hexLiteral(byte[] binary)
    {
        return "0x" + BaseEncoding.base16().upperCase().encode(binary);
    }

    /**
     * ISO style with a T separator and milliseconds, always in UTC; a new formatter per call keeps
     * SimpleDateFormat's mutable state unshared.
     */
    static String formatDateTime(Date value)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(value);
    }
}
