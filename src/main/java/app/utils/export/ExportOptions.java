package app.utils.export;

import app.utils.Tag2;

/**
 * Export settings that can write a summary of themselves for a given export format.
 */
public interface ExportOptions extends Tag2{

    /** appends a summary of these options to the given buffer */
    void generateExportSummary(OutputFormat format, StringBuilder buffer);

}
