/*
 * An SWT composite that holds one byte array and shows it as Base16 or Base64 text beside a column
 * of buttons for import, export, paste, in-place edit and reset. Each button and the Hex radio
 * have a listener class that calls back into importFile, exportFile, setValue or getValue, or
 * changes the shared package-private fields (text, data, encoding, sizeLabel and the radio
 * buttons) directly. setValue shows a read-only preview and ends any edit. While the text is
 * editable, getValue decodes it back into data. The encoding must be set before the first
 * setValue, because setValue encodes with it.
 */
package t3.utils.docsview.binaryeditor;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.TextUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Primitive Binary Editor widget.<br>
 * <br>
 * It allows to read a binary value into memory, represent it as hex-encoded or Base64-encoded string and optionally edit the string.
 * 
 */
public class BinaryEditor extends DataEditorBase {
	
	/**
	 * 16 MB
	 */
	private static final int MONGO_MAX_SIZE = 16 * 1024 * 1024;

	/**
	 * Holds a read-only preview of at most 128 bytes, or the whole encoded value while editing in
	 * place; whether it is editable decides whether getValue decodes it.
	 */
	Text text;

	private Button importButton;
	private Button exportButton;
	private Button editInPlaceButton;
	/**
	 * Hidden while editing in place, because the size it shows no longer matches the text being
	 * typed.
	 */
	Label sizeLabel;

	Button hexButton;
	Button base64Button;
	/**
	 * The encoding the text is currently written in. EncodingChangeListener decodes with this value before
	 * replacing it, so the text and this field must always agree.
	 */
	BaseEncoding encoding = null;
	/**
	 * The bytes that were last set or last decoded from edited text. It stays null until setValue,
	 * or getValue in edit mode, assigns it.
	 */
	byte[] data;

	public BinaryEditor(Composite parent, int type) {
		super(parent, type);

		setLayout(LayoutBuilder.newBuilder()
											.setColumnCount(2)
											.setMakeColumnsEqualWidth(false)
											.setSpacing(10, 10)
											.setMargins(0, 0)
											.create());
		// Spans one column and five rows, so the text fills the left side next to the five stacked
		// buttons.
		text = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		text.setLayoutData(GridDataBuilder.newBuilder()
																			.setAlignment(SWT.FILL, SWT.FILL)
																			.setSpan(1, 5)
																			.setGrab(true, true)
																			.create());

		// Starting read-only makes getValue return data unchanged until in-place editing turns
		// edit mode on.
		text.setEditable(false); // by default edit mode disabled

		importButton = new Button(this, SWT.NONE);
		importButton.setLayoutData(GridDataBuilder.newBuilder()
																							.setAlignment(SWT.FILL, SWT.CENTER)
																							.setSpan(1, 1)
																							.setGrab(false, false)
																							.create());
		importButton.setText("Import file...");
		importButton.addSelectionListener(new ImportListener(this));

		exportButton = new Button(this, SWT.NONE);
		exportButton.setLayoutData(GridDataBuilder.newBuilder()
																							.setAlignment(SWT.FILL, SWT.TOP)
																							.setSpan(1, 1)
																							.setGrab(false, false)
																							.create());
		exportButton.setText("Export file...");
		exportButton.addSelectionListener(new ExportListener(this));

		Button pasteButton = new Button(this, SWT.NONE);
		pasteButton.setLayoutData(GridDataBuilder.newBuilder()
																							.setAlignment(SWT.FILL, SWT.TOP)
																							.setSpan(1, 1)
																							.setGrab(false, false)
																							.create());
		pasteButton.setText("Paste file");
		pasteButton.addSelectionListener(new PasteListener(this));

		editInPlaceButton = new Button(this, SWT.NONE);
		editInPlaceButton.setLayoutData(GridDataBuilder.newBuilder()
																									.setAlignment(SWT.FILL, SWT.TOP)
																									.setSpan(1, 1)
																									.setGrab(false, false)
																									.create());
		editInPlaceButton.setText("Edit in place");
		editInPlaceButton.addSelectionListener(new EditInPlaceListener(this));

		Button resetButton = new Button(this, SWT.NONE);
		resetButton.setLayoutData(GridDataBuilder.newBuilder()
																							.setAlignment(SWT.FILL, SWT.TOP)
																							.setSpan(1, 1)
																							.setGrab(false, false)
																							.create());
		resetButton.setText("Reset");
		resetButton.addSelectionListener(new ResetListener(this));

		// Spans both grid columns, so the encoding radios sit on their own row below the text and
		// the buttons.
		Composite encodingComposite = new Composite(this, SWT.NONE);
		encodingComposite.setLayout(LayoutBuilder.newBuilder()
																							.setColumnCount(2)
																							.setMakeColumnsEqualWidth(false)
																							.setSpacing(10, 10)
																							.setMargins(0, 0)
																							.create());
		encodingComposite.setLayoutData(GridDataBuilder.newBuilder()
																								.setAlignment(SWT.FILL, SWT.TOP)
																								.setSpan(2, 1)
																								.setGrab(true, false)
																								.create());

		hexButton = new Button(encodingComposite, SWT.RADIO);
		hexButton.setText("Hex");
		// Only Hex gets a listener. Selecting Base64 deselects Hex, and SWT sends a selection
		// event to the deselected radio too, so this one listener sees both switches.
		hexButton.addSelectionListener(new EncodingChangeListener(this));

		base64Button = new Button(encodingComposite, SWT.RADIO);
		base64Button.setText("Base64");

		// default value is Hex
		hexButton.setSelection(true);
		// Assigned here because setValue and the encoding listener read this field, and setValue
		// would fail on a null encoding.
		encoding = currentEncoding();

		sizeLabel = new Label(this, SWT.NONE);
		sizeLabel.setLayoutData(GridDataBuilder.newBuilder()
																						.setAlignment(SWT.FILL, SWT.BOTTOM)
																						.setSpan(2, 1)
																						.setGrab(true, false)
																						.create());
		sizeLabel.setForeground(getDisplay().getSystemColor(33));

	}

