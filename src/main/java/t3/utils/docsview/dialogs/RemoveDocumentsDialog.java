/*
 * Lets the user edit a JSON query that picks the documents to remove, and keeps the editor text
 * for getQuery once Remove is pressed. The caller sets the search query, the selection query and a
 * starting scope before the dialog area is built. createDialogArea fills a preset combo from them,
 * and initContents copies the chosen preset into the editor. Editing the text clears the combo
 * selection. A Validate JSON button checks the text with the supplied JsonValidator, and the order
 * of the Remove and Cancel buttons depends on the platform.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.editor.CodeEditor;
import t3.utils.editor.IndentFormattingStrategy;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonValidator;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Dialog window used to remove one or more documents from the collection
 */
public class RemoveDocumentsDialog extends BaseDialog
{
	private final JsonValidator		jsonValidator;
	private CodeEditor				queryEditor;
	/**
	 * This stays "{}" unless Remove was pressed, because only okPressed copies the editor text
	 * here.
	 */
	private String 					query = "{}";
	private QueryScope				scope = QueryScope.SEARCH_QUERY;
	/**
	 * An empty selection query means the combo offers no third "Selected Document(s)" entry.
	 */
	private String selectionQuery = "";
	private String searchQuery    = "";
	/**
	 * Package-private so that RemoveQueryModifyListener can clear its selection.
	 */
	Combo presetCombo;
	/**
	 * Indents preset queries with the editor tab width from the settings as they are set.
	 */
	private final IndentFormattingStrategy formatter;

