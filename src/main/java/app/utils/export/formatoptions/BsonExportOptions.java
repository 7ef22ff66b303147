/*
 * Holds extra mongodump options, handed to FormatBase and read back through the inherited options
 * field, and writes a readable export summary that names the archive or folder variant and lists
 * those options.
 */
package app.utils.export.formatoptions;

import java.util.Collection;

import app.utils.Option;

import app.utils.export.OutputFormat;
import app.utils.export.ExportOptions;

public class BsonExportOptions extends FormatBase implements ExportOptions {

    public BsonExportOptions(Collection<Option> options) {
        super(options);
    }

    @Override
    public void generateExportSummary(OutputFormat format, StringBuilder sb) {
        sb.append("Export format:").append("\n\t");
        // Any format other than BSON_ARCHIVE, non-BSON ones included, is reported as a folder.
        if (format == OutputFormat.BSON_ARCHIVE) {
            sb.append("mongodump archive").append("\n\n");
        } else {
            sb.append("mongodump folder").append("\n\n");
        }
        // The extra-options heading is written only when at least one option exists.
        if(!options.isEmpty()) {
            sb.append("Extra mongodump options:").append("\n");
            options.forEach(opt -> {
                sb.append("\t").append(opt).append("\n");
            });
        }
    }
}
