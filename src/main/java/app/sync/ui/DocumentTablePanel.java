/*
 * Lists row differences in a sortable table and opens a MultiMatchDialog for the selected row. The
 * columns are a source-key count, a target-key count and one column per effective match field.
 * setDocuments hands a collection to the viewer through an ArrayContentProvider. The column
 * listeners share sortColumn, documentTable and tableViewer to switch comparators, and selecting a
 * row enables the Show Documents button. The button, Enter and double-click all end in
 * showSelectedDocument, which gives the dialog the row, both connections and the comparison
 * config.
 */
package app.sync.ui;

import java.util.Collection;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.comparison.FieldMatch;
import app.comparison.RowDifference;
import app.compare.ui.ComparisonResultTab;
import app.utils.ArrayUtils;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import app.utils.docsview.ActionTableViewer;
import t3.utils.shelljson.EscapeTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * A table of all documents with multiple matches. 
 *
 */
@SuppressWarnings("rawtypes")
public class DocumentTablePanel extends Composite {
	private final ComparisonResultTab comparison;
	Table documentTable;
	TableViewer tableViewer;
	final Button showButton;
	/**
	 * Column whose comparator is installed, or null when the table is unsorted. Column listeners
	 * compare it by identity to tell a first click on a column from a repeated one.
	 */
	TableColumn sortColumn=null;
	/**
	 * Shared with FieldLabelProvider and FieldComparator, so cell text and sort keys are formatted
	 * the same way.
	 */
	DocumentConverter formatter = new DocumentConverter();

	private MongoConnection sourceConnection;
	private MongoConnection targetConnection;
	
	public DocumentTablePanel(MongoConnection sourceConnection, MongoConnection targetConnection, Composite parent, ComparisonResultTab comparison) {
		super(parent, SWT.NONE);
		this.sourceConnection = sourceConnection;
		this.targetConnection = targetConnection;
		this.comparison=comparison;
		setLayout(LayoutBuilder.builder().columns(2).equalWidth(false).create());

		buildTable();

		showButton = new Button(this, SWT.PUSH);
		showButton.setText("Show Documents");
		showButton.setEnabled(false);
		showButton.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.TOP).create());
		showButton.addSelectionListener(new ShowDocumentsListener(this));
	}

	public void onActivate() {
	}

	/**
	 * Cycles the sort direction: descending, ascending, unsorted.
	 */
	static int nextSortDirection(int dir) {
		if (dir == SWT.DOWN) {
			return SWT.UP;
		}
		if (dir == SWT.UP) {
			return SWT.NONE;
		}
		if (dir == SWT.NONE) {
			return SWT.DOWN;
		}
		// A value outside the DOWN, UP, NONE cycle also yields SWT.NONE.
		return SWT.NONE;
	}

	private void buildTable() {
		Composite tableContainer = new Composite(this, SWT.NONE);
		tableContainer.setLayoutData(GridDataBuilder.builderAlt().align(SWT.FILL,  SWT.FILL).grab(true,true).create());

		// Without SWT.MULTI the table allows only one selected row. showSelectedDocument relies on
		// this by reading only the first item.
		documentTable = new Table(tableContainer, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		documentTable.setHeaderVisible(true);
		documentTable.setLinesVisible(true);

		TableColumn col1 = new TableColumn(documentTable, SWT.NONE);
		col1.setText("# Source Documents");
		col1.addSelectionListener(new SourceCountColumnListener(this,col1));

		TableColumn col2 = new TableColumn(documentTable, SWT.NONE);
		col2.setText("# Target Documents");
		col2.addSelectionListener(new TargetCountColumnListener(this,col2));

		// Column i is built from match field i, and the second loop below uses the same index to
		// attach that field's label provider.
		TableColumn[] fieldColumns = new TableColumn[comparison.getConfig().getEffectiveMatchFields().size()];
		for (int i = 0; i < fieldColumns.length; i++) {
			FieldMatch field=comparison.getConfig().getEffectiveMatchFields().get(i);
			fieldColumns[i] = new TableColumn(documentTable, SWT.NONE);
			fieldColumns[i].setText(EscapeTable.BASIC_ESCAPER.escape(field.fieldName));
			fieldColumns[i].addSelectionListener(new FieldColumnListener(this,fieldColumns[i],field));
		}

		// TableColumnLayout is set on the table's parent composite. Equal weights give each column
		// an equal share of the width, for example a quarter each when there are two match fields.
		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(col1, new ColumnWeightData(1));
		layout.setColumnData(col2, new ColumnWeightData(1));
		for (TableColumn c : fieldColumns) {
			layout.setColumnData(c, new ColumnWeightData(1));
		}
		tableContainer.setLayout(layout);

		tableViewer = new ActionTableViewer(documentTable);

		TableViewerColumn tvc1 = new TableViewerColumn(tableViewer, col1);
		TableViewerColumn tvc2 = new TableViewerColumn(tableViewer, col2);

		tvc1.setLabelProvider(new SourceCountLabelProvider(this));
		tvc2.setLabelProvider(new TargetCountLabelProvider(this));

		for (int i = 0; i < fieldColumns.length; i++) {
			FieldMatch field=comparison.getConfig().getEffectiveMatchFields().get(i);
			TableViewerColumn vc = new TableViewerColumn(tableViewer, fieldColumns[i]);
			vc.setLabelProvider(new FieldLabelProvider(this,field));
		}

		tableViewer.setContentProvider(new ArrayContentProvider());
		documentTable.addSelectionListener(new TableSelectionListener(this));
		documentTable.addKeyListener(new TableKeyListener(this));
		documentTable.addMouseListener(new TableDoubleClickListener(this));
		documentTable.addFocusListener(new TableFocusListener(this));
	}

	/**
	 * Elements are expected to be RowDifference objects. The label providers show blanks for
	 * anything else, but the comparators cast every element.
	 */
	public void setDocuments(@SuppressWarnings("rawtypes") Collection lst) {
		tableViewer.setInput(lst);
	}

	final void showSelectedDocument() {
		TableItem[] items = documentTable.getSelection();
		if (ArrayUtils.isArrayNullOrEmpty(items)) {
			return;
		}
		// A selected row whose data is not a RowDifference opens nothing.
		if (items[0].getData() instanceof RowDifference) {
			RowDifference pair = (RowDifference) items[0].getData();

			MultiMatchDialog d = new MultiMatchDialog(this.getShell());
			d.setPair(pair);
			d.setLeftSide(sourceConnection);
			d.setRightSide(targetConnection);
			d.setOptions(comparison.getConfig());
			d.open();
		}
	}
}