	/**
	 * Constructor
	 * @param parentShell the parent shell
	 * @param jsonValidator JSON validator for the query entry 
	 */
	public RemoveDocumentsDialog(Shell parentShell, JsonValidator jsonValidator)
	{
		super(parentShell);
		this.jsonValidator = jsonValidator;
		int tabWidth = AppSettings.getInstance().getEditorTabWidth();
		formatter = new IndentFormattingStrategy(tabWidth);
		setTitle("Remove Documents");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
	    // create the "validate" button on the left side
	    parent.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.CENTER).setGrab(true,false).create());
	    // NO_ID is not OK or CANCEL, so pressing the button runs only its listener and leaves the
	    // dialog open.
	    Button validateButton = createButton(parent,IDialogConstants.NO_ID,"&Validate JSON",false);
	    validateButton.addSelectionListener(new ValidateButtonListener(this));

	    // create a spacer of non-zero width (hackish!) between the left and right buttons
	    Label spacer = new Label(parent,0);
	    spacer.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.CENTER).setGrab(true,false).create());

	    // add one more column to the layout for another button on the left side
	    GridLayout parentLayout = (GridLayout) parent.getLayout();
	    // createButton adds a grid column for each button, but the spacer label is not a button,
	    // so its column is added by hand.
	    ++parentLayout.numColumns;
	    parentLayout.makeColumnsEqualWidth = false;

	    // No button is the default. On Windows, Remove comes before Cancel; elsewhere the order is
	    // reversed.
	    if (OperatingSystem.isWindows())
	    {
	        createButton(parent,IDialogConstants.OK_ID,"&Remove",false);
	        createButton(parent,IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL,false);
	    }
	    else
	    {
            createButton(parent,IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL,false);
            createButton(parent,IDialogConstants.OK_ID,"&Remove",false);
	    }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed()
	{
		// The text is read before super.okPressed closes the dialog, while the editor widget still
		// exists.
		query = queryEditor.getText();
		super.okPressed();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.FILL).setGrab(true,true).setMinimumSize(500,350).create());
		dialogArea.setLayout(LayoutBuilder.newBuilder().setColumnCount(1).setMakeColumnsEqualWidth(false).setSpacing(10,10).setMargins(10,10).create());

	    // Row 1: Prompt
		Label label = new Label(dialogArea,SWT.WRAP);
		label.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.CENTER).setGrab(true,false).create());
		label.setText("Remove document(s) matching the query below:");

		// Row 2: query text area
	    queryEditor = new CodeEditor(dialogArea,0,25);
	    queryEditor.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.FILL).setSpan(2,1).setGrab(true,true).create());
	    queryEditor.getViewer().getTextWidget().addModifyListener(new RemoveQueryModifyListener(this));

	    int tabWidth = AppSettings.getInstance().getEditorTabWidth();
	    queryEditor.reconfigure(tabWidth);

		// row 3: preset combo
	    Composite panel = new Composite(dialogArea,0);
	    panel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL,SWT.FILL).setGrab(true,false).create());
	    panel.setLayout(PopupUtils.createGridLayout(2));

	    Label presetLabel = new Label(panel,0);
	    presetLabel.setText("Apply predefined query:");

	    presetCombo = new Combo(panel,SWT.READ_ONLY);
	    presetCombo.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.RIGHT,SWT.FILL).setGrab(false,false).create());
	    // The order of items is significant, because indices 0, 1 and 2 are used by the switch
	    // below and by applyPreset.
	    presetCombo.add("All Documents");
	    presetCombo.add("Search Query from Collection View");
	    // Without a selection query, a SELECTION scope falls back to SEARCH_QUERY, so index 2 is
	    // never selected when that item was not added.
	    if (!selectionQuery.isEmpty())
	    	presetCombo.add("Selected Document(s)");
	    else if (scope == QueryScope.SELECTION)
	    	scope = QueryScope.SEARCH_QUERY;

	    switch (scope)
	    {
	    	case SEARCH_QUERY:
	    		presetCombo.select(1);
	    		break;
	    	case ALL:
	    		presetCombo.select(0);
	    		break;
	    	case SELECTION:
	    		presetCombo.select(2);
	    		break;
			default:
				break;
	    }
	    presetCombo.addSelectionListener(new PresetSelectionListener(this));

		return dialogArea;
	}

	/**
	 * Copies the query for the selected combo index into the editor: 0 gives an indented "{}", 1
	 * the search query and 2 the selection query. Index -1, which means nothing is selected,
	 * leaves the text as it is.
	 */
	protected void applyPreset()
	{
		switch (presetCombo.getSelectionIndex())
		{
			case 0	: queryEditor.setText(formatter.indent("{}"));
							break;

			case 1	: queryEditor.setText(searchQuery);
							break;

			case 2	: queryEditor.setText(selectionQuery);
							break;

			default	: break;
		}
	}

	/**
	 * @return the query text taken from the editor when the dialog was confirmed
	 */
	public String getQuery()
	{
		return query;
	}

	/**
	 * Validates the query
	 */
	protected void validateQuery()
	{
		try
		{
			// Only parse errors are reported. Validation does not stop Remove from being pressed
			// with invalid text.
			jsonValidator.validateJson(queryEditor.getText());
		}
		catch (JsonParseException pe)
		{
			Dialogs.openInformation(
				getShell(),
				"JSON Validation",
				"Query JSON is not valid:\n\n" + pe.getMessage() + " at line " + pe.getLine() + ", col " + pe.getColumn());
			// The caret is placed at the parse error's offset and the editor gets focus, so the
			// user lands on the problem.
			queryEditor.setSelection(pe.getOffset(),pe.getOffset());
			queryEditor.getViewer().getTextWidget().setFocus();
			return;
		}

		Dialogs.openInformation(getShell(),"JSON Validation","Query JSON is valid.");
	}
	
	@Override
	protected void initContents ()
	{
		// Relies on createDialogArea having already built the combo and editor and selected the
		// starting preset.
		applyPreset ();
	}

	/**
	 * Must be called before the dialog area is built, because createDialogArea decides from this
	 * value whether to offer the selection preset.
	 */
	public void setSelectionQuery(String formatted)
	{
		selectionQuery = formatter.indent(formatted);
		
	}

	public void setSearchQuery(String searchQuery)
	{
		this.searchQuery = formatter.indent(searchQuery);
	}

	/**
	 * Read in createDialogArea, so it takes effect only when set before the dialog opens.
	 */
	public void setScope(QueryScope scope)
	{
		this.scope = scope;
	}
}
