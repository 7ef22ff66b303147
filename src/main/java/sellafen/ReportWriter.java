/*
 * Builds a field statistics report as rows of label, value and tooltip, leaving how a row is shown
 * to subclasses through addRow. The describe methods choose rows for a whole field, an array
 * element type or one field type, then add the type distribution and per-type statistics.
 * addTypeStats hands the summary a StatsReportVisitor, which calls back into addRow and
 * addNumericStats. A null label marks an indented detail line under the preceding heading, and
 * public methods return this so calls can be chained.
 */
package sellafen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.distribution.DistributionChart;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.ArrayNode;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.stats.histogram.ObjectSummary;
import app.stats.collect.ValueHistogram;
import app.utils.TextUtils;
import t3.utils.gui.chart.ChartPoint;

public abstract class ReportWriter {
	/**
	 * Date tooltips, also read by StatsReportVisitor.
	 */
	public static final String latestDateDesc = "The latest date value stored.";
	public static final String earliestDateDesc = "The earliest date value stored.";

	/**
	 * In these templates %1s and %2s are minimum widths, not argument indexes, so arguments fill
	 * in order and print as with plain %s.
	 */
	private static String whereFieldIsDesc = "This represents the instances where \"%1s\" is %2s.";
	private static String arrayElementSummaryDesc = "This is a summary of all elements of type %1s found in array \"%2s\" across all documents.";
	private static String collectionDocCountDesc = "The total number of documents in this collection.";
	private static String viewDocCountDesc = "The total number of documents in this view.";
	private static String collectionMatchDesc = "The number of matching documents analyzed in this collection.";
	private static String viewMatchDesc = "The number of matching documents analyzed in this view.";
	private static String fieldNameDesc = "The name of the field.";
	private static String fieldPathDesc = "The complete path name of the field.";
	private static String occurrencesDesc = "The total number of times the %s \"%s\" was found across all documents.";
	private static String fieldTypeOccurrencesDesc = "The total number of times the %s \"%s\" was found to have field type %s across all documents.";
	private static String elementTypeOccurrencesDesc = "The total number of elements of \"%1s\" that were found with type %2s across all documents.";
	private static String globalProbDesc = "The global (path) probability of this field.";
	private static String fieldTypeProbDesc = "The global (path) probability of this field type.";
	private static String elementTypeGlobalProbDesc = "The global (path) probability of this array element type.";

	private static String documentProbDesc = "This represents the probability that a document contains this field \"%1s\".";
	/**
	 * These templates take three arguments: the parent path, the field or element name, and the
	 * parent path again.
	 */
	private static String subdocProbDesc = "This represents the probability with which the sub-document \"%s\" contains a field \"%s\".\n\nNote: This is subtly different from the Member-of-Parent Probability, which considers the member probability across all found instances (i.e. not just Object instances) of the parent field \"%s\".";
	private static String objectElementProbDesc = "This represents the probability with which an Object element of \"%s\" contains a field \"%s\".\n\nNote: This is subtly different from the Member-of-Element Probability, which considers the member probability across all found elements (i.e. not just Object elements) of the array \"%s\".";
	private static String arrayElementProbDesc = "This represents the probability with which the array \"%s\" contains an element \"%s\".\n\nNote: This is subtly different from the Element-of-Parent probability, which considers the member probability across all found instances (i.e. not just Array instances) of the parent field \"%s\".";

	private static String parentMemberProbDesc = "This represents the probability that the parent field \"%s\" contains a field \"%s\".\n\nNote: This is subtly different from the In-Subdocument Probability, which only considers the member probability across Object instances of the parent field \"%s\".";
	private static String elementMemberProbDesc = "This represents the probability that an element of \"%s\" contains a field \"%s\".\n\nNote: This is subtly different from the In-Object-Element Probability, which only considers the element probability across Object elements of the array \"%s\".";
	private static String arrayParentProbDesc = "This represents the probability that the parent field \"%s\" contains an element \"%s\".\n\nNote: This is subtly different from the In-Array Probability, which only considers the member probability across Array instances of the parent field \"%s\".";

