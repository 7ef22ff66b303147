/*
 * Encodes each document as text with the codec chosen for the output format, then streams that
 * text through a DocumentWriter configured by the JSON options. The DocumentWriter writes into the
 * Appendable given to start, through an AppendableSink, so start must run before writeDocument.
 * close only flushes the stream writer.
 */
package t3.utils.writer.format;

import java.io.IOException;

import app.utils.ValueCodec;
import app.utils.TextValue;
import app.utils.document.RootDocument;
import app.utils.export.OutputFormat;
import app.utils.export.formatoptions.DocumentWriter;
import app.utils.export.formatoptions.JsonOptions;
import t3.utils.r.DocumentConverter;

public final class JsonWriter implements FormatWriter {

	private final ValueCodec documentConverter;
	private final JsonOptions options;
	private DocumentWriter jsonStreamWriter;

	/** Create a new JSON writer with given options. */
	public JsonWriter( OutputFormat format, JsonOptions options ) {
		// The codec is chosen once per writer, so every document it writes uses the same encoding.
		this.documentConverter = new DocumentConverter().getCodecFor( format );
		this.options = options;
	}

	@Override
	public void start( Appendable out ) {
		jsonStreamWriter = new DocumentWriter( options, new AppendableSink( this, out ) );
	}

	@Override
	public void writeDocument( RootDocument person ) throws IOException {
		TextValue encodedDoc = documentConverter.toText( person );
		jsonStreamWriter.writeDocument( encodedDoc );
	}

	@Override
	public void close() throws IOException {
		jsonStreamWriter.flush();
	}

	@Override
	public String getDisplayString() {
		return "JSON writer";
	}

}
