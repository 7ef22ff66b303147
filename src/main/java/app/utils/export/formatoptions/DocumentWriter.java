package app.utils.export.formatoptions;

import java.io.IOException;

import app.utils.TextValue;

/**
 * Writes documents one at a time, adding separators and optional array brackets around them.
 */
public class DocumentWriter
{
    private final TextSink writer;
    private boolean first;
    final JsonOptions options;

    public DocumentWriter(JsonOptions options, TextSink writer)
    {
        this.options = options;
        this.first = true;
        this.writer = writer;
    }

    public void writeDocument(TextValue document) throws IOException
    {
        // The opening bracket is written only before the first document, so an empty export writes
        // nothing at all.
        if (first) {
            first = false;
            if (options.exportAsArray)
            {
                writer.write("[");
                writer.newLine();
            }
        } else {
            // Array export always needs commas between elements, whatever commaBetweenDocuments
            // says.
            if (options.commaBetweenDocuments || options.exportAsArray)
                writer.write(",");
            writer.newLine();
        }
        writer.write(document.text);
    }

    public void flush()
            throws IOException
    {
        if (first)
            return; //no document was written, do not need to flush
        if (options.exportAsArray) {
            //in case there where documents and we export as array, output the closing array bracket
            writer.newLine();
            writer.write("]");
        }
        //always add a closing new line
        writer.newLine();
    }
}
