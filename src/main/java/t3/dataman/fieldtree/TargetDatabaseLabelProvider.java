/*
 * Column label provider that renders each import unit's target database through
 * TextUtils.toStringOrEmpty, sharing the excluded-unit foreground colour of NodeLabelProvider.
 */
package t3.dataman.fieldtree;

import app.utils.TextUtils;
import t3.utils.docexport.ImportUnit;

class TargetDatabaseLabelProvider extends NodeLabelProvider {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    TargetDatabaseLabelProvider(ImportUnitsPanel view, SqlToMongoTab parent) {
        super(view);
        this.view = view;
        this.parent = parent;
    }

    @Override
    public String getText(Object element) {
        return TextUtils.toStringOrEmpty(((ImportUnit) element).getTargetDatabase());
    }

}
