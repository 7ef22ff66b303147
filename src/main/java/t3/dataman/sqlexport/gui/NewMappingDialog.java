package t3.dataman.sqlexport.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import t3.utils.gui.dialog.BaseDialog;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.ui.GridDataBuilder;

/**
 * Shows the "new mapping" dialog. The dialog collects the following
 * information:
 * 
 * 1. Should we create defaults from the collection documents
 * 2. If so, how should we handle embedded objects
 * 3. Whether to rescan documents to discover field definitions.
 */
public class NewMappingDialog extends BaseDialog {

	/**
	 * Without an open source connection, rescanning can never be enabled.
	 */
	private final boolean connected;

	/**
	 * These values mirror the controls and are updated by the listeners, so they stay readable
	 * after the dialog has closed.
	 */
	private boolean createDefaults;
	private boolean rescanDocuments;
	private int scanSize;
	/**
	 * Holds the preselected embed choice once the dialog area is created, and follows the combo
	 * afterwards.
	 */
	private LinkMode embedMapping;

	private Button defaultMappingsButton;
	private Combo embedCombo;
	private Button rescanButton;
	private Spinner scanCountSpinner;

	private List<LinkMode> embedChoices;

	public NewMappingDialog(Shell parentShell, boolean connected) {
		super(parentShell);

		this.connected = connected;

		setTitle("New Mapping");
	}

	/**
	 * Should we create mappings for the collection. If the flag is {@code false}
	 * the other parameters are irrelevant.
	 * 
	 * @return Whether to create mappings for the collection.
	 */
	public boolean isCreateDefaults() {
		return createDefaults;
	}

	/**
	 * The chosen default mapping for embedded objects.
	 * 
	 * @return The answer.
	 */
	public LinkMode getEmbedMapping() {
		return embedMapping;
	}

	/**
	 * Did we choose to rescan the collection documents?
	 * 
	 * @return The answer.
	 */
	public boolean isRescanDocuments() {
		return rescanDocuments;
	}

	/**
	 * If we chose to rescan the collection, the requested number of documents to
	 * scan.
	 * 
	 * @return The answer.
	 */
	public int getScanSize() {
		return scanSize;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite parentComposite = new Composite(composite, SWT.NONE);
		LayoutUtils.createFormComposite(parentComposite);
		parentComposite.setLayoutData(GridDataBuilder.builder().grab(true, true).spacing(4, 4).create());

		{
			Label label = new Label(parentComposite, SWT.WRAP);
			label.setText("Clear the current mapping and create a new collection mapping to SQL.");

			LayoutUtils.spanTwoColumns(label);
		}

		LayoutUtils.createHeader(parentComposite, "Default Mappings");

		{
			Label label = new Label(parentComposite, SWT.NONE);
			LayoutUtils.centerControl(label);
			label.setText("XXX");
			label.setVisible(false);

			Composite panel = new Composite(parentComposite, SWT.NONE);
			// The fill layout is applied to the parent form, not to the panel created just above.
			LayoutUtils.fillHorizontal(parentComposite);
			LayoutUtils.createFormComposite(panel);

			defaultMappingsButton = new Button(panel, SWT.CHECK);
			defaultMappingsButton.setText("Create default mappings for detected document fields");

			LayoutUtils.spanTwoColumns(defaultMappingsButton);

			defaultMappingsButton.addSelectionListener(new DefaultMappingsToggleListener(this));

			label = new Label(panel, SWT.NONE);
			label.setText("Default for embedded objects: ");
			LayoutUtils.centerControl(label);

			embedCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
			embedCombo.setItems(new String[] { "Embed in their parent table",
					"Store in a new table along with a foreign key to the parent table",
					"Store in a new table and create a foreign key in the parent table" });

			embedChoices = new ArrayList<>();
			embedChoices.add(LinkMode.EMBED_OBJECTS);
			embedChoices.add(LinkMode.LINK_OBJECTS_ON_CHILD);
			embedChoices.add(LinkMode.LINK_OBJECTS_ON_PARENT);

			LayoutUtils.fillHorizontal(embedCombo);
			embedCombo.addSelectionListener(new EmbedChoiceListener(this));

			// The combo labels and embedChoices must stay in the same order, because the selection
			// index is used directly as a list index.
			embedCombo.select(embedChoices.indexOf(LinkMode.LINK_OBJECTS_ON_PARENT));
			onEmbedChoiceChanged();

			rescanButton = new Button(panel, SWT.CHECK);
			String rescanLabel = "Rescan collection documents to discover field definitions";
			if (!connected) {
				rescanLabel += " (needs an open source connection)";
			}
			rescanButton.setText(rescanLabel);

			LayoutUtils.spanTwoColumns(rescanButton);
			rescanButton.addSelectionListener(new RescanToggleListener(this));

			label = new Label(panel, SWT.NONE);
			LayoutUtils.centerControl(label);
			label.setText("Number of documents to scan: ");

			scanCountSpinner = new Spinner(panel, SWT.BORDER);

			// Allowed range is 10 to 1,000,000 documents in steps of 10, starting at 50; scanSize
			// takes the spinner value even while rescanning is off.
			scanCountSpinner.setMinimum(10);
			scanCountSpinner.setMaximum(1_000_000);
			scanCountSpinner.setIncrement(10);
			scanCountSpinner.setSelection(50);

			LayoutUtils.fillHorizontal(scanCountSpinner);
			scanCountSpinner.addModifyListener(x -> updateScanSize());
		}
		return composite;
	}

	/**
	 * Turning defaults on or off always clears the rescan choice, so rescanning must be chosen
	 * again after each toggle.
	 */
	final void onDefaultsToggled() {
		createDefaults = defaultMappingsButton.getSelection();

		embedCombo.setEnabled(createDefaults);

		// The selection is cleared before onRescanToggled runs, so rescanDocuments and the spinner
		// are reset together.
		rescanButton.setSelection(false);
		rescanButton.setEnabled(createDefaults && connected);

		onRescanToggled();
	}

	final void onEmbedChoiceChanged() {
		// Relies on a read-only combo always reporting a selected index here; -1 would fail the
		// lookup.
		int pos = embedCombo.getSelectionIndex();
		embedMapping = (LinkMode) embedChoices.get(pos);
	}

	final void onRescanToggled() {
		rescanDocuments = rescanButton.getSelection();

		scanCountSpinner.setEnabled(rescanDocuments);

		updateScanSize();
	}

	private void updateScanSize() {
		scanSize = scanCountSpinner.getSelection();
	}

	@Override
	protected void initContents() {
		// Starts with defaults off, so the embed combo, the rescan box and the spinner all start
		// disabled.
		defaultMappingsButton.setSelection(false);
		onDefaultsToggled();
	}
}
