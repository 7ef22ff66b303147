/*
 * Shows report rows as SWT labels in the owner's stats panel, a two-column grid inside a scrolled
 * composite. Creating a writer empties the panel. Each row adds a bold label and a wrapping value
 * label, or one indented value label spanning both columns, and then resizes the scroll area.
 */
package sellafen;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.ColorUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

class SwtReportWriter extends ReportWriter {
	/**
	 * Widest label seen so far, in pixels; -1 until the first labelled row.
	 */
	private int maxLabelWidth = -1;
	final ResultTabs owner;

	public SwtReportWriter(ResultTabs tabs) {
		this.owner = tabs;
		// Disposes every old child, so each writer starts from an empty panel.
		Arrays.stream(tabs.statsContent.getChildren()).forEach(c -> c.dispose());
	}

	@Override
	protected void addRow(String label, String text, String tooltip) {
		Label lbl;
		GridData gd;

		if (label != null) {
			lbl = new Label(owner.statsContent, SWT.NONE);
			lbl.setText(label);
			lbl.setFont(boldFont(lbl.getFont()));
			lbl.setLayoutData(GridDataBuilder.swtDefaults().create());
			lbl.setToolTipText(tooltip);
			lbl.setBackground(ColorUtils.getColorByRgb(255, 255, 255));

			gd = GridDataBuilder.fillDefaults().grab(true, false).create();
			maxLabelWidth = Math.max(maxLabelWidth, lbl.computeSize(-1, -1).x);
		} else {
			text = "    - " + text;
			gd = GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create();
		}

		lbl = new Label(owner.statsContent, SWT.WRAP);
		lbl.setText(text);
		lbl.setFont(plainFont(lbl.getFont()));
		lbl.setLayoutData(gd);
		lbl.setToolTipText(tooltip);
		lbl.setBackground(ColorUtils.getColorByRgb(255, 255, 255));

		((ScrolledComposite) owner.statsContent.getParent()).setMinSize(maxLabelWidth + SwtUtils.scaleX(200), owner.statsContent.computeSize(-1, -1).y);
		// The minimum size set above is the widest label plus a scaled 200 by the content height,
		// and it needs the panel's parent to be a ScrolledComposite; the parent is then laid out
		// again.
		owner.statsContent.getParent().layout();
	}

	/**
	 * The bold and plain fonts are each created once from the first label's font data and kept in
	 * static ResultTabs fields, so later rows and writers reuse them.
	 */
	private Font boldFont(final Font base) {
		if (ResultTabs.titleFont != null)
			return ResultTabs.titleFont;

		final FontData[] data = base.getFontData();
		Arrays.stream(data).forEach(d -> d.setStyle(SWT.BOLD));
		return ResultTabs.titleFont = new Font(base.getDevice(), data);
	}

	private Font plainFont(final Font base) {
		if (ResultTabs.valueFont != null)
			return ResultTabs.valueFont;

		final FontData[] data = base.getFontData();
		Arrays.stream(data).forEach(d -> d.setStyle(SWT.NORMAL));
		return ResultTabs.valueFont = new Font(base.getDevice(), data);
	}

}
