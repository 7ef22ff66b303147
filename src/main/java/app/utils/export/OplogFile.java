package app.utils.export;

import java.nio.file.Path;

import org.pmw.tinylog.Logger;

import app.utils.FileUtils;

public class OplogFile extends DumpFile {

	/**
	 * The collection name is empty and metadataPresent is false. zipped comes from
	 * FileUtils.isGzipFile, so the base class check compares that call with itself.
	 */
	public OplogFile(Path rootPath, String databaseName, Path filePath) {
		super(rootPath, databaseName, "", FileUtils.isGzipFile(filePath), false, filePath); //$NON-NLS-1$
		Logger.debug("Found oplog entry at: "+getPath()); //$NON-NLS-1$
	}

	/**
	 * An oplog is neither a database nor a collection, and its names cannot be edited; those
	 * accessors throw UnsupportedOperationException.
	 */
	@Override
	public Path getDatabasePath() {
		throw new UnsupportedOperationException("oplog has no database path"); //$NON-NLS-1$
	}
	@Override
	public boolean isDatabase() { return false; }
	@Override
	public boolean isCollection() { return false; }
	@Override
	public boolean isCustomTarget() { return true; }
	@Override
	public String toString() { return  "Oplog: "+getPath(); } //$NON-NLS-1$
	@Override
	public String getEditedCollectionName() { throw new UnsupportedOperationException("oplog entry"); } //$NON-NLS-1$
	@Override
	public String getEditedDatabaseName() { throw new UnsupportedOperationException("oplog entry"); } //$NON-NLS-1$
	@Override
	public void setEditedDatabaseName(String databaseName) { throw new UnsupportedOperationException("oplog entry"); } //$NON-NLS-1$
	@Override
	public void setEditedCollectionName(String collName) { throw new UnsupportedOperationException("oplog entry"); } //$NON-NLS-1$
}
