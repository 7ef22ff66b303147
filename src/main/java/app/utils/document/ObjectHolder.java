/*
 * Wraps one ObjectNode that setObject can replace. asList builds a new single-element list on each
 * call, holding the current object even when it is null.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single object node.
 */
public class ObjectHolder {

	private ObjectNode object;
	
	public ObjectHolder(ObjectNode object) { 
		this.object = object;
	}
	
	public ObjectNode getObject() {
		return object;
	}

	public void setObject(ObjectNode mongoDBObject) {
		this.object = mongoDBObject;
	}
	
	public List asList(){
		List mongoDocuments = new ArrayList<ObjectNode>();
		mongoDocuments.add( object);
		return mongoDocuments;
	}
}
