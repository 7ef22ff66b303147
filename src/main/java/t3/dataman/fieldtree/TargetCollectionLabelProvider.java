/*
 * Column label provider showing each import unit's target collection as text through
 * TextUtils.toStringOrEmpty, with excluded units coloured by the NodeLabelProvider base.
 */
package t3.dataman.fieldtree;

import app.utils.TextUtils;
import t3.utils.docexport.ImportUnit;

class TargetCollectionLabelProvider extends NodeLabelProvider {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    TargetCollectionLabelProvider(ImportUnitsPanel view, SqlToMongoTab parent) {
        super(view);
        this.view = view;
        this.parent = parent;
    }

    @Override
    public String getText(Object element) {
        ImportUnit unit = (ImportUnit) element;
        return TextUtils.toStringOrEmpty(unit.getTargetCollection());
    }

}
