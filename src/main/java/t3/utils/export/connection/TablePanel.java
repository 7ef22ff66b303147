/*
 * Shows either a link asking the user to pick a table or the chosen table's dotted name with an
 * unset link, switching between the two views through a stack layout. Clicks only call the
 * caller's TablePickerActions. The caller then calls showTable or showSelectPanel to change the
 * view.
 */
package t3.utils.export.connection;

import com.google.common.collect.Lists;

import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class TablePanel extends Composite {
	private final CLabel tableLabel;
	private final Composite selectPanel;
	private final Composite tablePanel;
	private final StackLayout stackLayout;

	public TablePanel(Composite parent, TablePickerActions actions) {
		super(parent, SWT.NONE);

		setLayout(LayoutBuilder.swtDefaults().create());
		setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		// Create stacklayout
		Composite innerParent = new Composite(this, SWT.NONE);
		innerParent.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		stackLayout = new StackLayout();
		innerParent.setLayout(stackLayout);

		// Create select panel
		selectPanel = new Composite(innerParent, SWT.NONE);
		selectPanel.setLayout(LayoutBuilder.swtDefaults().create());
		Link connect = new Link(selectPanel, SWT.NONE);
		connect.setText("<a>Click here to select a table ...</a>");
		connect.addSelectionListener(new SelectTableListener(this, actions));
		connect.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.CENTER).create());

		// Create table panel
		tablePanel = new Composite(innerParent, SWT.NONE);
		tablePanel.setLayout(LayoutBuilder.swtDefaults().numColumns(7).create());

		new Label(tablePanel, SWT.NONE).setImage(ImageCache
				.getImage("/t3/utils/fc/connection/16x16/sql/table.png"));
		tableLabel = new CLabel(tablePanel, SWT.NONE);
		tableLabel.setLayoutData(GridDataBuilder.swtDefaults().create());

		Link disconnect = new Link(tablePanel, SWT.NONE);
		disconnect.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.CENTER).create());
		disconnect.setText("(<a>unset</a>)");
		disconnect.addSelectionListener(new UnsetTableListener(this, actions));

		// Select the select panel and layout
		stackLayout.topControl = selectPanel;
		// Starts in the select view; layout(true, true) lays out all descendants so the stack
		// switch takes effect at once.
		this.layout(true, true);
	}

	/**
	 * The label keeps the last table text until the next showTable.
	 */
	public void showSelectPanel() {
		stackLayout.topControl = selectPanel;
		this.layout(true, true);
	}

	/**
	 * Null parts are dropped before the remaining parts are joined with dots. For example, db
	 * null, schema "sales" and table "orders" give "sales.orders", and three nulls give an empty
	 * label. Empty strings are kept, so "a", "" and "b" give "a..b".
	 */
	public void showTable(String db, String schema, String table) {
		String label = Lists.newArrayList(db, schema, table).stream()
				.filter(Objects::nonNull)
				.collect(Collectors.joining("."));
		tableLabel.setText(label);
		stackLayout.topControl = tablePanel;
		this.layout(true, true);
	}
}
