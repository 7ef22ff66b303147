/*
 * Four constants without fields or behaviour; the code that receives one decides what it copies.
 */
package app.utils.docsview;

public enum CopyMode {
	
	VALUE_AS_TEXT,
	VALUE,
	FIELD,
	FIELD_NAME;

}
