/*
 * Gives a checkbox viewer of ImportUnit rows their check state: a row is checked exactly when its
 * unit reports itself included, and is never grayed.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ICheckStateProvider;

import t3.utils.docexport.ImportUnit;

class NodeCheckStateProvider implements ICheckStateProvider {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    NodeCheckStateProvider(ImportUnitsPanel view, SqlToMongoTab parent) {
        this.view = view;
        this.parent = parent;
    }

    @Override
    public boolean isChecked(Object node) {
        // Elements must be ImportUnits; the cast fails otherwise.
        return ((ImportUnit) node).isIncluded();
    }

    @Override
    public boolean isGrayed(Object node) {
        return false;
    }

}
