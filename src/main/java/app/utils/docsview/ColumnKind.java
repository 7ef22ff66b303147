/*
 * Kinds of column that a sort specification's kind field refers to.
 */
package app.utils.docsview;

public enum ColumnKind {
	FIELD, ID_FIELD, ARRAY_INDEX, ARRAY_ELEMENT_VALUE;
}
