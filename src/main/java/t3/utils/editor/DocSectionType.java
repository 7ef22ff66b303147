package t3.utils.editor;

/**
 * Kind of a section in the help text of a shell completion: prose or a code example.
 */
public enum DocSectionType {
	/**
	 * Stored by its toString name in help documents, so renaming a constant changes the stored
	 * text.
	 */
	DESCRIPTION,
	/**
	 * TypeDocBuilder renders sections of this type in bold.
	 */
	EXAMPLE
}
