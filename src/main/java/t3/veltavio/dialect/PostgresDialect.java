package t3.veltavio.dialect;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import db.veltavio.SelectStatement;
import db.veltavio.SqlExpression;
import db.veltavio.SqlFormat;
import db.veltavio.SqlStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TypedValue;

/**
 * SQL dialect for PostgreSQL.
 */
public class PostgresDialect extends AbstractDdlBuilder {
    public PostgresDialect(SqlFormat format) {
        super(format);
        this.maxTableNameLength = 63;
        this.maxColumnNameLength = 63;
    }

    @Override
    public SqlExpression buildCreateTable(String s) {
        Preconditions.checkNotNull(s);

        TableDefinition t = getTable(s);
        PostgresBuilder sql = new PostgresBuilder(this);
        HashSet<String> escapedNames = new HashSet<>();
        String[] primaryKey = new String[t.getPrimaryKey().size()];

        sql.append("CREATE TABLE ");
        sql.append(quoteAlias(t.getName()));
        sql.append(" (");

        boolean first = true;
        for (Column col : t.getColumns()) {
            // give each column a unique escaped name and remember it on the column
            String escapedName = uniqueIdentifier(escapedNames, col.getName());
            col.setEscapedName(escapedName);

            if (!first)
                sql.append(",");
            first = false;

            sql.append("\n    ");
            sql.append(escapedName);
            sql.append(" ");

            if (col.isAutoIncrement()) {
                switch (col.getType()) {
                case INT32:
                    sql.append("SERIAL");
                    break;
                case INT64:
                    sql.append("BIGSERIAL");
                    break;
                default:
                    throw new IllegalArgumentException("Only integer columns can be auto-incremented.");
                }
            } else {
                sql.append(nativeType(col.getType()));
                if (!col.isNullable()) {
                    sql.append(" NOT NULL");
                }
            }

            for (int i = 0; i < t.getPrimaryKey().size(); i++) {
                if (t.getPrimaryKey().get(i) == col)
                    primaryKey[i] = escapedName;
            }
        }

        // primaryKey is an array that maps column indices of the key to their escaped names
        if (Arrays.stream(primaryKey).anyMatch(Objects::isNull))
            Logger.error("Expected escaped names for all columns of the primary key");
        
        if (primaryKey.length > 0)
            sql.append(",\n    PRIMARY KEY (" + Arrays.stream(primaryKey).collect(Collectors.joining(", ")) + ")");
        
        sql.append("\n);\n\n");

        return sql.prepareEmpty();
    }

    @Override
    public SqlStatement prepareStatement(String s, List columnNames1) {
        Preconditions.checkNotNull(s);
        Preconditions.checkNotNull(columnNames1);

        PostgresBuilder sql = new PostgresBuilder(this);
        TableDefinition table = getTable(s);

        sql.append("INSERT INTO ");
        sql.append(quoteAlias(table.getName()));
        sql.append(" (");

        boolean first = false;
        for (String name : (List<String>) columnNames1) {
            Column col = table.findColumn(name).orElseThrow(()
                    -> new IllegalArgumentException("Table " + escapeIdentifier(s)
                    + " does not have a column named " + escapeIdentifier(name) + "!"));

            if (first)
                sql.append(", ");
            first = true;

            sql.append(escapeIdentifier(col.getName()));
        }
        
        sql.append(")\n");
        sql.append("    VALUES\n");
        sql.append("        (");
        
        first = false;
        for (String name : (List<String>) columnNames1) {
            if (first)
                sql.append(", ");

            first = true;
            
            Column col = table.findColumn(name).get();
            sql.addPlaceholder(col);
        }
        
        sql.append(");\n");

        return sql;
    }

    @Override
    public SqlExpression buildDropTable(String s, boolean b) {
        Preconditions.checkNotNull(s);

        getTable(s);

        PostgresBuilder sql = new PostgresBuilder(this);
        sql.append("DROP TABLE " + (b == false ? "IF EXISTS " : "") + quoteAlias(s) + ";\n");
        
        return sql.prepareEmpty();
    }

    @Override
    public SelectStatement selectWithLimit(String tablename, List whereNames, List columnNames, int limit) {
        Preconditions.checkNotNull(tablename);
        Preconditions.checkNotNull(whereNames);
        Preconditions.checkNotNull(columnNames);

        TableDefinition table = getTable(tablename);
        List<Column> cols = new ArrayList<>();
        for (String name : (List<String>) columnNames) {
            cols.add(table.findColumn(name).orElseThrow(()
                    -> new IllegalArgumentException(
                            "Table `" + tablename + "` does not have a column named `" + name + "`.")));
        }

        PostgresSelect sql = new PostgresSelect(this, table, cols);

        sql.append("SELECT ");

        boolean first = false;
        for (Column col : cols) {
            if (first)
                sql.append(", ");
            first = true;

            sql.append(escapeIdentifier(col.getName()));
        }

        if (!first)
            throw new IllegalArgumentException("A query requires at least one result column.");

        String queryName = quoteAlias(tablename);

        sql.append(" FROM " + queryName);

        if (whereNames.isEmpty() == false)
            sql.append(" WHERE\n    ");

        first = false;
        for (String name : (List<String>) whereNames) {
            Column col = table.findColumn(name).orElseThrow(()
                    -> new IllegalArgumentException(
                            "Table `" + tablename + "` does not have a column named `" + name + "`."));

            if (first)
                sql.append(" AND\n    ");
            first = true;

            sql.append("(");
            sql.append(escapeIdentifier(col.getName()));
            sql.append(" = ");
            sql.addPlaceholder(col);
            sql.append(")");
        }

        if (limit > 0) {
            sql.append(" LIMIT ");
            sql.append("" + limit);
        }
        sql.append(";\n");

        return sql;
    }
    
    @Override
    SqlBuilder newStatementBuffer() {
        return new PostgresBuilder(this);
    }

    @Override
    public String quoteLiteral(String s) {
        StringBuilder buf = new StringBuilder();
        buf.append('\'');

        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '\'':
                buf.append("''");
                break;
            case '\0':
                buf.append("\\0");
                break;
            default:
                buf.append(ch);
                break;
            }
        }

        buf.append('\'');

        return buf.toString();
    }

    @Override
    public String quoteIdentifier(String s) {
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }
    
    @Override
    public String normalizeIdentifier(String s) {
        String normalized = s.replace("\u0000", "?");
        
        while (normalized.endsWith(" "))
            normalized = normalized.substring(0, normalized.length() - 1);

        if (normalized.length() == 0)
            normalized = "?";
        
        // truncate identifiers that are too long
        if (normalized.length() > maxTableNameLength)
            normalized = normalized.substring(0, maxTableNameLength);
        
        return normalized;
    }

    @Override
    public String getColumnDefinition(TypedValue values) {
        if (values.getValue() == null)
            return "NULL";
        
        return (String) values.accept(new PostgresValueVisitor(this));
    }
    
    final String hexLiteral(byte[] bytes) {
        return "E'\\\\x" + BaseEncoding.base16().upperCase().encode(bytes) + "'";
    }
    
    static String timestampLiteral(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
    
    @Override
    public Optional<SqlExpression> getDefaultCatalog() {
        return Optional.of(new PostgresPreamble(this));
    }
}