	private static String fieldTypesDesc = "The different field types the %s \"%s\" was found to have across documents.";
	private static String fieldTypeLabel = "Field type :";
	private static String arrayElementTypeLabel = "Array element type :";
	private static String fieldTypeProbabilityDesc = "The probability with which the field \"%s\" was found to have type %s, across all documents.";
	private static String elementTypeProbabilityDesc = "The probability with which an element of array \"%1s\" is found to be of type %2s.";
	private static String avgElementsDesc = "The average number of elements contained in Array %s of \"%s\".";
	private static String totalElementsDesc = "The total number of elements found across all Array %s of \"%s\".";
	private static String elementTypesDesc = "The various element types found across all Array %s of \"%s\".";

	private static String containingDocsDesc = "The number of documents that contain \"%s\".";
	private static String containingDocsTypeDesc = "The number of documents that contain \"%s\" with type %s.";
	private static String containingElementsDesc = "The number of documents that contain elements of \"%s\" with type %s.";

	private static String minValueDesc = "The minimum value found in all %s instances of this field.";
	private static String maxValueDesc = "The maximum value found in all %s instances of this field.";
	private static String averageValueDesc = "The average value found in all %s instances of this field.";
	private static String zeroCountDesc = "The number of times %s instances of this field were 0 across all documents.";
	private static String emptyStringDesc = "The number of String instances of this field that are empty.";
	/**
	 * Package-visible so StatsReportVisitor can use them as tooltips.
	 */
	static String whitespaceDesc = "The number of String instances of this field that contain only white-space.";

	static String trueCountDesc = "The number of Bool instances of this field that are true.";
	static String falseCountDesc = "The number of Bool instances of this field that are false.";

	/**
	 * Adds one row; label may be null for a detail line, and tooltip may be null or empty.
	 */
	protected abstract void addRow(String label, String text, String tooltip);

	/**
	 * For a non-root field, writes its path, counts and probabilities; for the root document,
	 * writes the analysed and total document counts. Both cases end with the type distribution.
	 */
	public ReportWriter describeDocument(final FieldNode field, final AnalysisResult model) {
		final FieldNode parent;
		final String path, type;

		if (!field.isRoot()) {
			path = ResultTabs.shorten(field.getPath());
			addRow("Path Name", path, fieldPathDesc);

			// Tooltip wording: array elements are called elements, everything else fields.
			type = field.isArrayElement() ? "element" : "field";
			addRow("Total Occurrences", String.valueOf(field.getCount()), String.format(occurrencesDesc, type, path));
			addRow("Total Containing Documents", String.valueOf(field.getDocumentCount()), String.format(containingDocsDesc, path));

			addRow("Global Probability", formatPercent(field.getGlobalProbability()), globalProbDesc);
			// A field with no parent or directly under the document gets one in-document
			// probability; deeper fields get a local and a member probability, worded by where
			// they sit.
			if ((parent = field.getParent()) == null || parent.isRoot()) {
				addRow("In-Document Probability", formatPercent(field.getLocalProbability()), String.format(documentProbDesc, ResultTabs.shorten(field.getName())));
			} else {
				// The parent being an object element is tested first, so an array element whose
				// parent is an object element gets the object-element wording.
				if (parent.isObjectElement()) {
					final String parentPath = ResultTabs.shorten(parent.getPath());
					addRow("In-Object-Element Probability", formatPercent(field.getLocalProbability()), String.format(objectElementProbDesc, parentPath, ResultTabs.shorten(field.getName()), parentPath));
					addRow("Member-of-Element Probability", formatPercent(field.getMemberProbability()), String.format(elementMemberProbDesc, parentPath, ResultTabs.shorten(field.getName()), parentPath));
				} else if (field.isArrayElement()) {
					final String parentPath = ResultTabs.shorten(parent.getPath());
					addRow("In-Array Probability", formatPercent(field.getLocalProbability()), String.format(arrayElementProbDesc, parentPath, ResultTabs.shorten(field.getElementName()), parentPath));
					addRow("Element-of-Parent Probability", formatPercent(field.getMemberProbability()), String.format(arrayParentProbDesc, parentPath, ResultTabs.shorten(field.getElementName()), parentPath));
				} else {
					final String parentPath = parent.getPath();
					addRow("In-Subdocument Probability", formatPercent(field.getLocalProbability()), String.format(subdocProbDesc, parentPath, ResultTabs.shorten(field.getName()), parentPath));
					addRow("Member-of-Parent Probability", formatPercent(field.getMemberProbability()), String.format(parentMemberProbDesc, parentPath, ResultTabs.shorten(field.getName()), parentPath));
				}
			}
		} else {
			// For the root, its count is the number of matching documents analysed; the target
			// decides between view and collection wording.
			addRow("Number of Matching Documents Analyzed", String.valueOf(field.getCount()), model.getTarget().isView() ? viewMatchDesc : collectionMatchDesc);
			// A negative total count is shown as unknown.
			addRow("Total Number of Documents in " + (model.getTarget().isView() ? "View" : "Collection"), model.getTotalDocumentCount() < 0 ? "unknown" : String.valueOf(model.getTotalDocumentCount()),
					model.getTarget().isView() ? viewDocCountDesc : collectionDocCountDesc);
		}

		// Distribution rows come first; the single-type statistics that follow use the field's own
		// shortened path as their parent path.
		addTypeDetails(field);

		// a field with a single type gets that type's statistics too
		if (field.getTypes().size() == 1)
			addTypeStats((FieldSummary) field.getTypes().stream().findFirst().get(), ResultTabs.shorten(field.getPath()));

		return this;
	}

