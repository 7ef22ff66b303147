package t3.utils.docsview.dialogs;

import java.util.function.Consumer;

import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

import app.utils.DumpOption;
import app.utils.OperatingSystem;
import t3.utils.r.StandardUuidCodec;
import t3.utils.bson.text.StringCodecFactory;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonValidator;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Dialog for inserting a new document as JSON.
 */
public class InsertDocumentDialog extends BaseDialog {
	/**
	 * Custom button ids, kept clear of the standard JFace ids such as OK and CANCEL so
	 * buttonPressed can tell them apart.
	 */
	public static final int BUTTON_VALIDATE = 1024;
	public static final int BUTTON_ADD_CONTINUE = 1025;

	protected TabFolder tabFolder;

	private Consumer onAccept;
	private CodeEditor editor;
	/**
	 * Offset 6 is just past "{\n    " in the templates, so the caret starts on the indented line
	 * inside the braces.
	 */
	private int caretPosition = 6;
	private Label statusLabel;

	private JsonValidator validator;

	public InsertDocumentDialog(Shell parentShell, JsonValidator validator) {
		super(parentShell);
		this.validator = validator;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Insert Document");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).create());

		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.defaults().align(4,4).grab(true,true).minSize(400,240).create());

		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("JSON");
		tab.setControl(createJsonTab(tabFolder));

		// Must run after createJsonTab, which creates the editor this line fills.
		String stubDocument = buildTemplate();
		editor.getDocument().set(stubDocument);

