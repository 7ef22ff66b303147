/*
 * Lists the places an export can be written: a file, the clipboard, or a collection.
 */
package app.utils.export;

public enum ExportTargetType {
	
	FILE,
	CLIPBOARD,
	COLLECTION;
}