	/**
	 * Writes rows for one element type of the array field parent: names, counts, global and
	 * element-type probability, then the distribution and the type's statistics.
	 */
	public ReportWriter describeElementType(FieldSummary fieldType, FieldNode parent) {
		final String path = ResultTabs.shorten(parent.getPath());
		final String name = ResultTabs.shorten(parent.getName());

		addRow("Type", "Summary of array elements", String.format(arrayElementSummaryDesc, fieldType.getTypeName(), path));

		addRow("Name", name, fieldNameDesc);
		addRow("Path Name", path, fieldPathDesc);

		// The tooltip is the label text joined directly to the type name.
		addRow("Array Element Type", fieldType.getTypeName(), arrayElementTypeLabel + fieldType.getTypeName());
		addRow("Total Occurrences", String.valueOf(fieldType.getCount()), String.format(elementTypeOccurrencesDesc, path, fieldType.getTypeName()));
		addRow("Total Containing Documents", String.valueOf(fieldType.getDocumentCount()), String.format(containingElementsDesc, path, fieldType.getTypeName()));

		addRow("Global Probability", formatPercent(fieldType.getGlobalProbability()), elementTypeGlobalProbDesc);
		addRow("Element Type Probability", formatPercent(fieldType.getProbability()), String.format(elementTypeProbabilityDesc, path, fieldType.getTypeName()));

		addTypeDetails(fieldType);
		addTypeStats(fieldType, path);
		return this;
	}

	/**
	 * Adds one detail row per share of the item's type distribution, as filled in by
	 * DistributionChart. Nothing is written when there are no shares, and the heading is left out
	 * when no title is given.
	 */
	private void addTypeDetails(final DocItem node) {
		final List<ChartPoint> shares = new ArrayList<>();
		final Optional title = DistributionChart.typeTitle(node);
		DistributionChart.fillTypeShares(node, shares);

		if (shares.isEmpty())
			return;
		if (title.isPresent())
			addRow((String) title.get(), "", null);

		for (ChartPoint point : shares) {
			// A share keyed "Not set" is worded as the field being absent rather than as a type.
			if (point.getKey() == "Not set")
				addRow(null, "This field does not occur with " + TextUtils.formatPercent(point.getValue().doubleValue()) + " probability.", null);
			else
				addRow(null, "The type '" + point.getKey() + "' occurs with " + TextUtils.formatPercent(point.getValue().doubleValue()) + " probability.", null);
		}
	}

