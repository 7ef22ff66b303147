/*
 * Value holder pairing a view node data source with a target name, both fixed in the constructor.
 */
package t3.dataman.actions;

import t3.utils.navigator.ViewNode;

/*package*/class TargetRequest {
    /*package*/ final ViewNode dataSource;
    /*package*/ final String targetName;

    /*package*/ TargetRequest(ViewNode dataSource, String targetName) {
        this.dataSource = dataSource;
        this.targetName = targetName;
    }
}
