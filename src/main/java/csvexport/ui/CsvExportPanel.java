/*
 * Wizard page content that lets the user send the CSV export either to the clipboard or to a file
 * path. The listener classes in this package write the panel's package-private widgets and path
 * directly and call refresher.refresh after each change. loadSettings copies a CsvExportOptions
 * into the widgets, and saveSettings copies path and the clipboard radio state back. loadModel
 * saves into the model, while updateModel loads from it.
 */
package csvexport.ui;

import java.io.Serializable;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.export.wizard.CsvExportOptions;
import app.export.wizard.SortedFieldList;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CsvExportPanel implements PageContent
{
	private final SortedFieldList fieldList;
	final WizardCallbacks refresher;
	/**
	 * Observers registered on this subject are notified at the end of each loadSettings.
	 */
	private final ObservableSubject changes;
	private CsvExportOptions settings;

	private Composite parent;
	private Composite fileRow;
	Button fileButton;
	Button clipboardButton;
	private Label fileLabel;
	private Label clipboardLabel;
	Text pathText;
	ToolBar browseToolBar;
	/**
	 * The current file path, kept in step with pathText by its modify listener. It starts as an
	 * empty string.
	 */
	String path;


	@Override
	public String getTitle()
	{
		return "Export Target CSV";
	}


	public void loadSettings(final CsvExportOptions settings)
	{
		// A null argument is replaced with fresh default options, so the reads below always see an
		// object.
		this.settings = Optional.ofNullable(settings).orElse(new CsvExportOptions());
		// Setting the text fires the modify listener, which copies the text into path and
		// refreshes. The next line then overwrites path with the raw setting, which can be null
		// while the text shows empty.
		this.pathText.setText(Optional.ofNullable(this.settings.path).orElse(""));
		this.path = this.settings.path;
		// Both radios, the path text and the browse toolbar are restored from the loaded options.
		this.clipboardButton.setSelection(this.settings.toClipboard);
		this.fileButton.setSelection(!this.settings.toClipboard);
		this.pathText.setEnabled(!this.settings.toClipboard);
		this.browseToolBar.setEnabled(!this.settings.toClipboard);
		this.changes.notifyObservers();
	}


	public void saveSettings(final CsvExportOptions settings)
	{
		// Unlike loadSettings, this writes straight into the argument, so settings must not be
		// null. toClipboard mirrors the clipboard radio.
		settings.path = this.path;
		settings.toClipboard = this.clipboardButton.getSelection();
	}


	public CsvExportPanel(final SortedFieldList fieldList, final Composite parent, final WizardCallbacks refresher)
	{
		this.changes = new ObservableSubject();
		this.path = "";
		this.settings = new CsvExportOptions();
		this.fieldList = fieldList;
		this.refresher = refresher;
		this.parent = parent;
		// createControl runs last, after changes, path, settings and refresher are assigned,
		// because the listeners it creates read those fields.
		createControl(parent);
	}


	private void createControl(final Composite parent)
	{
		final Composite container = new Composite(parent, SWT.NONE);
		// The grid has two columns, so each row is a radio button followed by either its label or
		// the file row composite.
		container.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).create());
		container.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		createModeControls(container);
	}


	private void createModeControls(final Composite modeArea)
	{
		this.clipboardButton = new Button(modeArea, SWT.RADIO);
		this.clipboardButton.setLayoutData(GridDataBuilder.fillDefaults().create());
		// Clipboard mode is the initial choice, which is why createPathControls creates the path
		// text and toolbar disabled.
		this.clipboardButton.setSelection(true);
		this.clipboardLabel = new Label(modeArea, SWT.NONE);
		this.clipboardLabel.setText("To Clipboard");
		this.fileButton = new Button(modeArea, SWT.RADIO);
		this.fileButton.setLayoutData(GridDataBuilder.fillDefaults().create());
		this.fileButton.setSelection(false);
		this.fileRow = new Composite(modeArea, SWT.NONE);
		// The file row lays out its label, the path text and the browse toolbar in three columns.
		this.fileRow.setLayout(LayoutBuilder.swtDefaults().numColumns(3).create());
		this.fileRow.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		this.fileLabel = new Label(this.fileRow, SWT.NONE);
		this.fileLabel.setText("To File:");
		this.fileLabel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).create());
		final ClipboardModeListener clipboardModeListener = new ClipboardModeListener(this);
		final FileModeListener fileModeListener = new FileModeListener(this);
		// Clicks on the file row, its label or its button switch to file mode, as clicking the
		// clipboard label or button switches back.
		this.fileRow.addMouseListener(fileModeListener);
		this.fileButton.addMouseListener(fileModeListener);
		this.fileLabel.addMouseListener(fileModeListener);
		this.clipboardLabel.addMouseListener(clipboardModeListener);
		this.clipboardButton.addMouseListener(clipboardModeListener);
		createPathControls(this.fileRow);
	}


	private void createPathControls(final Composite container)
	{
		this.pathText = new Text(container, 2052);
		this.pathText.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).grab(true, false).create());
		this.pathText.setEnabled(false);
		// Each edit copies the text into path and asks the wizard to refresh, so saveSettings
		// reads the typed value without querying the widget.
		this.pathText.addModifyListener(evt -> {
			this.path = this.pathText.getText();
			this.refresher.refresh();
			return;
		});
		(this.browseToolBar = new ToolBar(container, 8388608)).setEnabled(false);
		this.browseToolBar.setLayoutData(GridDataBuilder.swtDefaults().align(16384, 16777216).create());
		// The single tool item opens the file chooser through BrowseFileListener.
		ToolItem toolItem = new ToolItem(this.browseToolBar, 8);
		toolItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/folder_explore.png"));
		toolItem.addSelectionListener(new BrowseFileListener(this));
	}


	/**
	 * Opens a file dialog preset to differences.csv that asks before overwriting an existing file.
	 * It returns the chosen path, or null when the user cancels. If the dialog throws, it shows
	 * and logs the error and returns an empty string.
	 */
	final String chooseFile()
	{
		try
		{
			final FileDialog fileDialog = new FileDialog(this.parent.getShell(), 8192);
			fileDialog.setText("Select CSV target file");
			fileDialog.setOverwrite(true);
			// The extensions and names arrays are parallel: index 0 pairs *.csv with the CSV
			// label, and index 1 pairs the wildcard with All Files.
			fileDialog.setFilterExtensions(new String[] { "*.csv", "*" });
			fileDialog.setFilterNames(new String[] { "CSV File (*.csv)", "All Files (*.*)" });
			fileDialog.setFileName("differences.csv");
			return fileDialog.open();
		}
		catch (Throwable t)
		{
			Dialogs.showErrorWithException(this.parent.getShell(), "Execution Error",
					"Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.", new Object[0]);
			return "";
		}
	}


	// writes the page state into the given model
	@Override
	public void loadModel(final Serializable model)
	{
		saveSettings((CsvExportOptions)model);
	}


	@Override
	public void updateModel(final Serializable model)
	{
		// A model that is not a CsvExportOptions makes the cast throw ClassCastException, while a
		// null model loads the defaults.
		loadSettings((CsvExportOptions)model);
	}
}
