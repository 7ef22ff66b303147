/*
 * Holds JSON export settings: a JSON flavour of OutputFormat, checked on construction, plus two
 * flags for array or comma-separated document output. The summary, equality and hashing all rest
 * on these three values.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.XStream;

import java.util.Objects;

import org.apache.commons.lang3.Validate;

import app.utils.export.OutputFormat;
import app.utils.export.ExportOptions;

/**
 * Represents json export options; used by the exporting service
 *
 */
public class JsonOptions implements ExportOptions {

    public boolean commaBetweenDocuments;
    public boolean exportAsArray;
    OutputFormat exportFormat;

    public JsonOptions(OutputFormat exportFormat) {
        // Rejects a non-JSON format with IllegalArgumentException from Validate; a null format
        // throws NullPointerException first, since isJson is read from it.
        Validate.isTrue(exportFormat.isJson, "format must be if type Json");
        this.exportFormat = exportFormat;
    }
    /**
     * Defaults to the Mongo shell flavour and leaves both flags false.
     */
    public JsonOptions() {
        this(OutputFormat.JSON_MONGO_SHELL);
    }

    public OutputFormat getExportFormat() {
        return exportFormat;
    }

    @Override
    public void generateExportSummary(OutputFormat format, StringBuilder sb) {
        // Labels by the format argument, not the stored exportFormat; anything other than
        // JSON_MONGOEXPORT reads as Mongo Shell.
        sb.append("Export format:\n").append("\t").append(format == OutputFormat.JSON_MONGOEXPORT ? "JSON Mongo Export Format" : "JSON Mongo Shell Format");
        // exportAsArray wins when both flags are set; with neither, no line break follows the
        // format name.
        if (exportAsArray) {
            sb.append("\n\tas array\n");
        } else if (commaBetweenDocuments) {
            sb.append("\n\twith commas between documents\n");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonOptions that = (JsonOptions) o;
        return commaBetweenDocuments == that.commaBetweenDocuments && exportAsArray == that.exportAsArray && exportFormat == that.exportFormat;
    }

    @Override
    public int hashCode() {
        return Objects.hash(commaBetweenDocuments, exportAsArray, exportFormat);
    }

    public static void registerConverters(XStream stream) {
        stream.registerConverter(new JsonConverterRegistry());
        stream.aliasType("JsonOptions", JsonOptions.class);
    }
}