	/**
	 * Reads the whole file into memory and hands it to setValue. Files at or above the 16 MiB
	 * constant, or above 100,000 bytes, first need confirmation, and cancelling keeps the current
	 * value.
	 */
	final void importFile(String file) {
		// get size
		File f = new File(file);
		try {
			long size = Files.size(f.toPath());
			String message = null;

			// For example, 200,000 bytes fails this check (under 16,777,216) and passes the next,
			// so the plain byte-count question is asked.
			if (size >= MONGO_MAX_SIZE) {
				message = String.format("The selected file's size is %s which exceeds MongoDB's formal limits of %s.%n%nDo you want to proceed anyway?", TextUtils.formatBytes(size), TextUtils.formatBytes(MONGO_MAX_SIZE));
			} else if (size > 100_000) {
				message = String.format("The selected file has size of %d bytes.%n%nAre you sure you want to load this file?", size);
			}

			if (null !=message) {
				// need user confirmation
				if (!Dialogs.openConfirm(getShell(), "Import File", message))
					return; // user cancelled
			}
			setValue(com.google.common.io.Files.toByteArray(f));
		} catch (IOException e) {
			// An error while reading the size or the contents is shown in a dialog, and the
			// current value is left unchanged.
			Dialogs.showErrorWithException(getShell(), "Import File", "Error accessing the file", e);
		}
	}

	/**
	 * Writes the data field as it is held. Text edited in place reaches data only after getValue
	 * has decoded it. The success message appears only once the stream has closed without error.
	 */
	final void exportFile(String filepath) {
		try(FileOutputStream out = new FileOutputStream(filepath)) {
			out.write(data);
		} catch (Exception e) {
			Dialogs.showErrorWithException(getShell(), "Export File", "Error writing to file", e);
			return;
		}
		Dialogs.openInformation(getShell(), "Export File", "" + data.length + "bytes exported to " + filepath);
	}

	@Override
	public byte[] getValue() throws IllegalArgumentException {

		// In edit mode the text is the source of truth and replaces data; otherwise the stored
		// bytes are returned as they are.
		if (text.getEditable()) {

			String txt = text.getText();

			// Guava's base16 accepts only uppercase digits, so a lowercase entry such as "ab" is
			// upper-cased to "AB" before decoding.
			if (encoding.equals(BaseEncoding.base16()))
				txt = txt.toUpperCase();

			// Malformed text makes decode throw IllegalArgumentException, which reaches the
			// caller, and data keeps its previous bytes.
			data = encoding.decode(txt);
		}

		return data;

	}

	@Override
	public void setValue(byte[] value) {
		// Sets the bytes and ends any in-place edit: the text becomes read-only and the encoding
		// radios are enabled again.
		this.data = value;
		text.setEditable(false);
		hexButton.setEnabled(true);
		base64Button.setEnabled(true);

		// just show the first 128 bytes
		byte[] initialPart = Arrays.copyOfRange(value, 0, Math.min(128, value.length));
		String txt = encoding.encode(initialPart);
		if (initialPart.length < value.length) {
			txt += " (...)";
		}
		text.setText(txt);
		sizeLabel.setText(String.format("Binary data size: %d bytes", value.length));
		sizeLabel.setVisible(true);
		// in-place editing is only offered for data up to 1000 bytes
		editInPlaceButton.setEnabled(value.length <= 1000);
	}

	/**
	 * Maps the selected radio to a Guava encoding. It returns null when neither radio is selected.
	 */
	protected BaseEncoding currentEncoding() {
		if (hexButton.getSelection()) {
			return BaseEncoding.base16();
		} else if (base64Button.getSelection()) {
			return BaseEncoding.base64();
		}
		// no encoding selected
		return null;
	}

}
