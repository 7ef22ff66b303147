/*
 * Shows a one-column table of database names and lets the user pick one. Selection events arrive
 * through DatabaseSelectionListener and call updateSelectionState, which initContents also calls.
 * It records the first selected row's text and enables OK only while some row is selected.
 * Double-clicking runs the same update and, once a name is recorded, closes the dialog with
 * okPressed. Callers read getSelectedDatabase afterwards.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class DatabaseSelectionDialog extends BaseDialog {

	/**
	 * Keeps the last selected name even if the selection is later cleared; in that case only the
	 * OK button is disabled.
	 */
	private String selectedDatabase;
	/**
	 * Raw list passed straight to the table as input; each element's toString becomes its row
	 * text.
	 */
	private List databases;
	private TableViewer tableViewer;

	protected DatabaseSelectionDialog(Shell parentShell, List databases) {
		super(parentShell);

		this.databases = databases;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText("Select a Database");
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayoutData(
			GridDataBuilder
				.fillDefaults()
				.grab(true, true).
				create());
		
		page.setLayout(
			LayoutBuilder
				.swtDefaults()
				.numColumns(1)
				.extendedMargins(8, 8, 15, 0).
				create());

		Label labl = new Label(page, SWT.NONE);
		labl.setText("Please select a database:");
		labl.setLayoutData(
			GridDataBuilder
				.swtDefaults()
				.align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(true, false).
				create());

		DatabaseTableComposite tablComp = new DatabaseTableComposite(page, SWT.NONE);
		tablComp.setLayoutData(
			GridDataBuilder
				.fillDefaults()
				.grab(true, true).hint(300, 200).
				create());
	
		tableViewer = tablComp.getTableViewer();
		tableViewer.getTable().addSelectionListener(new DatabaseSelectionListener(this));
		
		// The icon is loaded from the class path and shown beside every database name.
		Image dbImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png");
		tablComp.setDataLabelProvider(new DatabaseImageProvider(this, dbImage));

		tableViewer.addDoubleClickListener(e -> {
			updateSelectionState();
			
			// Null only when no row has ever been selected, so a double-click on empty space does
			// not close the dialog.
			if(selectedDatabase != null) {
				okPressed();
			}
		});
		
		tableViewer.setInput(databases);
		
		tableViewer.getTable().setFocus();

		return page;
	}

	@Override
	protected void initContents() {
		updateSelectionState();
	}
	
	protected void updateSelectionState() {
		TableItem[] selection = tableViewer.getTable().getSelection();
		if(selection != null && selection.length > 0) {
			// Only the first selected row counts; its text is the label shown in the first column.
			selectedDatabase = selection[0].getText();
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	public String getSelectedDatabase() {
		return selectedDatabase;
	}
}
