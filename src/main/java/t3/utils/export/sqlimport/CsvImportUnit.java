/*
 * Describes an import of a CSV source into a target collection with its CSV parsing options, and
 * can save, summarize and run that import. toMap stores a version, the source and options as
 * nested maps and the target's entries at top level, which fromMap reads back. run hands the
 * import to ImportLauncher with a factory that builds the reader and writer once the target
 * connection is available.
 */
package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportTarget;
import app.utils.export.formatoptions.CsvOptions;
import t3.utils.dataset.source.CsvSource;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.writer.CollectionExporter;

public class CsvImportUnit {
	private static final String VERSION = "1.0.0";
	private ExportTarget source =null;
	private final TargetSpec target;
	private final CsvOptions csvOptions;

	public CsvImportUnit(TargetSpec target, ExportTarget source, CsvOptions csvOptions) {
		this.source = source;
		this.target = target;
		this.csvOptions = csvOptions;
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("version", VERSION);
		map.put("source", getSource().toMap());
		// The CSV options are kept as their own nested map, and fromMap rebuilds them with
		// CsvOptions.fromMap.
		map.put("csvOptions", csvOptions.toMap());
		map.putAll(target.toMap());
		return map;
	}

	/**
	 * @return the csvOptions
	 */
	public CsvOptions getCsvOptions() {
		return csvOptions;
	}

	/**
	 * @return the target
	 */
	public TargetSpec getTarget() {
		return target;
	}
	public static CsvImportUnit fromMap(Map<String, Object> map) {
		// Only maps with a matching version are read; any other version yields null.
		if (((String) map.get("version")).equals(VERSION)) {

			UUID connectionId = UUID.fromString((String) map.get("connectionUUID"));
			String targetDatabase = (String) map.get("targetDatabase");
			String targetCollection = (String) map.get("targetCollection");
			// The stored string must be an exact enum constant name, or valueOf throws
			// IllegalArgumentException.
			DocumentInsertionMode insertionMode = DocumentInsertionMode.valueOf((String) map.get("insertionMode"));
			ExportTarget source = ExportTarget.fromMap((Map<String, Object>) map.get("source"));
			CsvOptions csvOptions = CsvOptions.fromMap((Map<String, Object>) map.get("csvOptions"));

			return new CsvImportUnit(new TargetSpec(connectionId, targetDatabase, targetCollection, insertionMode), source, csvOptions);
		}
		return null;

	}

	public String getSummary() {
		// An unknown connection id shows "<Connection not found>" in place of the connection
		// description.
		MongoConnectionInfo info = ConnectionManager.getInstance().getConnectionInfo(this.target.getConnectionId());
		return "Source: " + getSource().toString() + "\n" +
				"Target: " + target.getTargetDatabase() + "." + target.getTargetCollection() + "@"
				+ ((info == null) ? "<Connection not found>" : info.getFullDescription()) + "\n" +
				"\nOptions:" + this.csvOptions.getImportSummary();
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

	/** Imports the CSV source into the target collection in the background. */
	public void run() {
		// ImportLauncher gets the target, a title such as "Import data.csv → db.coll" and a
		// factory. Given the target connection, the factory builds a runner that reads the CSV
		// source with these options and writes into the target collection using its insertion
		// mode.
		ImportLauncher.run(target, "Import " + source.displayName() + " \u2192 " + target.getTargetDatabase() + "." + target.getTargetCollection(), connection -> new ExportRunner(new CsvSource(source, csvOptions),
				new CollectionExporter(connection, target.getTargetDatabase(), target.getTargetCollection(), target.getInsertionMode())));
	}
}
