/*
 * Value object holding a database name and collection name chosen in the collection selection
 * dialog, plus a reference back to that dialog.
 */
package t3.dataman.sqlexport.gui;

public class CollectionRef {

	final CollectionSelectionDialog owner;
	
	private String databaseName;
	private String collectionName;

	public CollectionRef(CollectionSelectionDialog owner, String databaseName, String collectionName) {
		this.owner = owner;
		
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}
	
	

}
