/*
 * Keeps every written document and its database object in two parallel lists, in arrival order, so
 * callers can read them back after an export; open and close do nothing and skip callbacks are
 * ignored.
 */
package t3.utils.writer;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.utils.document.RootDocument;

/** Collects documents for later reference. */
public final class CollectingSink implements DocumentSink {

	/**
	 * Index i here and in dbObjects always refers to the same writeDocument call.
	 */
	private final List documents = new ArrayList<>();
	private final List dbObjects = new ArrayList<>();

	@Override
	public void open() {}

	@Override
	public void writeDocument( RootDocument person, DBObject d, SkipListener callback ) {
		documents.add( person );
		dbObjects.add( d );
	}

	@Override
	public void close() {}

	public List getDocuments() {
		return Collections.unmodifiableList( documents );
	}

	public List getDbObjects() {
		return Collections.unmodifiableList( dbObjects );
	}

}
