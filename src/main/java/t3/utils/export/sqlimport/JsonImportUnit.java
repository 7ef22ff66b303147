/*
 * Describes an import of a JSON source into a target collection, with an option to validate the
 * JSON first, and can save, summarize and run that import. toMap stores a version, the source as a
 * nested map, the validation flag and the target's entries at top level, which fromMap reads back.
 * When validation applies, run scans the file on a separate thread and starts the import on the UI
 * thread only after a successful scan. Otherwise the import starts at once.
 */
package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportTarget;
import app.utils.export.FileExportTarget;
import t3.dataman.actions.AppWindow;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.jobs.JobFactory;
import t3.utils.jobs.JsonValidationListener;
import t3.utils.jobs.JsonValidationResult;
import t3.utils.jobs.JsonValidationTask;

public class JsonImportUnit {
	private static final String VERSION = "1.0.0";
	private ExportTarget source =null;
	private boolean validateJson;
	private final TargetSpec target;

	public JsonImportUnit(boolean validate,TargetSpec target, ExportTarget source) {
		this.source = source;
		this.validateJson=validate;
		this.target = target;
	}

	public boolean isValidateJson() {
		return validateJson;
	}

	public void setValidateJson(boolean validateJson) {
		this.validateJson = validateJson;
	}

	/**
	 * @return the target
	 */
	public TargetSpec getTarget() {
		return target;
	}
	
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("version", VERSION);
		map.put("source", getSource().toMap());
		// Stored as a Boolean, which fromMap unboxes, so any saved map must contain this key.
		map.put("validateJson", validateJson);
		map.putAll(target.toMap());
		return map;
	}

	public static JsonImportUnit fromMap(Map<String, Object> map) {
		// Only maps with a matching version are read; any other version yields null.
		if (((String) map.get("version")).equals(VERSION)) {

			UUID connectionId = UUID.fromString((String) map.get("connectionUUID"));
			String targetDatabase = (String) map.get("targetDatabase");
			String targetCollection = (String) map.get("targetCollection");
			boolean validate = (boolean)map.get("validateJson");
			// The stored string must be an exact enum constant name, or valueOf throws
			// IllegalArgumentException.
			DocumentInsertionMode insertionMode = DocumentInsertionMode.valueOf((String) map.get("insertionMode"));
			ExportTarget source = ExportTarget.fromMap((Map<String, Object>) map.get("source"));
			return new JsonImportUnit(validate,new TargetSpec(connectionId, targetDatabase, targetCollection, insertionMode), source);
		}
		return null;

	}

	public String getSummary() {
		// Unlike the collection and CSV units, this summary names only the target database and
		// collection, with no connection description.
		return "Source: " + getSource().toString() + "\n" +
				"Target: " + target.getTargetDatabase() + "." + target.getTargetCollection();
	}

	/**
	 * @return the source
	 */
	public ExportTarget getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(ExportTarget source) {
		this.source = source;
	}

	/**
	 * Imports the JSON source into the target collection in the background. With validateJson a
	 * file source is scanned first and imported only when it holds valid JSON; clipboard text is
	 * not validated.
	 */
	public void run() {
		// Only file sources are validated; any other source, or a disabled flag, imports
		// immediately on the calling thread.
		if (validateJson && source instanceof FileExportTarget) {
			JsonValidationTask validation = new JsonValidationTask(((FileExportTarget) source).getPath().toString());
			validation.setListener(new JsonValidationListener() {
				@Override
				public void onValidated(JsonValidationResult result) {
					// The import is posted to the UI thread with asyncExec rather than started
					// from the listener.
					Display.getDefault().asyncExec(JsonImportUnit.this::startImport);
				}

				@Override
				public void onCancelled(JsonValidationResult result) {
					// A cancelled validation is only logged, and nothing is imported.
					Logger.info("JSON validation of {} cancelled", source.displayName());
				}

				@Override
				public void onError(JsonValidationResult result, Throwable e) {
					// A validation error shows a dialog titled with the source name and carrying
					// the error message, and nothing is imported.
					Display.getDefault().asyncExec(() -> Dialogs.showError(AppWindow.getInstance().getShell(),
							"Invalid JSON in " + source.displayName(), e.getMessage()));
				}
			});
			// Validation runs on its own named thread, so run returns without waiting for the
			// scan.
			new NamedThread(validation, "JsonImportUnit::validate").start();
		} else {
			startImport();
		}
	}

	private void startImport() {
		// ImportLauncher gets the target, a title and a factory that builds the import job from
		// the target connection through JobFactory.
		ImportLauncher.run(target, "Import " + source.displayName() + " \u2192 " + target.getTargetDatabase() + "." + target.getTargetCollection(), connection -> JobFactory.create(source, connection,
				target.getTargetDatabase(), target.getTargetCollection(), target.getInsertionMode()));
	}
}
