/*
 * Adapts a FormatWriter to the DocumentSink contract by pairing it with an OutputTarget. The
 * target is opened first, then the writer is started on it, so open must run before any write.
 * writeDocument passes only the document to the writer and ignores the database object and
 * callback. On close the writer is closed before the target, and every failure becomes a
 * JobException naming both.
 */
package t3.utils.writer;

import com.mongodb.DBObject;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import app.utils.document.RootDocument;
import t3.utils.jobs.JobException;
import t3.utils.writer.format.FormatWriter;
import t3.utils.export.sink.OutputTarget;

public final class StreamingSink implements DocumentSink {

	private final FormatWriter formatWriter;
	private final OutputTarget outputTarget;

	/** Auto-close target */
	public StreamingSink( FormatWriter writer, OutputTarget target ) {
		this.formatWriter = writer;
		this.outputTarget = target;
	}

	@Override
	public void open() {
		try {
			outputTarget.open();
		} catch ( Throwable e ) {
			throw new JobException( "Couldn't open " + outputTarget.getDisplayString(), e );
		}

		try {
			formatWriter.start( outputTarget );
		} catch ( Throwable e ) {
			// The target is already open here, so it is closed quietly and the writer's start
			// failure is the one reported.
			IOUtils.closeQuietly( outputTarget );
			throw new JobException( "Couldn't open " + formatWriter.getDisplayString() + " for "
					+ outputTarget.getDisplayString(), e );
		}
	}

	@Override
	public void close() {
		try {
			formatWriter.close();
		} catch ( IOException ex ) {
			throw new JobException( "Couldn't properly close " + formatWriter.getDisplayString() + " for "
					+ outputTarget.getDisplayString(), ex );
		}

		try {
			// Runs only after the writer closed without error, so the writer can flush into the
			// target first; a writer close failure throws before this point.
			outputTarget.close();
		} catch ( IOException ex ) {
			throw new JobException( "Couldn't properly close " + outputTarget.getDisplayString(), ex );
		}
	}

	@Override
	public void writeDocument( RootDocument document, DBObject dbObject, SkipListener callback ) throws JobException {
		try {
			formatWriter.writeDocument( document );
		} catch ( IOException ex ) {
			throw new JobException( "Couldn't write to " + formatWriter.getDisplayString() + " for "
					+ outputTarget.getDisplayString(), ex );
		}
	}

	@Override
	public String getWarning() {
		return formatWriter.getWarning();
	}

}
