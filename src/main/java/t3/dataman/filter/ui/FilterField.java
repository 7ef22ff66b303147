/*
 * Eight filterable fields, declared in the order of the combo indices mapped in
 * FilterFieldComboListener.
 */
package t3.dataman.filter.ui;

enum FilterField {

	FILE_NAME,
	ID,
	TYPE,
	UPLOADED_BEFORE,
	UPLOADED_AFTER,
	SMALLER,
	LARGER,
	MD5
}
