/*
 * Collects the report as plain text: labelled rows as "label : text", detail rows indented with a
 * dash, tooltips dropped.
 */
package sellafen;

class TextReportWriter extends ReportWriter {
	public final StringBuilder text = new StringBuilder();
	final ResultTabs owner;

	TextReportWriter(ResultTabs owner) {
		this.owner = owner;
	}

	@Override
	protected void addRow(String label, String text, String tooltip) {
		if (label != null) {
			this.text.append(label);
			this.text.append(" : ");
		} else {
			text = "    - " + text;
		}

		this.text.append(text + "\n");
	}
}
