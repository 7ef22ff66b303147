/*
 * Source or target side; string prefixes labels such as "Target connection:".
 */
package t3.utils.export.bsonimport;

public enum EndpointRole {
	SOURCE( "Source" ), TARGET( "Target" );

	public final String string;

	EndpointRole( String string ) {
		this.string = string;
	}
}
