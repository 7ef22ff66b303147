/*
 * Builds a two-pane field picker: the left ListViewer shows the fields from exportConfig, and the
 * right one shows the chosen fields in export order. Buttons, double-clicks and key listeners in
 * this package call the add, remove and move methods. These methods edit selectedFields in place
 * and then call refreshSelection, which redraws the chosen viewer on the UI thread. Adding and
 * removing also ask the wizard host to refresh; moving does not. loadSettings and storeSettings
 * pass list references to and from a CsvExportOptions, so the page and that object share the same
 * lists.
 */
package csvexport.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.export.wizard.CsvExportOptions;
import app.export.wizard.SortedFieldList;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class FieldSelectionPage implements PageContent {

	private final SortedFieldList exportConfig;
	private final WizardCallbacks pageHost;
	private final ObservableSubject state = new ObservableSubject();
	private Composite parent;

	private List availableFields = new ArrayList<String>();
	private List selectedFields = new ArrayList<String>();
	private List otherFields = new ArrayList<String>(); // Just stored, not used

	/**
	 * asyncExec runs this later on the UI thread, so the constructor returns before the available
	 * viewer is rebound and the parent is laid out again.
	 */
	private void refreshViewers() {
		parent.getShell().getDisplay().asyncExec( () -> {
			availableViewer.setInput(availableFields);
			availableViewer.refresh();
			parent.layout(true, true);
		});
	}

	/**
	 * Package-visible so the key and button listeners can read each viewer's current selection.
	 */
	ListViewer availableViewer;
	ListViewer selectedViewer;
	private Button upButton;
	private Button removeButton;
	private Button downButton;

	@Override
	public String getTitle() {
		return "Select the Fields you want to Export";
	}

	public void loadSettings(CsvExportOptions options) {
		// The page takes the options' own list, so later adds, removals and moves change it
		// directly; options must not be null.
		selectedFields = options.selectedFields;
		refreshSelection();
		otherFields = options.excludedFields;
		state.notifyObservers();
	}

	public void storeSettings(CsvExportOptions options) {
		// Hands over the page's list objects rather than copies, so the caller sees any later
		// edits made on this page.
		options.selectedFields = selectedFields;
		options.excludedFields = otherFields;
	}

	public FieldSelectionPage(SortedFieldList exportConfig, Composite parent, WizardCallbacks pageHost) {
		this.exportConfig = exportConfig;
		this.pageHost = pageHost;
		this.parent = parent;

		// The available viewer displays this list as given; no method of this page adds to it or
		// removes from it.
		availableFields = exportConfig.fields;

		createControl();

		// createControl already set the input once; this queued refresh rebinds the viewer and
		// lays it out again after construction finishes.
		refreshViewers();
	}

	private void createControl() {
		layoutPanes(parent);
	}

	private void layoutPanes(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(true).create());
		comp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		Composite available = new Composite(comp, SWT.NONE);
		available.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());
		available.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());

		createFieldsLabel(available);

		createAvailableList(available);

		Composite other = new Composite(comp, SWT.NONE);
		other.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());
		other.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());

		createChosenLabel(other);

		createSelectedList(other);
	}

	private void createFieldsLabel(Composite comp) {
		Composite sub = new Composite(comp, SWT.NONE);
		sub.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
		sub.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

		Label label = new Label(sub, SWT.NONE);
		label.setLayoutData(GridDataBuilder.swtDefaults().grab(false, false).create());
		label.setText("Fields:");
	}

	private void createChosenLabel(Composite comp) {
		Composite sub = new Composite(comp, SWT.NONE);
		sub.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
		sub.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

		Label label = new Label(sub, SWT.NONE);
		label.setLayoutData(GridDataBuilder.swtDefaults().grab(false, false).create());
		label.setText("Chosen Fields:");
	}

	private void createAvailableList(Composite comp) {
		Composite subSection = new Composite(comp, SWT.NONE);
		subSection.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());
		subSection.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());

		Composite leftHalf = new Composite(subSection, SWT.NONE);
		leftHalf.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());
		leftHalf.setLayout(LayoutBuilder.swtDefaults().create());

		availableViewer = new ListViewer(leftHalf,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		availableViewer.getList().setLayoutData(GridDataBuilder.swtDefaults()
				.align(SWT.FILL, SWT.FILL).grab(true, true).create());
		availableViewer.setContentProvider(ArrayContentProvider.getInstance());
		availableViewer.setInput(availableFields);
		// A double-click adds the current selection exactly like the ">" button.
		availableViewer.addDoubleClickListener(ev -> {
			addFields(availableViewer.getSelection());
		});
		availableViewer.getList().addKeyListener(new FieldListKeyListener(this));
		// Gives the available list the initial keyboard focus, so Enter and Select All work there
		// at once.
		availableViewer.getList().setFocus();

		Composite rightHalf = new Composite(subSection, SWT.NONE);
		rightHalf.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).create());
		rightHalf.setLayout(LayoutBuilder.swtDefaults().create());

		Button right = new Button(rightHalf, SWT.PUSH);
		right.setText(" > ");
		right.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.BOTTOM).grab(true, true).create());
		right.addSelectionListener(new AddFieldListener(this));

		Button rightAll = new Button(rightHalf, SWT.PUSH);
		rightAll.setText(">>");
		rightAll.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.TOP).grab(true, true).create());
		rightAll.addSelectionListener(new AddAllFieldsListener(this));
	}

	private void createSelectedList(Composite comp) {
		Composite subSection = new Composite(comp, SWT.NONE);
		subSection.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(false, true).create());
		subSection.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());

		Composite leftHalf = new Composite(subSection, SWT.NONE);
		leftHalf.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());
		leftHalf.setLayout(LayoutBuilder.swtDefaults().create());

		// Unlike the available list, this one has no double-click handler; single fields leave it
		// through removeFields, called by Delete and the remove button.
		selectedViewer = new ListViewer(leftHalf, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER);
		selectedViewer.getList().setLayoutData(
				GridDataBuilder.swtDefaults().align(4, 4).grab(true, true).span(1, 3).create());
		selectedViewer.setContentProvider(ArrayContentProvider.getInstance());
		selectedViewer.setInput(selectedFields);
		selectedViewer.getList().addKeyListener(new ChosenFieldsKeyListener(this));

		Composite rightHalf = new Composite(subSection, SWT.NONE);
		rightHalf.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).create());
		rightHalf.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());

		upButton = new Button(rightHalf, SWT.PUSH);
		upButton.setText("\u2191");
		upButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.BOTTOM).grab(false, true).create());
		upButton.addSelectionListener(new MoveUpListener(this));

		removeButton = new Button(rightHalf, SWT.PUSH);
		removeButton.setText(" \u2715 ");
		removeButton.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());
		removeButton.addSelectionListener(new RemoveFieldListener(this));

		downButton = new Button(rightHalf, SWT.PUSH);
		downButton.setText("\u2193");
		downButton.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.TOP).grab(false, false).create());
		downButton.addSelectionListener(new MoveDownListener(this));
	}

	/**
	 * Appends each selected item's string form to the chosen list unless an equal string is
	 * already there, so duplicates are skipped and the existing order is kept; for [A] with A and
	 * B selected, the result is [A, B]. A selection that is not an IStructuredSelection makes the
	 * cast throw.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void addFields(ISelection selection) {
		IStructuredSelection sel = (IStructuredSelection) selection;
		// The cast lets null through, so a null selection adds nothing but still refreshes.
		if (sel != null) {
			for (Object obj : sel) {
				String str = obj.toString();
				if (!selectedFields.contains(str)) {
					selectedFields.add(str);
				}
			}
		}
		refreshSelection();
		pageHost.refresh();
	}

	/**
	 * Replaces the chosen entries with every available field in available order, dropping any
	 * custom order; the list object itself is kept, so a list shared with CsvExportOptions changes
	 * too.
	 */
	final void selectAllFields() {
		selectedFields.clear();
		selectedFields.addAll(availableFields);
		refreshSelection();
		pageHost.refresh();
	}

	/**
	 * Removes each selected string from the chosen list; List.remove ignores a string that is not
	 * present.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void removeFields(ISelection selection) {
		IStructuredSelection sel = (IStructuredSelection) selection;
		if (sel != null) {
			for (Object obj : sel) {
				String str = obj.toString();
				selectedFields.remove(str);
			}
		}
		refreshSelection();
		pageHost.refresh();
	}

	/**
	 * Walks the selection in its order and swaps each item with the one above it; an item already
	 * at index 0 stays. For [A, B, C] with B then C selected, B swaps to give [B, A, C], then C
	 * swaps to give [B, C, A].
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void moveFieldUp(ISelection selection) {
		IStructuredSelection sel = (IStructuredSelection) selection;
		if (sel != null) {
			Iterator iter = sel.iterator();
			while (iter.hasNext()) {
				String str = iter.next().toString();
				int ix = selectedFields.indexOf(str);
				if (ix > 0) {
					Collections.swap(selectedFields, ix, ix - 1);
				}
			}
		}
		refreshSelection();
	}

	/**
	 * Swaps each selected item with the one below it, walking the selection in reverse; like
	 * moving up, it does not call pageHost.refresh.
	 */
	final void moveFieldDown(ISelection selection) {
		IStructuredSelection sel = (IStructuredSelection) selection;
		if (sel != null) {
			// Move the lowest selected entries first
			List fwiter = sel.toList();
			// Going bottom first keeps adjacent items from undoing each other. For [A, B, C] with
			// A and B selected, B moves to give [A, C, B] and then A moves to give [C, A, B].
			// Going top first would swap A with B and then swap B back, leaving [A, B, C].
			Collections.reverse(fwiter);
			fwiter.forEach(f -> {
				String str = f.toString();
				int ix = selectedFields.indexOf(str);
				// The last item stays in place. An item that is not found (index -1) is skipped.
				if (ix >= 0 && ix < selectedFields.size() - 1) {
					Collections.swap(selectedFields, ix, ix + 1);
				}
			});
		}
		refreshSelection();
	}

	/**
	 * syncExec makes the caller wait until the chosen viewer is updated on the UI thread. The
	 * viewer is rebound only while it shows no items and the list is non-empty, and the buttons
	 * are enabled in that case. The buttons are disabled whenever the list is empty and keep their
	 * state otherwise. For example, adding the first field rebinds the viewer and enables the
	 * buttons, and removing the last field disables them.
	 */
	private void refreshSelection() {
		parent.getShell().getDisplay().syncExec(() -> {
			if (selectedViewer.getList().getItems().length == 0 && !selectedFields.isEmpty()) {
				selectedViewer.setInput(selectedFields);
				upButton.setEnabled(true);
				removeButton.setEnabled(true);
				downButton.setEnabled(true);
			} else if (selectedFields.isEmpty()) {
				upButton.setEnabled(false);
				removeButton.setEnabled(false);
				downButton.setEnabled(false);
			}
			selectedViewer.refresh();
		});
	}

	/**
	 * Casts model to CsvExportOptions and hands this page's lists to it.
	 */
	@Override public void loadModel(Serializable model) {
		storeSettings((CsvExportOptions)model);
	}
	
	/**
	 * Casts model and takes its chosen and excluded lists as the page's own.
	 */
	@Override public void updateModel(Serializable model) {
		loadSettings((CsvExportOptions)model);
	}
}
