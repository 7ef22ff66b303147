/*
 * Column label provider that shows, for each import unit, the table name of its import
 * configuration's root dataset, inheriting the shadow colour for excluded units from
 * NodeLabelProvider.
 */
package t3.dataman.fieldtree;

import t3.utils.docexport.ImportUnit;

class SourceTableLabelProvider extends NodeLabelProvider {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    SourceTableLabelProvider(ImportUnitsPanel view, SqlToMongoTab parent) {
        super(view);
        this.view = view;
        this.parent = parent;
    }

    @Override
    public String getText(Object element) {
        ImportUnit unit = (ImportUnit) element;
        return unit.getImportConfiguration().getRootDataset().getTableName();
    }

}
