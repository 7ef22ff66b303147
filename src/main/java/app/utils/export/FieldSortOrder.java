package app.utils.export;

import java.util.Comparator;
import java.util.List;

import app.utils.document.DocumentNode;

/**
 * Order of the fields chosen for export.
 */
public enum FieldSortOrder {
	ALPHABETICAL_CASE_SENSITIVE,
	ALPHABETICAL_CASE_INSENSITIVE,
	/**
	 * The order in which the fields were discovered in the documents.
	 */
	NATURAL;

	/**
	 * Sorts the fields in place. For NATURAL, fields missing from fieldOrder go last.
	 */
	public void sortChosenFields(List<String> fieldOrder, List<DocumentNode> fields) {
		Comparator<DocumentNode> comparator;
		switch (this) {
		case ALPHABETICAL_CASE_SENSITIVE:
			// The case-sensitive order compares char values, so "Zip" sorts before "age".
			comparator = Comparator.comparing(DocumentNode::getPath);
			break;
		case ALPHABETICAL_CASE_INSENSITIVE:
			comparator = Comparator.comparing(DocumentNode::getPath, String.CASE_INSENSITIVE_ORDER);
			break;
		default:
			// Sorts by position in fieldOrder. Fields not found get MAX_VALUE and, because
			// List.sort is stable, keep their relative order at the end. For example, order [b, a]
			// sorts [a, c, b] to [b, a, c].
			comparator = Comparator.comparingInt(field -> {
				int index = fieldOrder.indexOf(field.getPath());
				return index < 0 ? Integer.MAX_VALUE : index;
			});
		}
		fields.sort(comparator);
	}
}
