/*
 * Holds one export job's choices, and typed getters expose the single options object cast to a
 * format's options class, returning null on a mismatch. serialize and deserialize round-trip the
 * object through XML using an XStream from XmlUtils.createXStream. registerConverters installs the
 * versioned converter and a short alias on a given XStream.
 */
package app.utils.export;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;

import app.utils.XmlUtils;
import app.utils.export.formatoptions.BsonExportOptions;
import app.utils.export.formatoptions.CollectionOptions;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;

public class ExportSettings {

	ExportEvent source;
	int offset;
	int limit;
	OutputFormat exportFormat;
	ExportOptions options;
	List selectedFields;
	ExportTargetType target;
	String outputPath;
	FileNameOptions filter;
	boolean noCursorTimeout;
	boolean appendMode;

	ExportSettings(ExportEvent source, int offset, int limit, OutputFormat exportFormat, ExportOptions options, List selectedFields, ExportTargetType target, String outputPath, FileNameOptions filter, boolean noCursorTimeout, boolean append) {
		this.source = source;
		this.offset = offset;
		this.limit = limit;
		this.exportFormat = exportFormat;
		this.options = options;
		// The caller's list is copied, so later changes to it do not reach these settings, and a
		// null list becomes empty.
		this.selectedFields = selectedFields != null ? new ArrayList(selectedFields) : new ArrayList();
		this.target = target;
		this.outputPath = outputPath;
		this.filter = filter;
		this.noCursorTimeout = noCursorTimeout;
		this.appendMode = append;
	}
	
	/**
	 * Apart from the empty field list, every field keeps its Java default: null, zero or false.
	 */
	public ExportSettings() {
		selectedFields = new ArrayList();
	}

	public ExportEvent getSource() {
		return source;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}

	public OutputFormat getExportFormat() {
		return exportFormat;
	}

	public ExportOptions getOptions() {
		return options;
	}

	/**
	 * Returns the internal list itself, so callers that change it change these settings.
	 */
	public List getSelectedFields() {
		return selectedFields;
	}

	public ExportTargetType getTarget() {
		return target;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public FileNameOptions getFilter() {
		return filter;
	}
	
	/**
	 * Returns null both when no options are set and when the options belong to another format; the
	 * other typed getters below behave the same way.
	 */
	public JsonOptions getJsonOptions() {
		if (options instanceof JsonOptions) return (JsonOptions) options;
		return null;
	}
	
	public CsvOptions getCsvOptions() {
		if (options instanceof CsvOptions) return (CsvOptions) options;
		return null;
	}
	
	public SqlOptions getSqlOptions() {
		if (options instanceof SqlOptions) return (SqlOptions) options;
		return null;
	}
	
	public BsonExportOptions getBsonOptions() {
		if (options instanceof BsonExportOptions) return (BsonExportOptions) options;
		return null;
	}
	
	public CollectionOptions getCollectionOptions() {
		if (options instanceof CollectionOptions) return (CollectionOptions) options;
		return null;
	}
	
	public boolean isNoCursorTimeout() {
		return noCursorTimeout;
	}

	public boolean isAppendMode() {
		return appendMode;
	}

	public String serialize() {
		var s = XmlUtils.createXStream();
		return s.toXML(this);
	}
	
	/**
	 * The result of fromXML is cast, so XML whose root is another type fails with
	 * ClassCastException.
	 */
	public static ExportSettings deserialize(String state) {
		var s = XmlUtils.createXStream();
		return (ExportSettings)s.fromXML(state);
	}
	
	/**
	 * Adds the converter and the element name ExportSettings to the given XStream, which must
	 * happen before that instance writes or reads these settings for the alias to apply.
	 */
	public static void registerConverters(XStream s) {
		s.registerConverter(new ExportSettingsConverter());
		s.aliasType("ExportSettings", ExportSettings.class);
	}
}
