/*
 * Lists what a new array field can hold; getDescription supplies each option's text for
 * ArrayFieldDialog's list.
 */
package t3.dataman.fieldtree;

public enum ContentType
{
	OBJECT_WITH_AUTO_FIELDS ( "Object with a field per column" ),
	EMPTY_OBJECT ( "Empty object" ),
	FINAL_VALUE ( "Final value" ),
	NO_CONTENT ( "No content yet" );
	
	private final String description;
	
	private ContentType ( String description ) {
		this.description = description;
	}
	
	public String getDescription () {
		return description;
	}
}