		tabFolder.setSelection(tab);
		tabFolder.addSelectionListener(new InsertTabListener(this, tab));
		return tabFolder;
	}

	/**
	 * Builds the starting text from the auto-id setting; each case opens with "{\n" and an indent
	 * of four spaces, which is what caretPosition relies on.
	 */
	protected String buildTemplate() {
		// depending on the setting for auto ids, use a different template
		// to add the auto-id stub
		StringBuilder text = new StringBuilder();

		switch (AppSettings.getInstance().getDefaultIdType()) {

		case NONE:
			text.append("{\n    \n}");
			break;

		case OBJECT_ID:
			text.append("{\n");
			text.append("    \"_id\" : ");
			// Writes the id in the shell form of the portable registry, not as a plain quoted
			// string as in STRING_OBJECT_ID.
			StringCodecFactory.createPortableRegistry().write(new ObjectId(), text, DumpOption.NONE);
			text.append('\n');
			text.append('}');
			break;

		case STRING_OBJECT_ID:
			text.append("{\n");
			text.append("    \"_id\" : \"");
			text.append(new ObjectId().toString());
			text.append("\"\n");
			text.append('}');
			break;

		case UUID:
			text.append("{\n");
			text.append("    \"_id\" : UUID(\"");
			text.append(new StandardUuidCodec().randomUuidString());
			text.append("\")\n");
			text.append('}');
			break;

		case STRING_UUID:
			text.append("{\n");
			text.append("    \"_id\" : \"");
			text.append(new StandardUuidCodec().randomUuidString());
			text.append("\"\n");
			text.append('}');
			break;

		default:
			text.append("{\n    \n}");
			break;
		}

		return text.toString();
	}

	protected Composite createJsonTab(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).margins(5,5).spacing(5,5).create());

		editor = new CodeEditor(panel, SWT.BORDER, 25);
		editor.setLayoutData(GridDataBuilder.defaults()
				.align(4,4).grab(true,true)
				.hint(450, SwtUtils.unscaleY(editor.getLineHeight()) * 10)
				.create()
				);
		
		// add the status bar in the layout
		createStatusLabel(panel);

		// place the caret once the dialog is shown
		getShell().getDisplay().asyncExec(() -> {
			// Runs later on the UI thread, once the dialog has opened, because the editor cannot
			// take focus or a selection during creation.
			editor.setSelection(caretPosition, caretPosition);
			editor.setFocus();
		});

		return panel;
	}

	private void createStatusLabel(Composite parent) {
		statusLabel = new Label(parent, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults().align(4,4).grab(true,false).create());
		statusLabel.setText("");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(GridDataBuilder.defaults().align(4, SWT.CENTER).grab(true,false).create());

		// create the validate button
		createButton(parent, BUTTON_VALIDATE, "&Validate JSON", false);

		// spacer between the validate button and the other buttons
		new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.defaults().align(4, SWT.CENTER).grab(true, false).create());
		// The spacer label adds a control to the button bar, so its grid needs one more column or
		// the buttons wrap onto a second row.
		GridLayout layout = (GridLayout)parent.getLayout();
		layout.numColumns++;
		layout.makeColumnsEqualWidth = false;

		// Mac puts Cancel first and the default button last; other platforms use the reverse
		// order.
		if (OperatingSystem.isMac()) {
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			createButton(parent, BUTTON_ADD_CONTINUE, "Add && &Continue", false);
			createButton(parent, IDialogConstants.OK_ID,  "&Add Document", true);
		}
		else {
			createButton(parent, IDialogConstants.OK_ID,  "&Add Document", true);
			createButton(parent, BUTTON_ADD_CONTINUE, "Add && &Continue", false);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case BUTTON_VALIDATE:
			validateAndReport();
			break;

		case BUTTON_ADD_CONTINUE:
			addAndContinue();
			break;

		case IDialogConstants.OK_ID:
			acceptIfValid();
			break;

		case IDialogConstants.CANCEL_ID:
			cancelDialog();
			break;

		default:
			Logger.warn(String.format("unrecognized button id: %d", buttonId));
			break;
		}
	}

	/**
	 * The consumer receives the text of the document to be added.
	 * @param acceptHandler the handler to receive the text of the document
	 * being added.
	 */
	public void setAcceptHandler(Consumer acceptHandler) {
		this.onAccept = acceptHandler;
	}

	/**
	 * Retrieves the document text being added.
	 */
	public String getDocumentText() {
		return editor.getDocument().get();
	}

	/**
	 * Restores the focus to the editor.
	 */
	private void focusEditor() {
		editor.getViewer().getTextWidget().setFocus();
	}

	/**
	 * onAccept must be set before the dialog is used; a null handler fails here after validation
	 * passes.
	 */
	private void acceptIfValid() {
		if (!validateEditor())
			return;
		this.onAccept.accept(getDocumentText());
		super.okPressed();
	}

	private void cancelDialog() {
		this.close();
	}

	/**
	 * Validates the document. If the document has any syntax
	 * errors it will be reported to the user including the position of
	 * the first error. A successful validation will be reported to the user
	 * stating no errors were found.
	 */
	private void validateAndReport() {
		if (!validateEditor())
			return;

		Dialogs.openInformation(getShell(), "JSON Validation", "Document contains valid JSON.");
		focusEditor();
	}

	/**
	 * The OK and Add buttons stay disabled until the handler calls updateState, so the same
	 * document cannot be submitted twice while it is being inserted.
	 */
	private void addAndContinue() {
		if (!validateEditor())
			return;

		getButton(OK).setEnabled(false);		// disable the OK button
		getButton(BUTTON_ADD_CONTINUE).setEnabled(false);	// disable the ADD button

		this.onAccept.accept(getDocumentText());

		focusEditor();
	}

	/**
	 * Updates user interface state post document insertion.
	 */
	public void updateState(String resetText, String statusMessage) {
		// The buttons are null once the dialog has closed, so a late call does nothing.
		Button ok = getButton(IDialogConstants.OK_ID);
		Button add = getButton(BUTTON_ADD_CONTINUE);

		if (ok == null || add == null)
			return;

		ok.setEnabled(true);
		add.setEnabled(true);

		// update the status label
		statusLabel.setText(statusMessage);

		// nothing more to do if there's no reset text
		if (resetText == null)
			return;

		// reset the editor to the provided text
		editor.getDocument().set(resetText);
		// Places the caret inside the braces again, which assumes resetText follows the template
		// layout.
		editor.setSelection(caretPosition, caretPosition);
	}

	/**
	 * Returns false after reporting the first parse error and moving the caret to its offset; the
	 * dialog stays open.
	 */
	private boolean validateEditor() {
		try {
			validator.validateJson(getDocumentText());
		}
		catch (JsonParseException ex) {
			Dialogs.openInformation(
					getShell(),
					"JSON Validation",
					ex.getMessage() + " at line " + ex.getLine()
					+ ", col " + ex.getColumn());
			editor.setSelection(ex.getOffset(), ex.getOffset());
			return false;
		}

		return true;
	}

	/**
	 * Declared here so that the tab listener of this package can reach the validate button.
	 */
	@Override
	protected Button getButton(int id) {
		return super.getButton(id);
	}
}
