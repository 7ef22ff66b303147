/*
 * Receives parsed dump tool events for its MongoDumpProcess and turns them into updates of the
 * owner's counters and of the child operation registered under each db.col namespace, with child
 * updates run on the UI thread through forChild. The two sets make each namespace and each
 * database's users-roles completion count once toward processed, however often the tool reports
 * them.
 */
package t3.utils.jobs;

import java.util.HashSet;
import java.util.Set;

import org.pmw.tinylog.Logger;

import app.mongo.tools.DumpListener;
import app.utils.ComparablePair;
import app.utils.docsview.LogLevel;
import t3.utils.operations.BackgroundOperation;

class OutputListener implements DumpListener{

    private final Set seenNamespaces;
    private final Set seenCollections;

    final MongoDumpProcess owner;

    OutputListener(MongoDumpProcess out){
        owner = out;
        seenNamespaces = new HashSet<>();
        seenCollections = new HashSet<>();
    }

    @Override
    public void onWriting(String db, String col, String message) {
        String collection = ToolProcess.joinNamespace(db, col);
        owner.forChild(collection, child -> {
            child.id(message);
        });
    }

    @Override
    public void onProgress(String db, String col, long processed, long total) {
        // Overwrites the owner's totals with this collection's figures, so overall progress shows
        // the latest collection reported, e.g. 50 of 200 documents.
        owner.total.set(total);
        owner.processed.set(processed);
        String collection = ToolProcess.joinNamespace(db, col);
        owner.forChild(collection, child -> {
            child.updateProgress(processed, total);
        });
    }

    @Override
    public void onDone(String db, String col, String message, long documents) {
        ComparablePair namespace = new ComparablePair(db, col);
        // Counts each db.col once in processed even if done is reported again for it.
        if(!seenNamespaces.contains(namespace)){
            owner.processed.incrementAndGet();
            seenNamespaces.add(namespace);
        }
        String collection = ToolProcess.joinNamespace(db, col);
        owner.forChild(collection, child -> {
            // Runs inside the UI-thread callback, so the owner's counters are set to the document
            // count only when the child exists.
            owner.total.set(documents);
            owner.processed.set(documents);
            child.updateProgress(documents, documents);
            child.addMessage((db + "." + col + ": " + documents + " documents"), LogLevel.NORMAL);
            child.finish();
        });
    }

    @Override
    public void fail(String error) {
        // Every operation gets the error: the parent with the raw message, each child wrapped in
        // "Failed".
        Exception exception = new Exception(error);
        owner.asyncExecOnUiThread(() -> owner.parent.setError("", exception));
        Exception fail = new Exception("Failed", exception);
        owner.children.values().forEach(child -> {
            owner.asyncExecOnUiThread(() -> child.setError("", fail));
        });
    }

    @Override
    public void onUsersRolesDumped(String db) {
        if(seenCollections.contains(db)){
            return;
        }
        owner.processed.incrementAndGet();
        seenCollections.add(db);
        String collection = ToolProcess.userRolesNamespace(db);
        owner.forChild(collection, BackgroundOperation::finish);
    }

    @Override
    public void onUnparsed(String s) {
        Logger.warn("Unparsed output: |{0}|", s);
        String message = s.trim().toLowerCase();
        // A trimmed, case-insensitive "done" is ignored; any other unparsed line reaches the
        // parent as a warning.
        if("done".equals(message)){
            return;
        }
        owner.reportMessage(s, LogLevel.WARNING);
    }

    @Override
    public void onRepairCursor(String db, String col, long size) {
        String collection = ToolProcess.joinNamespace(db, col);
        owner.forChild(collection, t -> t.addMessage("Repair cursor found " + size + " documents", LogLevel.NORMAL));
    }
}
