/*
 * Callbacks that MongoDump.parseLine drives: one method for each kind of mongodump output line it
 * recognises, and onUnparsed for any other line.
 */
package app.mongo.tools;

public interface DumpListener {

	public void onWriting(String db, String coll, String msg);
	public void onProgress(String db, String coll, long donebytes, long totalbytes);
	public void fail(String message);
	public void onDone(String db, String coll, String msg, long numdocs);
	public void onUnparsed(String line);
	public void onUsersRolesDumped(String db);
	public void onRepairCursor(String db, String coll, long numdocs);

}
