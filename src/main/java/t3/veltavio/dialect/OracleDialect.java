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

/**
 * SQL dialect for Oracle PL/SQL.
 */
public class OracleDialect extends AbstractDdlBuilder {
    public OracleDialect(SqlFormat format) {
        super(format);
        this.maxTableNameLength = 30;
        this.maxColumnNameLength = 30;
    }

    @Override
    public SqlExpression buildCreateTable(String s) {
        Preconditions.checkNotNull(s);
        
        TableDefinition t = getTable(s);
        OracleBuilder sql = new OracleBuilder(this);
        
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
                sql.append("RAW(16)");
            } else {
                sql.append(nativeType(col.getType()));
                if (!col.isNullable()) {
                    sql.append(" NOT NULL");
                }
            }

            if (col.isAutoIncrement()) {
                sql.append(" DEFAULT SYS_GUID()");
            }

            for (int i = 0; i < t.getPrimaryKey().size(); i++) {
                if (t.getPrimaryKey().get(i) == col)
                    primaryKey[i] = escapedName;
            }
        }

        // primaryKey is an array that maps column indices of the key to their escaped names
        if (Arrays.stream(primaryKey).anyMatch(Objects::isNull))
            Logger.error("Expected escaped names for all primary keys");
        
        if (primaryKey.length > 0)
            sql.append(",\n    PRIMARY KEY (" + Arrays.stream(primaryKey).collect(Collectors.joining(", ")) + ")");
        
        sql.append("\n);\n\n");

        return sql.prepareEmpty();
    }

    @Override
    public SqlStatement prepareStatement(String s, List columnNames1) {
        Preconditions.checkNotNull(s);
        Preconditions.checkNotNull(columnNames1);

        OracleBuilder sql = new OracleBuilder(this);
        TableDefinition table = getTable(s);
        // each value is bound to a PL/SQL variable first and then inserted from the variables
        sql.append("DECLARE\n");

        for (String name : (List<String>) columnNames1) {
            Column col = table.findColumn(name).orElseThrow(()
                    -> new IllegalArgumentException("Table " + escapeIdentifier(s)
                    + " does not have a column named " + escapeIdentifier(name) + "!"));

            sql.append("    " + escapeIdentifier("#value_" + name) + " " + nativeType(col.getType()) + ";\n");
        }

        sql.append("BEGIN\n");

        for (String name : (List<String>) columnNames1) {
            Column col = table.findColumn(name).get();

            sql.append("    " + escapeIdentifier("#value_" + name) + " := ");
            sql.addPlaceholder(col);
            sql.append(";\n");
        }

        sql.append("\n    INSERT INTO ");
        sql.append(quoteAlias(table.getName()));
        sql.append(" (");

        boolean first = false;
        for (String name : (List<String>) columnNames1) {
            Column col = table.findColumn(name).get();

            if (first)
                sql.append(", ");
            first = true;

            sql.append(escapeIdentifier(col.getName()));
        }

        sql.append(")\n\tVALUES(\n");
        first = false;
        for (String name : (List<String>) columnNames1) {
            if (first)
                sql.append(",\n");

            first = true;
            sql.append("\t\t");

            sql.append(escapeIdentifier("#value_" + name));
        }
        sql.append("\n);\nEND;;\n");

        return sql;
    }

    @Override
    public SqlExpression buildDropTable(String s, boolean b) {
        Preconditions.checkNotNull(s);

        getTable(s);

        OracleBuilder sql = new OracleBuilder(this);
        
        // unless b is set, errors of the drop are ignored inside a PL/SQL block
        if (b)
            sql.append("DROP TABLE " + quoteAlias(s) + ";\n");
        else
            sql.append("BEGIN\n\tEXECUTE IMMEDIATE 'DROP TABLE " + quoteAlias(s) + "';\nEXCEPTION\n\tWHEN OTHERS THEN NULL;\nEND;;\n");
        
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

        OracleSelect sql = new OracleSelect(this, table, cols);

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

        boolean whereFirst = whereNames.isEmpty() == false;
        if (whereFirst)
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

        // the row limit is expressed through ROWNUM
        if (limit > 0) {
            sql.append(whereFirst ? " AND " : " WHERE ");
            sql.append(" ROWNUM <= " + limit);
        }
        sql.append(";\n");

        return sql;
    }

    @Override
    public SqlExpression buildAddForeignKeys(String s) {
        TableDefinition t = getTable(s);
        
        Map<String, List<DetailedColumn>> constraints = groupByConstraint(t);
        List<String> constraintNames = new ArrayList<>(constraints.keySet());
        
        Collections.sort(constraintNames);
        
        StringBuilder conbuilder = new StringBuilder();
        
        if (!constraintNames.isEmpty()) {
            conbuilder.append("ALTER TABLE ");
            conbuilder.append(quoteAlias(t.getName()));
            conbuilder.append("\nADD(\n");

            StringBuilder sql = new StringBuilder();

            for (String key : constraintNames) {
                StringBuilder nameSet = new StringBuilder();
                StringBuilder refSet = new StringBuilder();

                List<DetailedColumn> columns = constraints.get(key);
                String constraintName = "";
                for (DetailedColumn col : columns) {
                    if (nameSet.length() > 0)
                        nameSet.append(", ");
                    if (refSet.length() > 0)
                        refSet.append(", ");

                    constraintName = col.getCollation();
                    nameSet.append(col.getEscapedName());
                    refSet.append(escapeIdentifier(col.getCharset()));
                }

                String constraint = constraintName;

                if (sql.length() > 0)
                    sql.append(",\n");
                sql.append("\tCONSTRAINT " + constraint);
                sql.append(" ");
                sql.append("FOREIGN KEY");
                sql.append(" (" + nameSet.toString() + ") REFERENCES ");
                sql.append(quoteAlias(key) + "(" + refSet.toString() + ")");
            }

            conbuilder.append(sql.toString() + "\n);\n\n");
        }
        
        SqlBuilder sql = newStatementBuffer();
        sql.append(conbuilder.toString());
        return sql.prepareEmpty();
    }

    @Override
    public SqlExpression buildDropForeignKeys(String s) {
        StringBuilder conbuilder = new StringBuilder();

        TableDefinition t = getTable(s);

        Map<String, List<DetailedColumn>> constraints = groupByConstraint(t);
        List<String> constraintNames = new ArrayList<>(constraints.keySet());

        Collections.sort(constraintNames);
        if (0 < constraintNames.size()) {
            conbuilder.append("ALTER TABLE ");
            conbuilder.append(quoteAlias(t.getName()));
            conbuilder.append("\n");

            StringBuilder sql = new StringBuilder();
            Set<String> dropped = new HashSet<>();

            for (String key : constraintNames) {
                for (DetailedColumn col : constraints.get(key)) {
                    String constraintName = col.getCollation();

                    if (!dropped.contains(constraintName)) {
                        if (sql.length() > 0)
                            sql.append("\n");

                        sql.append("DROP CONSTRAINT " + constraintName);
                        dropped.add(constraintName);
                    }
                }
            }

            conbuilder.append(sql.toString() + ";\n\n");
        }
        
        SqlBuilder sql = newStatementBuffer();
        sql.append(conbuilder.toString());
        return sql.prepareEmpty();
    }

    @Override
    SqlBuilder newStatementBuffer() {
        return new OracleBuilder(this);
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
        
        return (String) values.accept(new OracleValueVisitor(this));
    }
    
    final String hexLiteral(byte[] bytes) {
        return "'" + BaseEncoding.base16().upperCase().encode(bytes) + "'";
    }
    
    static String timestampLiteral(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String str = sdf.format(date);
        
        return "TO_TIMESTAMP('" + str + "', 'YYYY-MM-DD HH24:MI:SS.FF3')";
    }
    
}
