/*
 * Value holder bundling the settings of one import: the source collection node, import options,
 * document insertion mode, target name and the replaceExisting flag. All fields are final and set
 * only by the constructor, so a request cannot change after creation.
 */
package t3.dataman.actions;

import app.utils.export.DocumentInsertionMode;
import app.utils.export.ImportOptions;
import t3.utils.navigator.CollectionNode;

/*package*/class ImportRequest {
    /*package*/ final CollectionNode source;
    /*package*/ final ImportOptions importOptions;
    /*package*/ final DocumentInsertionMode documentInsertionMode;
    /*package*/ final String targetName;
    /*package*/ final boolean replaceExisting;

    /*package*/ ImportRequest(CollectionNode source, ImportOptions importOptions, DocumentInsertionMode documentInsertionMode, String targetName, boolean replaceExisting) {
        this.source = source;
        this.importOptions = importOptions;
        this.documentInsertionMode = documentInsertionMode;
        this.targetName = targetName;
        this.replaceExisting = replaceExisting;
    }
}
