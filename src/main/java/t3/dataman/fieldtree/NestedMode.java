/*
 * Choices for how a child table's columns are added, each with its text for NestedObjectDialog's
 * list.
 */
package t3.dataman.fieldtree;

public enum NestedMode
{
	NESTED_OBJECT ( "Add fields in a nested object" ),
	SAME_LEVEL ( "Add fields on the same level" ),
	DO_NOT_ADD ( "Do not add any fields yet" );
	
	private final String description;
	
	private NestedMode ( String description ) {
		this.description = description;
	}
	
	final String getDescription () {
		return description;
	}
}
