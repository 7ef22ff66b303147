package t3.utils.docexport;

import org.apache.commons.math3.util.Pair;

import app.veltavio.schema.SqlSchema;
import app.utils.document.FieldType;

/**
 * Adapts a ValueFromSqlColumnNode to SqlSchema for RowMapper, reporting the pair key as the output field name
 * in place of the column's own name.
 */
final class ColumnDescriptor implements SqlSchema {
        final ValueFromSqlColumnNode column;
        final Pair pairEntry;

        ColumnDescriptor(ValueFromSqlColumnNode column, Pair pairEntry) {
            this.column = column;
            this.pairEntry = pairEntry;
        }

        @Override
        public String getSchemaName() {
            return this.column.getColumnName();
        }

        @Override
        public FieldType getFieldType() {
            return this.column.getMongoPreferredType();
        }

        @Override
        public String getFieldName() {
            return (String) this.pairEntry.getKey();
        }
    }
