package t3.utils.editor;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the help text of a completion proposal in a dialog: a help document (see TypeDocBuilder)
 * when the text is one, the plain text otherwise.
 */
public class TypeDocBuilderDialog extends Dialog {

	private final String text;

	private TypeDocBuilderDialog(Shell parent, String text) {
		super(parent);
		this.text = text;
		// RESIZE is added to the default shell style so the help can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Opens the dialog for the text; nothing is shown for an empty text. */
	public static void open(Shell parent, String text) {
		if (text != null && !text.isEmpty()) {
			new TypeDocBuilderDialog(parent, text).open();
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Help");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		StyledText content = new StyledText(area, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred size in pixels. The text still grows with the shell, because it fills and
		// grabs both ways.
		layoutData.widthHint = 480;
		layoutData.heightHint = 240;
		content.setLayoutData(layoutData);
		// Text that parses as a JSON document renders as a help document, anything else as plain
		// text.
		try {
			TypeDocBuilder.renderDocument(Document.parse(text), content);
		} catch (RuntimeException notADocument) {
			TypeDocBuilder.renderText(text, content);
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// A single Close button carrying the OK id, so closing returns OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
}
