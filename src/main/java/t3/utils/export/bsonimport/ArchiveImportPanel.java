/*
 * Builds an SWT editor panel for a task that restores a mongodump archive through mongorestore.
 * The panel holds the archive path, an optional database and collection filter, restore options
 * and BSON options. The constructor resolves the parent archive task, builds the widgets from its
 * stored values, and gives a TaskEditor three callbacks for save, after-save and run. Field and
 * checkbox changes call markModified, and most also call refreshEnabledState. applyToTask copies
 * the whole form back into the task, and validation, save and run all call it first, so the task
 * is current before it is checked or used.
 */
package t3.utils.export.bsonimport;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.mongo.tools.MongoRestore;
import app.task.ArchiveImportTask;
import app.task.BsonImportTask;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.TaskToolBar;
import app.utils.ControlDropHighlighter;
import app.utils.FileUtils;
import app.utils.NameValidator;
import app.utils.Option;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.export.formatoptions.MongoToolOptions;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import app.utils.export.ExportTarget;
import app.utils.export.FileExportTarget;
import t3.utils.export.sqlimport.ExportConfig;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.HintTextField;
import t3.utils.gui.OptionButton;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.TreeNode;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Import panel for the BSON archive file import operation.
 * 
 *
 */
public class ArchiveImportPanel extends RestoreOptionsPanel {

	/**
	 * Optional filter fields. Their text is also saved as the task's target database and
	 * collection, even when the matching checkbox is off.
	 */
	protected HintTextField databaseField;
	protected HintTextField collectionField;
	/**
	 * Checkboxes that turn the filters on. Through refreshDatabaseState, the collection checkbox
	 * is enabled only while the database checkbox is selected.
	 */
	protected Button databaseCheckbox;
	protected Button collectionCheckbox;

	/**
	 * The parent archive task taken from the constructor argument, or a fresh unnamed task if
	 * loading it failed. applyToTask writes all form state into it.
	 */
	protected ArchiveImportTask task;

	/**
	 * Constructor.
	 *
	 * @param parent parent
	 * @param tab associated tab
	 * @param restore mongorestore tool
	 * @param task associated task
	 */
	public ArchiveImportPanel(Composite parent, ClosableTab tab, MongoRestore restore, ArchiveImportTask task){
		super(parent, restore);
		this.titleText = tab;
		try {
			// The panel works on the parent archive task, not the passed task. If loading fails,
			// the fallback below keeps the connection and target names of the passed task, so the
			// panel can still open.
			this.task = task.getParentArchive();
		} catch(Exception ex){
			// asyncExec defers the error dialog to the display's event loop, so it appears after
			// the constructor returns.
			getDisplay().asyncExec(()-> Dialogs.showException(getShell(),"Loading BSON archive import task",ex));
			this.task = new ArchiveImportTask("", task.getConnectionUUID(), task.getTargetDatabase(), task.getTargetCollection());
		}
		buildLayout(this.task.getName());

		// Set only after buildLayout, whose initial refresh calls and field setters have already
		// invoked markModified.
		this.markModifiedEnabled = true;
	}

	private void buildLayout(String taskName){
		setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(1).setMargins(5, -1).create());
		setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

		// The first callback produces the task to save under a new name. It copies the form into
		// the task, renames it, and returns the task's parent archive.
		this.dirtyContext = new TaskEditor(taskName, this::getValidationErrors, getShell(),(newTaskName)->{
			applyToTask();
			this.task.setName(newTaskName);
			return this.task.getParentArchive();
		},(saved)->{
			if (!this.titleText.isDisposed())
				this.titleText.setText(saved.getName());
			this.modified = false;
			this.task.setName(saved.getName());
			TabManager.getInstance().registerTab(this, saved);
		},()->{
			// The current form is applied first, so the import uses unsaved edits. The task is
			// passed as the BsonImportTask that getContext also returns.
			applyToTask();
			AppWindow.getInstance().runImportTaskFromTab((BsonImportTask)task);
		});

		this.taskToolBar = new TaskToolBar(this, SWT.NONE, this.dirtyContext);
		this.taskToolBar.setItemsEnabled(true);

	    bindConnection(this, this.task.getConnectionUUID());

