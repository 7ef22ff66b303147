/*
 * Lays report rows out in a JavaFX grid. Column 0 holds an indent spacer, labelled rows put a bold
 * label and its value in columns 1 and 2, unlabelled rows span both, and tooltips are not shown.
 */
package sellafen;

import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import t3.utils.ui.SwtUtils;

class GridReportWriter extends ReportWriter {
	private GridPane grid = new GridPane();
	/**
	 * Starts at -1 so the first addRow fills row 0.
	 */
	private int row = -1;

	public GridReportWriter() {
		grid.setHgap(SwtUtils.scaleX(30));
		grid.setVgap(SwtUtils.scaleY(5));
		grid.setMinWidth(ResultTabs.CHART_WIDTH);
	}

	@Override
	protected void addRow(String label, String text, String tooltip) {
		row++;
		grid.add(new HBox(SwtUtils.scaleX(20)), 0, row);
		if (label != null) {
			final Label lbl = new Label();
			lbl.setText(label);
			lbl.setStyle("-fx-font-size:1em; -fx-font-weight:bold;");
			grid.add(lbl, 1, row);

			final Label txt = new Label();
			txt.setText(text);
			txt.setStyle("-fx-font-size:1em;");
			grid.add(txt, 2, row);
		} else {
			final Label txt = new Label();
			txt.setText(text);
			txt.setStyle("-fx-font-size:1em;");
			grid.add(txt, 1, row);
			GridPane.setColumnSpan(txt, 2);
		}
	}

	public Region build() {
		addRow("", "", null); // for margin..
		return grid;
	}
}
