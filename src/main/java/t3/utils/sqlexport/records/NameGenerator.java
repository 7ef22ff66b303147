/*
 * Builds identifiers for one SQL format. Length limits come from the format's SqlStatementBuilder,
 * names can be case-folded, the builder normalizes them, and numeric suffixes avoid names in a set
 * supplied by the caller. Table and column names share makeUnique and differ only in their limit.
 * Constraint names are assembled from cut table and column fragments with a counter starting at 0.
 * Equality compares format, limits and case flags, not the builder.
 */
package t3.utils.sqlexport.records;

import java.util.Set;

import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;

public class NameGenerator
{
    private SqlFormat sqlFormat;
    private int                  maxTableNameLength;
    private int                  maxColumnNameLength;
    private boolean              lowerCase;
    private boolean              upperCase;
    private SqlStatementBuilder  statementBuilder;

    public NameGenerator(SqlFormat sqlFormat)
    {
        this.sqlFormat = sqlFormat;
        // If both flags end up true, applyCase lowers the case and ignores the upper-case flag.
        this.lowerCase = false;
        this.upperCase = false;

        applyFormat(sqlFormat);
    }

    public NameGenerator(NameGenerator nameGenerator)
    {
        // Builds a fresh statement builder from the format, then overwrites the limits so earlier
        // limit calls on the source carry over to the copy.
        this(nameGenerator.sqlFormat);

        this.maxTableNameLength = nameGenerator.maxTableNameLength;
        this.maxColumnNameLength = nameGenerator.maxColumnNameLength;
        this.lowerCase = nameGenerator.lowerCase;
        this.upperCase = nameGenerator.upperCase;
    }

    public NameGenerator copy()
    {
        return new NameGenerator(this);
    }

    public void setSqlFormat(SqlFormat sqlFormat)
    {
        this.sqlFormat = sqlFormat;
        // Resets both limits to the new format's values, discarding any earlier
        // limitTableNameLength or limitColumnNameLength reductions.
        applyFormat(sqlFormat);
    }

    protected void applyFormat(SqlFormat sqlFormat)
    {
        this.statementBuilder = sqlFormat.createStatementBuilder();
        this.maxTableNameLength = statementBuilder.getMaxTableNameLength();
        this.maxColumnNameLength = statementBuilder.getMaxColumnNameLength();
    }

    public SqlFormat getSqlFormat()
    {
        return sqlFormat;
    }

    public void setLowerCase(boolean lowerCase)
    {
        this.lowerCase = lowerCase;
    }

    public void setUpperCase(boolean upperCase)
    {
        this.upperCase = upperCase;
    }

    public void limitTableNameLength(int maxLength)
    {
        // Limits can only shrink: with a format limit of 64, limit(30) gives 30 and a later
        // limit(100) keeps 30.
        this.maxTableNameLength = Math.min(maxLength, maxTableNameLength);
    }

    public void limitColumnNameLength(int maxLength)
    {
        this.maxColumnNameLength = Math.min(maxLength, maxColumnNameLength);
    }

    public String uniqueTableName(String baseName, Set usedNames)
    {
        return makeUnique(baseName, usedNames, maxTableNameLength);
    }

    public String uniqueColumnName(String baseName, Set usedNames)
    {
        return makeUnique(baseName, usedNames, maxColumnNameLength);
    }

    private String quote(String name)
    {

        return statementBuilder.normalizeIdentifier(name);
    }

    private String applyCase(String name)
    {
        String fullName = name;
        if (lowerCase)
        {
            fullName = fullName.toLowerCase();
        }
        else
            if (upperCase)
            {
                fullName = fullName.toUpperCase();
            }
        return fullName;
    }

    private String makeUnique(String baseName, Set usedNames, int maxLength)
    {
        // Control characters (\p{C}) become "?" before case folding and normalization.
        String mainName = baseName.replaceAll("\\p{C}", "?");
        int counter = 0;
        mainName = applyCase(mainName);
        mainName = quote(mainName);
        String actualName = mainName;

        // The prefix leaves three characters for "_" and the counter. With maxLength 10,
        // "customer_orders" (15 chars) becomes "custome_1", assuming normalization keeps it.
        String baseNameLengthLimited = mainName.substring(0, Math.min(mainName.length(), maxLength - 3));

        // An over-long name always gets a suffix. A name within the limit is returned unchanged
        // unless it is in usedNames, in which case "items" becomes "items_1", then "items_2", and
        // so on.
        if (mainName.length() > maxLength)
        {
            actualName = baseNameLengthLimited + "_" + ++counter;
        }

        while (usedNames.contains(actualName))
        {
            actualName = baseNameLengthLimited + "_" + ++counter;
        }
        return actualName;
    }

    public String buildConstraintName(String tableName, String columnName, Set usedNames)
    {
        // Each fragment gets half of the table name limit minus 12. With 64 that is 26 characters,
        // so "orders" and "customer_id" stay whole, giving "s3t_orders_customer_id_0".
        int max = (maxTableNameLength - 12) / 2;
        int counter = 0;
        String tableNamePart = tableName.substring(0, tableName.length() < max ? tableName.length() : max);
        String columnNamePart = columnName.substring(0, columnName.length() < max ? columnName.length() : max);
        String constraintNameBase = "s3t" + "_" + tableNamePart + "_" + columnNamePart + "_";
        // The counter starts at 0 here, unlike makeUnique's first suffix of 1. Fragments are
        // neither case-folded nor normalized.
        String constraintName = constraintNameBase + counter;

        while (usedNames.contains(constraintName))
        {
            constraintName = constraintNameBase + ++counter;
        }

        return constraintName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        NameGenerator that = (NameGenerator) o;

        if (maxTableNameLength != that.maxTableNameLength)
            return false;
        if (maxColumnNameLength != that.maxColumnNameLength)
            return false;
        if (lowerCase != that.lowerCase)
            return false;
        if (upperCase != that.upperCase)
            return false;
        // Formats are compared by reference; the statement builder is left out of equality and
        // hashCode.
        return sqlFormat == that.sqlFormat;

    }

    @Override
    public int hashCode()
    {
        int result = sqlFormat.hashCode();
        result = (31 * result) + maxTableNameLength;
        result = (31 * result) + maxColumnNameLength;
        result = (31 * result) + ((lowerCase) ? 1 : 0);
        result = (31 * result) + ((upperCase) ? 1 : 0);
        return result;
    }
}