	    // Sections are added top to bottom in this order: toolbar, connection, archive and
	    // filters, restore options, then BSON options.
	    createArchiveSection(this);
	    addRestoreOptions();

		Label optionsLabel = new Label(this, SWT.NONE);
		optionsLabel.setText("BSON Options:");
		optionsLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setIndents(0, 10).setGrab(true, false).create());

		Composite optionsPanel = createOptionsPanel(this);
		optionsPanel.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

		// An unnamed task, such as the fallback from the constructor, gets a default tab title.
		this.titleText.setText(task.getName().isEmpty() ? "BSON Archive Import" : task.getName());
	}

	/**
	 * Applies the nesting of the filters. The database field follows the database checkbox, the
	 * collection checkbox is usable only with the database checkbox on, and the collection field
	 * needs both checkboxes on. For example, with database on and collection off, the database
	 * field and collection checkbox are enabled but the collection field is not.
	 */
	final void refreshDatabaseState(){
		this.databaseField.setEnabled(this.databaseCheckbox.getSelection());
		this.collectionCheckbox.setEnabled(this.databaseCheckbox.getSelection());
		this.collectionField.setEnabled(this.collectionCheckbox.getSelection() && this.databaseCheckbox.getSelection());
		refreshEnabledState();
		markModified();
	}

	/**
	 * Unlike refreshDatabaseState, this ignores the database checkbox.
	 */
	final void refreshCollectionState(){
		// During setup this runs after refreshDatabaseState. It can therefore re-enable a
		// collection field that refreshDatabaseState disabled because the database checkbox was
		// off.
		this.collectionField.setEnabled(this.collectionCheckbox.getSelection());
		refreshEnabledState();
		markModified();
	}

	private void createArchiveSection(Composite parent){
		Composite archiveSelect = new Composite(parent, SWT.NONE);
		archiveSelect.setLayout(LayoutBuilder.newCompactBuilder().setSpacing(5, 5).create());
		archiveSelect.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		Label hint = new Label(archiveSelect, SWT.NONE);
		hint.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).setSpan(2, 1).create());
		hint.setText("Select mongodump archive to import (mongorestore --archive):");

		// The chooser callback stores the raw text in label, which getArchivePath later resolves.
		// It only marks the panel modified and does not refresh the enabled state.
		FilePathChooser archiveChooser = new FilePathChooser(archiveSelect, (path)->{
			this.label = (String) path;
			markModified();
		}, this::openFileDialog);
		archiveChooser.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

		//restore
		ExportTarget target = task.getImportUnit().getSource();
		// Restores the previously chosen archive from the task's import unit. With none, the
		// chooser keeps its default value.
		if(target != null){
			archiveChooser.setValue(target.toString());
		}

		//database/collection
		Composite containerPanel = new NamespaceSelectionComposite(this, parent, SWT.NONE);
		containerPanel.setLayout(LayoutBuilder.newBuilder().setMargins(0, 0).setColumnCount(2).setMakeColumnsEqualWidth(false).create());
		containerPanel.setLayoutData(GridDataBuilder.newBuilder().create());

		this.databaseCheckbox = new Button(containerPanel, SWT.CHECK);
		this.databaseCheckbox.setText("Import data only for database ");
		this.databaseField = new HintTextField(containerPanel, "Type the database name or drag and drop");
		this.databaseField.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		// Field texts come from the saved target names, so they are shown even when the matching
		// filter is off.
		if(!task.getTargetDatabase().isEmpty()){
			this.databaseField.setText(task.getTargetDatabase());
		}

		this.databaseField.addChangeListener(()->{
			refreshEnabledState();
			markModified();
		});

		this.collectionCheckbox = new Button(containerPanel, SWT.CHECK);
		this.collectionCheckbox.setText("Import data only for collection ");
		this.collectionField = new HintTextField(containerPanel, "Type the collection name or drag and drop");
		this.collectionField.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		if(!task.getTargetCollection().isEmpty()){
			this.collectionField.setText(task.getTargetCollection());
		}
		this.collectionField.addChangeListener(()->{
			refreshEnabledState();
			markModified();
		});

		// The listeners are attached before the setSelection calls below. SWT fires no selection
		// event for setSelection, so the two refresh calls apply the initial state explicitly.
		this.databaseCheckbox.addSelectionListener(new DatabaseCheckListener(this));
		this.collectionCheckbox.addSelectionListener(new CollectionCheckListener(this));
		this.databaseField.setEnabled(!this.databaseField.getUserText().isPresent());
		this.collectionField.setEnabled(!task.getOptionCollection().isEmpty());
		this.databaseCheckbox.setSelection(!task.getOptionDatabase().isEmpty());
		this.collectionCheckbox.setSelection(this.collectionField.isEnabled());
		// Because refreshCollectionState runs last, the collection field ends up following the
		// collection checkbox alone.
		refreshDatabaseState();
		refreshCollectionState();

		//drag and drop
		Consumer nodeConsumer = (Consumer<List>) nodes -> {
			// Only the first dropped node is used, and its connection becomes the panel's
			// connection. A database node fills and enables the database filter. A collection node
			// fills both filters and turns on both checkboxes.
			if(nodes.size()>0){
				TreeNode node = (TreeNode) nodes.get(0);
				this.connectionHolder.loadConnection(node.getConnectionManager().getConnection().getId(), getShell());
				if(node instanceof DatabaseNode){
					this.databaseCheckbox.setSelection(true);
					refreshDatabaseState();

					String selectedDatabase = node.getName();
					this.databaseField.setText(selectedDatabase);
				}else if(node instanceof CollectionNode){
					String selectedDatabase = ((CollectionNode)node).getDatabaseName();
					String selectedCollection = node.getName();
					this.databaseCheckbox.setSelection(true);
					this.databaseField.setText(selectedDatabase);
					refreshDatabaseState();
					this.collectionCheckbox.setSelection(true);
					refreshCollectionState();
					this.collectionField.setText(selectedCollection);
				}
			}
		};
		// The whole filter panel accepts plain text drops, and ControlDropHighlighter hands the
		// resulting nodes to nodeConsumer.
		DropTarget target2 = new DropTarget(containerPanel, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
	    target2.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target2.addDropListener(new ControlDropHighlighter(containerPanel, nodeConsumer));

		// On Linux the two text fields also receive drops, using the same consumer.
		if(OperatingSystem.isLinux()){
			this.databaseField.enableTextDrop(nodeConsumer);
			this.collectionField.enableTextDrop(nodeConsumer);
		}
	}

	/**
	 * Calls applyToTask first, so the source and connection checks read the current form. Name
	 * rules apply only to enabled fields, and an empty field is validated as an empty string.
	 */
	private List getValidationErrors(){
		applyToTask();
		List<String> result = new ArrayList<>();

		if(task.getImportUnit().getSource() == null)
			result.add("No archive has been selected");
		if(task.getConnectionUUID() == null)
			result.add("No target connection selected");

		if(this.databaseField.isEnabled()){
			result.addAll(NameValidator.validateDatabaseName((String) this.databaseField.getUserText().orElse("")));
		}
		if(this.collectionField.isEnabled()){
			result.addAll(NameValidator.validateCollectionName((String) this.collectionField.getUserText().orElse("")));
		}

		// The combined namespace length is checked only when both filters are enabled and both
		// have text. An empty result string means the length is accepted.
		if(this.databaseField.isEnabled() && this.collectionField.isEnabled() && this.databaseField.getUserText().isPresent() && this.collectionField.getUserText().isPresent()){
			String namespaceValidation = NameValidator.checkNamespaceLength(((String) this.databaseField.getUserText().orElse("")), ((String) this.collectionField.getUserText().orElse("")));
			if(!namespaceValidation.isEmpty()){
				result.add(namespaceValidation);
			}
		}

		// A compressed archive needs the --gzip option to be reported as supported by
		// serverCapabilities.
		if(isGzipEnabled() && !this.serverCapabilities.supportsOption("--gzip")){
			result.add("The selected archive file is compressed but your mongodump executable does not support  compression (the --gzip flag)");
		}

		return result;
	}

	/**
	 * Returns null for blank text. A relative path is resolved against the user's home directory,
	 * so dumps/db.agz becomes <home>/dumps/db.agz. If user.home is unset, the path stays relative.
	 */
	private Path getArchivePath(){
		if(TextUtils.isBlank(this.label))
			return null;

		Path retVal = Paths.get(this.label);
		if (!retVal.isAbsolute()) {
		    String userDir = System.getProperty("user.home");
		    if (userDir != null) {
		        retVal = Paths.get(userDir, this.label);
		    }
		}

		return retVal;
	}

	@Override
	protected boolean isGzipEnabled(){
		// False when no archive is chosen. Otherwise the result of FileUtils.isGzipFile on the
		// resolved path is used by both applyToTask and validation.
		Path archivePath = getArchivePath();
		if(archivePath == null)
			return false;
		return FileUtils.isGzipFile(archivePath);
	}

	/**
	 * Opens the file selector dialog
	 *
	 * @return selected file or null if nothing selected
	 */
	protected String openFileDialog(){
		try {
			// The filter extensions and names are parallel arrays, and the last entry matches all
			// files. FileDialog.open returns null when the user cancels.
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText("Select mongodump archive to import");
			dialog.setFilterExtensions(new String[]{ "*.agz", "*.archive", "*" });
			dialog.setFilterNames(new String[]{ "GZipped Archive File (*.agz)", "Archive File (*.archive)", "All Files (*.*)" });

			return dialog.open();
		} catch(Throwable ex) {
			// Any Throwable is shown and logged, and the method then returns null, as for a
			// cancel.
			Dialogs.showErrorWithException(getShell(), "Execution Error", "Could not execute the operation. Please try again.", ex);
			Logger.error(ex, "Could not execute the operation. Please try again.");
		}

		return null;
	}



	@Override
	protected boolean isRestoreUsersSupported(){
		// Because && binds tighter than ||, this is true when the collection field holds only
		// blank text, or when the collection checkbox is off or disabled. For example, a checked,
		// enabled checkbox with the text orders gives false.
		return this.collectionField.getUserText().isPresent() && ((String) this.collectionField.getUserText().get()).trim().isEmpty() || !this.collectionCheckbox.getSelection() || !this.collectionCheckbox.isEnabled();
	}

	@Override
	protected boolean isOplogReplaySupported(){
		// True only when neither filter is in effect. The database text must be empty or its
		// checkbox off, and the collection text must be empty or its checkbox off or disabled.
		return (((((String) this.databaseField.getUserText().orElse("")).isEmpty() || !this.databaseCheckbox.getSelection()))) && ((((String) this.collectionField.getUserText().orElse("")).isEmpty() ||  !this.collectionCheckbox.getSelection() || !this.collectionCheckbox.isEnabled()));
	}


	private void applyToTask(){
		// A new ExportConfig replaces the task's import unit on every call, so any earlier options
		// are dropped.
		ExportConfig archive = new ExportConfig();
		if(getArchivePath() != null)
			archive.setSource(FileExportTarget.of(getArchivePath()));

		{//options
			List<Option> options = new ArrayList<>();
			// --archive and --gzip are added before the selected option buttons. getArchivePath is
			// re-evaluated from label at each use.
			if(getArchivePath() != null)
				options.add(new Option    ("--archive", getArchivePath().toString()));
			if(isGzipEnabled())
				options.add(new Option("--gzip"    ));

			allOptions().filter(OptionButton::getSelected).forEach((option)->options.add(option.createPreference()));
			archive.setOptions(new MongoToolOptions(options));
		}
		this.task.setImportUnit(archive);


		// A filter is written only when its checkbox is enabled and selected. Otherwise the task
		// keeps its previous database or collection value.
		if(this.databaseCheckbox.isEnabled() && this.databaseCheckbox.getSelection()){
			this.task.setDatabase((String) this.databaseField.getUserText().orElse(""));
		}
		if(this.collectionCheckbox.isEnabled() && this.collectionCheckbox.getSelection()){
			this.task.setCollection((String) this.collectionField.getUserText().orElse(""));
		}
		this.task.setConnectionUUID(getConnectionId());
		// Target names are always copied from the fields, even with the filters off.
		// createArchiveSection shows them when the panel is reopened.
		this.task.setTargetDatabase((String) this.databaseField.getUserText().orElse(""));
		this.task.setTargetCollection((String) this.collectionField.getUserText().orElse(""));
	}

	@Override
	protected BsonImportTask getContext(){
		return this.task;
	}
}
