/*
 * Bridges the TextSink interface to any Appendable, passing strings through unchanged and always
 * writing line breaks as a single LF.
 */
package t3.utils.writer.format;

import java.io.IOException;

import app.utils.export.formatoptions.TextSink;

/** Redirects "text sink" calls to target appendable */
class AppendableSink implements TextSink {

	final JsonWriter owner;
	final Appendable out;

	AppendableSink( JsonWriter owner, Appendable out ) {
		this.owner = owner;
		this.out = out;
	}

	@Override
	public void write( String str ) throws IOException {
		out.append( str );
	}

	@Override
	public void newLine() throws IOException {
		out.append( '\n' );
	}

}
