/*
 * A text field for entering a UUID, whose codec is chosen from the type number. On every edit it
 * refreshes a length hint and a link to a fresh random example. Clicking the link copies the
 * example into the field. getValue decodes the field through the codec, and setValue formats bytes
 * into it.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.r.ByteOrderUuidCodec;
import t3.utils.r.HexUuidCodec;
import t3.utils.r.StandardUuidCodec;
import t3.utils.r.UuidCodec;

public class ExampleEditor extends DataEditorBase {

	Text textInput;
	Label hintLabel;
	Link exampleLink;
	byte[] data;
	UuidCodec format;

	public ExampleEditor(Composite parent, int type) {
		super(parent, type);

		// Only types 3, 4 and 5 choose a codec. Any other type leaves format null, so each method
		// returns at once and getValue returns null.
		switch (type) {
		case 3:
			this.format = new ByteOrderUuidCodec();
			break;
		case 4:
			this.format = new StandardUuidCodec();
			break;
		case 5:
			this.format = new HexUuidCodec();
			break;
		}
		
		this.setLayout(LayoutBuilder.newBuilder()
																.setColumnCount(1)
																.setMakeColumnsEqualWidth(false)
																.setSpacing(10, 10)
																.setMargins(0, 0)
																.create());
		
		// this is the main input field
		textInput = new Text(this, SWT.BORDER);
		textInput.setLayoutData(GridDataBuilder.newBuilder()
																 .setAlignment(SWT.FILL, SWT.TOP)
																 .setSpan(1, 1)
																 .setGrab(true, true)
																 .create());
		// Each change, including text put in by setValue or the example link, rebuilds the hint
		// and draws a new random example.
		textInput.addModifyListener(ev -> {
			updateHint();
			updateExample();
		});

		// this is the related hint
		hintLabel = new Label(this, SWT.NONE);
		hintLabel.setLayoutData(GridDataBuilder.newBuilder()
																.setAlignment(SWT.FILL, SWT.TOP)
																.setGrab(true, true)
																.create());
		
		// we add some examples to help the users obtain the correct UUID shape
		exampleLink = new Link(this, SWT.NONE);
		exampleLink.setLayoutData(GridDataBuilder.newBuilder()
																.setAlignment(SWT.FILL, SWT.TOP)
																.setSpan(1, 1)
																.setGrab(true, true)
																.create());
		exampleLink.addSelectionListener(new ExampleLinkListener(this));

		updateExample();

	}

	private void updateExample() {
		if(null==this.format)
			return ;
		String uuid = format.randomUuidString();
		// The UUID is both the href and the visible text, and ExampleLinkListener copies the event
		// text into the field.
		exampleLink.setText(String.format("Use this example: <a href=\"%s\">%s</a>", uuid, uuid));
	}

	private void updateHint() {
		if(null==this.format)
			return ;
		hintLabel.setText("Hint: " + format.lengthError(textInput.getText()));
	}
	
	@Override
	public byte[] getValue() {
		
		if(null==this.format)
			return null;
		
		// Decodes the current field text rather than the data field, so typed edits are returned
		// even though data is not updated.
		return format.decode(textInput.getText());
				
	}

	@Override
	public void setValue(byte[] value) {

		if(null==this.format)
			return ;
		
		// If the codec rejects the bytes, neither the field nor data changes, because data is
		// assigned only after setText succeeds.
		try {
			textInput.setText(format.toString(value));
			this.data = value;
		} 
		catch (IllegalArgumentException e) {
			// invalid data is ignored
			return;
		}
	}
	

}
