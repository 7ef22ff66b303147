/*
 * Holds one source document and one target document, either of which may be null, and classifies
 * the pair by which sides are present.
 */
package app.sync.ui;

import com.mongodb.DBObject;

/**
 * Represents a pair of source and target objects 
 */
public class DbObjectPair {

	private final DBObject sourceDoc, targetDoc;

	public DbObjectPair(DBObject source, DBObject target){
		this.sourceDoc = source;
		this.targetDoc = target;
	}

	public DBObject getSourceDoc() {
		return sourceDoc;
	}

	public DBObject getTargetDoc() {
		return targetDoc;
	}

	/**
	 * If both documents are null, all three checks return false; otherwise exactly one of them is
	 * true.
	 */
	public boolean hasBoth(){
		return sourceDoc != null && targetDoc != null;
	}
	
	public boolean isSourceOnly(){
		return sourceDoc != null && targetDoc == null;
	}
	
	public boolean isTargetOnly(){
		return sourceDoc == null && targetDoc != null;
	}
	
	public Object getSourceId(){
		return sourceDoc == null ? null : sourceDoc.get("_id");
	}

	public Object getTargetId(){
		return targetDoc == null ? null : targetDoc.get("_id");
	}
	

}
