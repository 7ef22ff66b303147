package t3.utils.docexport;

import org.apache.commons.math3.util.Pair;

import app.veltavio.schema.SqlSchema;
import app.utils.document.FieldType;

/**
 * Adapts a ValueNode to SqlSchema for RowMapper, reporting the pair key as the output field name
 * in place of the column's own name.
 */
final class ColumnDescriptor implements SqlSchema {
        final ValueNode column;
        final Pair pairEntry;

        ColumnDescriptor(ValueNode column, Pair pairEntry) {
            this.column = column;
            this.pairEntry = pairEntry;
        }

        @Override
        public String getSchemaName() {
            return this.column.getSchemaName();
        }

        @Override
        public FieldType getFieldType() {
            return this.column.getFieldType();
        }

        @Override
        public String getFieldName() {
            return (String) this.pairEntry.getKey();
        }
    }
