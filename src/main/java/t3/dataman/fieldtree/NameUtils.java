package t3.dataman.fieldtree;

import java.util.Collection;

import org.apache.commons.math3.util.Pair;

import app.utils.document.FieldType;
import db.veltavio.ForeignKey;
import db.veltavio.TableName;
import app.veltavio.schema.Column;
import db.veltavio.TableMetadataUtils;
import t3.utils.docexport.ColumnRef;
import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.ValueFromSqlColumnNode;

/**
 * Field names for imported columns and tables.
 */
final class NameUtils {
    private NameUtils() {
    }

    /**
     * A usable MongoDB field name: dots become underscores and leading dollar signs are dropped.
     */
    static String sanitizeName(String name) {
        // Null becomes empty, and an empty or all-dollar name ends as "_"; for example, "$a.b"
        // gives "a_b" and "$$" gives "_".
        String result = name == null ? "" : name.replace('.', '_');
        while (result.startsWith("$")) {
            result = result.substring(1);
        }
        return result.isEmpty() ? "_" : result;
    }

    /**
     * A name usable as a field name as it is: not empty, no dots, no leading dollar sign.
     */
    static boolean isPlainName(String name) {
        // Any name passing this check is returned unchanged by sanitizeName; a dollar sign that is
        // not leading is allowed.
        return name != null && !name.isEmpty() && name.indexOf('.') < 0 && !name.startsWith("$");
    }

    /**
     * Adds one field for each column of the dataset's table, named after the column and typed as
     * the column's type suggests; names already in the object get a suffix.
     */
    static void addSchemaFields(ForeignKeyCache metadata, ObjectField target, Dataset dataset) {
        // getFieldNames is read again for each column, so columns that sanitize alike get distinct
        // names; for example, "a.b" and "a_b" give "a_b" and "a_b_1".
        for (Column column : metadata.getSchema(dataset.toQualifiedTableName()).getColumns()) {
            String name = makeUnique(sanitizeName(column.getName()), target.getFieldNames());
            FieldType type = TableMetadataUtils.mapFieldType(column, TableMetadataUtils.BASIC_FIELD_TYPES);
            // The column reference keeps the raw column name; only the field name is sanitized.
            target.addField(name, new ValueFromSqlColumnNode(new ColumnRef(dataset.getName(), column.getName()), type));
        }
    }

    /**
     * Fills the configuration's document with one field for each column of its root table.
     */
    static void addObjectFields(ForeignKeyCache metadata, DatasetConfiguration configuration) {
        addSchemaFields(metadata, configuration.getRootContainer(), configuration.getRootDataset());
    }

    /**
     * The two tables a foreign key joins: the referenced one first, then the referencing one.
     */
    static Pair<TableName, TableName> createKeyPair(ForeignKey key) {
        return new Pair<>(TableName.of(key.getPkCatalog(), key.getPkSchema(), key.getPkTable()),
                TableName.of(key.getFkCatalog(), key.getFkSchema(), key.getFkTable()));
    }

    /**
     * The name itself when unused, otherwise the first free of name_1, name_2 ...
     */
    static String makeUnique(String name, Collection existingNames) {
        String result = name;
        // The count starts at 1 with no upper bound; with "id" and "id_1" taken, the result is
        // "id_2".
        for (int i = 1; existingNames.contains(result); i++) {
            result = name + "_" + i;
        }
        return result;
    }
}
