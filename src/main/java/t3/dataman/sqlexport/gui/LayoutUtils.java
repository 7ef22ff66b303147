/*
 * Static helpers that give SWT controls GridData for a two-column form and build bold section
 * headers with a separator line. The control helpers set layout data on the control they get and
 * return that same control, so calls can be nested. All of them assume a GridLayout parent, as set
 * up by createFormComposite.
 */
package t3.dataman.sqlexport.gui;

import static t3.utils.ui.GridDataBuilder.gridData;
import static t3.utils.ui.LayoutBuilder.gridLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LayoutUtils {

	/**
	 * Creates no new composite; it puts the two-column layout on the given container and returns
	 * it.
	 */
	static public Composite createFormComposite(Composite container) {
		Composite panel = container;
		panel.setLayout(gridLayout().numColumns(2).equalWidth(false).margins(10, 10).spacing(5, 0).create());
		return panel;
	}

	static public Control centerControl(Control control) {
		control.setLayoutData(gridData().align(SWT.LEFT, SWT.CENTER).create());
		return control;
	}
	
	static public Control fillHorizontal(Control control) {
		control.setLayoutData(gridData().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		return control;
	}

	/**
	 * Spans both columns of the form layout and fills the row width.
	 */
	static public Control spanTwoColumns(Control control) {
		control.setLayoutData(gridData().span(2, 1).grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		return control;
	}

	/**
	 * Puts the label and a separator in a one-column composite that spans both form columns; the
	 * label is returned, not the composite.
	 */
	static public Label createHeader(Composite parent, String headline) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout().numColumns(1).equalWidth(false).spacing(0, 5).extendedMargins(0, 0, 1, 0).create());
		composite.setLayoutData(gridData().span(2, 1).grab(true, false).align(SWT.FILL, SWT.BOTTOM).create());
		
		Label label = new Label(composite, SWT.HORIZONTAL);
		label.setLayoutData(gridData().grab(true, false).align(SWT.FILL, SWT.BOTTOM).create());
		label.setText(headline + " ");

		Font baseFont = label.getFont();
		//make bold
		FontData[] fontData = baseFont.getFontData();
		// Only the first FontData entry is used for the bold font; with no entries the label keeps
		// its base font.
		if (fontData.length > 0) {
			Font boldFont = new Font(baseFont.getDevice(), fontData[0].getName(), fontData[0].getHeight(), fontData[0].getStyle() | SWT.BOLD);
			// The bold Font is created here, so it is disposed together with the label.
			label.addDisposeListener((e)-> boldFont.dispose() );
			label.setFont(boldFont);
		}
		
		// add the horizontal line
		Label line = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		line.setLayoutData(gridData().grab(true, false).align(SWT.FILL, SWT.CENTER).create());

		return label;
	}

}
