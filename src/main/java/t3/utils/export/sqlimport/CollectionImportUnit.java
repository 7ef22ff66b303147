/*
 * Describes a copy of one collection into a target collection, saves itself as a map and runs the
 * copy. toMap writes a version, the source reference as a nested map and the target's entries at
 * top level, which is where fromMap reads them back. run opens both connections asynchronously.
 * Once both are ready, the copy starts on the UI thread as a background operation shown in the
 * window's task panel.
 */
package t3.utils.export.sqlimport;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.FutureUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.export.DocumentInsertionMode;
import t3.dataman.actions.AppWindow;
import t3.utils.operations.BackgroundOperation;

public class CollectionImportUnit {
	private static final String VERSION = "1.0.0";
	private CollectionReference source = null;
	private final TargetSpec target;

	public CollectionImportUnit(TargetSpec target, CollectionReference source) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return the target
	 */
	public TargetSpec getTarget() {
		return target;
	}
	
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		// fromMap accepts only maps whose version equals this value, so changing it makes maps
		// saved earlier load as null.
		map.put("version", VERSION);
		map.put("source", getSource().toMap());
		// Target entries sit beside version and source rather than nested, because fromMap reads
		// connectionUUID, targetDatabase, targetCollection and insertionMode from the top level.
		map.putAll(target.toMap());
		return map;
	}

	public static CollectionImportUnit fromMap(Map<String, Object> map) {
		// A map with any other version yields null, not an exception.
		if (((String) map.get("version")).equals(VERSION)) {

			UUID connectionId = UUID.fromString((String) map.get("connectionUUID"));
			String targetDatabase = (String) map.get("targetDatabase");
			String targetCollection = (String) map.get("targetCollection");
			// The stored string must be the exact enum constant name; otherwise valueOf throws
			// IllegalArgumentException.
			DocumentInsertionMode insertionMode = DocumentInsertionMode.valueOf((String) map.get("insertionMode"));
			CollectionReference source = CollectionReference.fromMap((Map<String, Object>) map.get("source"));
			TargetSpec target = new TargetSpec(connectionId, targetDatabase, targetCollection, insertionMode);
			return new CollectionImportUnit(target, source);
		}
		return null;

	}

	public String getSummary() {
		// A connection id the ConnectionManager does not know yields the "<Connection not found>"
		// marker instead of a description.
		MongoConnectionInfo info = ConnectionManager.getInstance().findById(this.target.getConnectionId());
		return "Source: " + getSource().toString() + "\n" +
				"Target: " + target.getTargetDatabase() + "." + target.getTargetCollection() + "@"
				+ ((info == null) ? "<Connection not found>" : info.getFullDescription());
	}

	/**
	 * @return the source
	 */
	public CollectionReference getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(CollectionReference source) {
		this.source = source;
	}

	/**
	 * Opens the source and target connections, then copies the source collection into the target
	 * in the background; progress shows in the operations panel.
	 */
	public void run() {
		AppWindow window = AppWindow.getInstance();
		ListenableFuture from = window.app.connectAsync(source.getConnectionId());
		ListenableFuture to = window.app.connectAsync(target.getConnectionId());
		// A null future from either connect call ends the run before anything is scheduled.
		if (from == null || to == null) {
			return;
		}
		// allAsList completes only when both connections succeed and keeps input order, so the
		// list holds the source and then the target. Any failure goes to the logging callback.
		FutureUtils.addCallback(Futures.allAsList(from, to),
				connections -> Display.getDefault().asyncExec(() -> copy(window, (List) connections)),
				e -> Logger.error((Throwable) e, "Collection import could not connect"));
	}

	private void copy(AppWindow window, List connections) {
		// Index 0 is the source and index 1 the target, matching the order passed to allAsList in
		// run.
		MongoConnection from = (MongoConnection) connections.get(0);
		MongoConnection to = (MongoConnection) connections.get(1);
		if (from == null || to == null) {
			return;
		}
		// On success the window is told that documents were imported into the target database;
		// errors are only logged.
		BackgroundOperation progress = window.progressManager.createOperation(null, null, result -> {
			window.documentsImported(to, target.getTargetDatabase());
			return null;
		}, e -> Logger.error((Throwable) e), "Import " + source + " \u2192 " + target.getTargetDatabase() + "." + target.getTargetCollection(), 4259840, "Copying documents");
		// The source and target sides, the insertion mode and this progress entry go to
		// copyCollection, and its result is attached to the entry.
		progress.attachSelection(window.app.getDocuments().copyCollection(from, source.getDatabase(), source.getCollection(), progress,
				to, target.getTargetDatabase(), target.getTargetCollection(), target.getInsertionMode(), false, false));
		window.showTaskPanel();
	}
}
