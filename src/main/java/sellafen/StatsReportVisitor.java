/*
 * Writes report rows for each kind of statistic a field type holds, as dispatched through
 * StatisticVisitor. The writer receives every row, and the field supplies the type name for
 * numeric rows.
 */
package sellafen;

import java.text.DateFormat;
import java.util.Locale;

import app.stats.histogram.FieldSummary;
import app.stats.collect.BinarySubtypeStatistic;
import app.stats.collect.BlankStringHistogram;
import app.stats.collect.BooleanStatistic;
import app.stats.collect.DateStatistic;
import app.stats.collect.Statistic;
import app.stats.collect.StatisticVisitor;
import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;
import app.utils.TextUtils;
import app.utils.document.BinarySubtypes;

class StatsReportVisitor implements StatisticVisitor {
	final FieldSummary field;
	final ReportWriter writer;

	StatsReportVisitor(ReportWriter writer, FieldSummary field) {
		this.writer = writer;
		this.field = field;
	}

	/**
	 * Statistics of other kinds add no rows.
	 */
	@Override
	public void visitOther(Statistic statistic) {

	}

	@Override
	public void visit(TopValues statistic) {
		// A heading row comes first, then one detail row per top value, its text cut to 40
		// characters and its share taken against the statistic's total count.
		writer.addRow(statistic.getTitle(), "", "");
		statistic.getTopValues().forEach(p -> {
			writer.addRow(null, "Value '" + TextUtils.truncateWithRemainder(p.getKey(), 40) + "' occurred with " + TextUtils.formatPercent(p.getValue().doubleValue() / statistic.getCount()) + " probability", null);
		});
	}

	@Override
	public void visit(ValueHistogram numeric) {
		writer.addNumericStats(field, numeric);
	}

	@Override
	public void visit(BinarySubtypeStatistic counts) {
		// The sum of all sub-type counts is the base for each share; e.g. counts 3 and 1 give
		// shares 0.75 and 0.25.
		final double total = counts.getCounts().values().stream().mapToDouble(cnt -> cnt.doubleValue()).sum();

		writer.addRow("Binary Sub-Types", "", "");
		counts.getCounts().forEach((key, value) -> {
			// %1s is a minimum-width string and %2d a minimum-width integer, so each count must be
			// an integral number.
			final String num = String.format(" (%1s, total: %2d)", TextUtils.formatPercent(value.longValue() / total), value);
			writer.addRow(null, BinarySubtypes.getSubtypeName(key.byteValue()) + num, BinarySubtypes.getSubtypeDescription(key.byteValue()));
		});
	}

	@Override
	public void visit(BooleanStatistic booleanStatistic) {
		writer.addRow("True", String.valueOf(booleanStatistic.getTrueCount()), ReportWriter.trueCountDesc);
		writer.addRow("False", String.valueOf(booleanStatistic.getFalseCount()), ReportWriter.falseCountDesc);
	}

	@Override
	public void visit(DateStatistic dateStatistic) {
		// Long date and time styles in English, whatever the default locale; missing dates show as
		// [Not Set].
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH);
		writer.addRow("Earliest Entry", dateStatistic.getEarliest().map(df::format).orElse("[Not Set]"), ReportWriter.earliestDateDesc);
		writer.addRow("Latest Entry", dateStatistic.getLatest().map(df::format).orElse("[Not Set]"), ReportWriter.latestDateDesc);
	}

	@Override
	public void visitBlankString(BlankStringHistogram statistic) {
		// The cast selects the ValueHistogram overload, so blank-string statistics get the numeric
		// rows first and the white-space count after them.
		visit((ValueHistogram) statistic);
		writer.addRow("Only white-space", String.valueOf(statistic.getBlankCount()), ReportWriter.whitespaceDesc);
	}
}
