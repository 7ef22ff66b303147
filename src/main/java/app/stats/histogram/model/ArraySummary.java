/*
 * Classification for arrays: a summary of the element type, one FieldSummary per index, and nested
 * array summaries, with both lists starting empty.
 */
package app.stats.histogram.model;

import java.util.ArrayList;
import java.util.List;

public class ArraySummary extends Classification {
	public FieldSummary elementType;
	public List<FieldSummary> elementsAtIndex;
	public List<ArraySummary> arraySummaries;

	public ArraySummary() {
		elementsAtIndex = new ArrayList<>();
		arraySummaries = new ArrayList<>();
	}
}
