package t3.utils.export.sqlimport;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.export.ExportTarget;
import app.utils.export.FileExportTarget;
import app.utils.export.formatoptions.MongoToolOptions;
import app.utils.export.formatoptions.Namespace;

/**
 * Export configuration: source, output options and source/target descriptors
 */
public class ExportConfig {

	/**
	 * Written by toMap and required verbatim by fromMap. Changing it makes previously saved maps
	 * load as null.
	 */
	private static final String VERSION = "1.0.0";
	/**
	 * The output options setting
	 */
	private MongoToolOptions options = new MongoToolOptions(null);
	/**
	 * The source/target descriptors
	 */
	private List<Namespace> descriptors;
	/**
	 * The source file
	 */
	private FileExportTarget source = null;

	/**
	 * The default has an empty descriptor list and no source, so toMap leaves out "source".
	 */
	public ExportConfig() {
		descriptors = new ArrayList<Namespace>();
	}

	public ExportConfig(Path source, MongoToolOptions options, List<Namespace> descriptors) {
		this(FileExportTarget.of(source),options, descriptors);
	}
	
	/**
	 * Keeps the passed list itself, so later changes to that list show up here.
	 */
	public ExportConfig(FileExportTarget source, MongoToolOptions options, List<Namespace> descriptors) {
		this.source = source;
		this.options = options;
		this.descriptors = descriptors;
	}

	/**
	 * @return the options
	 */
	public MongoToolOptions getOptions() {
		return options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(MongoToolOptions options) {
		this.options = options;
	}

	/**
	 * @return the descriptors
	 */
	public List<Namespace> getDescriptors() {
		return descriptors;
	}

	public boolean isDatabase() {
		return options.isDatabase();
	}

	/**
	 * Writes the keys "version", an optional "source", "options" and "sourceTargetDescriptors".
	 * fromMap reads the same names.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("version", VERSION);
		if (source != null) {
			map.put("source", getSource().toMap());
		}
		map.put("options", options.toMap());
		List<Map<String, Object>> descs = new ArrayList<>();
		for (Namespace d : descriptors) {
			descs.add(d.toMap());
		}
		map.put("sourceTargetDescriptors", descs);

		return map;
	}
	
	public static ExportConfig fromMap(Map<String,Object> map) {
		// A map without "version" throws NullPointerException. Any other version returns null.
		if (((String) map.get("version")).equals(VERSION)) {
			// "source" is read even when toMap left it out, in which case fromFileMap receives null.
			FileExportTarget source = FileExportTarget.fromFileMap((Map<String, Object>) map.get("source"));
			MongoToolOptions opts = MongoToolOptions.fromMap((Map<String, Object>) map.get("options"));
			List<Namespace> descriptors = new ArrayList<>();
			List<Map<String, Object>> descs = (List<Map<String, Object>>) map.get("sourceTargetDescriptors");
			for (Map<String, Object> d : descs) {
				descriptors.add(Namespace.fromMap(d));
			}

			return new ExportConfig(source,opts, descriptors);
		}
		return null;
	}

	/**
	 * Always empty, unlike the summaries of the import units.
	 */
	public String getSummary() {
		return "";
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
	public void setSource(FileExportTarget source) {
		this.source = source;
	}
}
