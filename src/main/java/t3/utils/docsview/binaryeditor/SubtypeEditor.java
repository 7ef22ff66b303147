/*
 * A minimal editor that only shows a fixed hint about choosing or typing a binary subtype, with no
 * input widget of its own. getValue returns exactly the array last given to setValue, or null
 * before any call. The type passed to the constructor is stored by the base class but not
 * otherwise used here.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class SubtypeEditor extends DataEditorBase {

	byte[] data;

	public SubtypeEditor(Composite parent, int type) {
		super(parent, type);

		this.setLayout(LayoutBuilder.newBuilder()
																.setColumnCount(1)
																.setMakeColumnsEqualWidth(false)
																.setSpacing(10, 10)
																.setMargins(0, 0)
																.create());
		
		// this is the related hint
		Label hintLabel = new Label(this, SWT.NONE);
		hintLabel.setLayoutData(GridDataBuilder.newBuilder()
																.setAlignment(SWT.FILL, SWT.TOP)
																.setSpan(1, 1)
																.setGrab(true, true)
																.create());
		// %n is expanded by String.format into the platform line separator, so the hint shows on
		// three lines with a blank line between its two sentences.
		hintLabel.setText(String.format("Select the binary subtype from the list above or type in your custom value, e.g. 0x89%n%nSubtype Ids above 0x80 are reserved for the user space."));
	}

	@Override
	public byte[] getValue() {
		return this.data;
	}

	@Override
	public void setValue(byte[] data) {
		this.data = data;
	}



}