	/**
	 * Writes rows for one type of a field: the instance kind, names, counts, probabilities, the
	 * distribution and the type's statistics.
	 */
	public ReportWriter describeFieldType(final FieldSummary summary, final FieldNode parent) {
		final String path = ResultTabs.shorten(parent.getPath());
		final String name = ResultTabs.shorten(parent.getName());
		final String desc, type;

		// The kind is chosen in this order: sub-document, array, then the plain type name; a
		// summary with type name X gives "X instance".
		if (summary instanceof ObjectSummary) {
			desc = String.format(whereFieldIsDesc, path, "a sub-document");
			type = "Sub-document instance";
		} else if (summary instanceof ArrayNode) {
			desc = String.format(whereFieldIsDesc, path, "an array");
			type = "Array instance";
		} else {
			desc = String.format(whereFieldIsDesc, path, "of type " + summary.getTypeName());
			type = summary.getTypeName() + " instance";
		}

		addRow("Type", type, desc);

		addRow("Name", name, fieldNameDesc);
		addRow("Path Name", path, fieldPathDesc);

		addRow("Field Type", summary.getTypeName(), fieldTypeLabel + summary.getTypeName());
		// The occurrence tooltip says element or field depending on whether the parent node is an
		// array element.
		addRow("Total Occurrences", String.valueOf(summary.getCount()), String.format(fieldTypeOccurrencesDesc, parent.isArrayElement() ? "element" : "field", path, summary.getTypeName()));
		addRow("Total Containing Documents", String.valueOf(summary.getDocumentCount()), String.format(containingDocsTypeDesc, path, summary.getTypeName()));


		addRow("Global Probability", formatPercent(summary.getGlobalProbability()), fieldTypeProbDesc);
		addRow("Type Probability", formatPercent(summary.getProbability()), String.format(fieldTypeProbabilityDesc, path, summary.getTypeName()));

		addTypeDetails(summary);
		addTypeStats(summary, path);

		return this;
	}

	/**
	 * Writes minimum, maximum, average and zero count, labelled with the histogram's value label
	 * and worded with the summary's type name; StatsReportVisitor calls this for numeric
	 * histograms.
	 */
	public ReportWriter addNumericStats(final FieldSummary summary, final ValueHistogram numeric) {
		addRow("Minimum " + numeric.getValueLabel(), String.valueOf(numeric.getMinValue()), String.format(minValueDesc, summary.getTypeName()));
		addRow("Maximum " + numeric.getValueLabel(), String.valueOf(numeric.getMaxValue()), String.format(maxValueDesc, summary.getTypeName()));
		addRow("Average " + numeric.getValueLabel(), String.valueOf(numeric.getAverage()), String.format(averageValueDesc, summary.getTypeName()));
		addRow(numeric.getValueLabel() + " is 0", String.valueOf(numeric.getZeroCount()), String.format(zeroCountDesc, summary.getTypeName()));

		return this;
	}


	/**
	 * Array summaries first get the average size (two decimals) and the total element count. The
	 * summary then accepts a StatsReportVisitor, which writes rows for each statistic it holds.
	 */
	public ReportWriter addTypeStats(final FieldSummary summary, final String parentPath) {
		if (summary instanceof ArrayNode) {
			final ArrayNode array = (ArrayNode) summary;
			// Descriptions say "elements" for element arrays and "instances" for other arrays.
			final String elemType = array.isElementArray() ? "elements" : "instances";

			addRow("Average Number of Elements", String.format("%1.2f", array.getAverageSize()), String.format(avgElementsDesc, elemType, parentPath));
			addRow("Total Elements", String.valueOf(array.getTotalElements()), String.format(totalElementsDesc, elemType, parentPath));
		}

		summary.acceptVisitor(new StatsReportVisitor(this, summary));

		return this;
	}

	/**
	 * Scales a 0 to 1 probability to a percent with one decimal, e.g. 0.256 gives 25.6%; the
	 * decimal separator follows the default locale.
	 */
	private static String formatPercent(final double prob) {
		return String.format("%1.1f" + "%%", prob * 100);
	}

}
