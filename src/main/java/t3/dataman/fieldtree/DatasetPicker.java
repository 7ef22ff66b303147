package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import db.veltavio.TableName;
import app.utils.LambdaUtils;
import t3.utils.gui.ListPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/** Table picker composite.
 *
 *  Lists the known tables plus an extra entry that obtains another table from the supplier.
 */
class DatasetPicker extends Composite {

	/** List of tables
	 */
	private final ListPanel<DatasetItem> list;

	/** Selected-dataset callback
	 */
	private Consumer onSelect = LambdaUtils.noOpConsumer();

	/** List of tables
	 */
	private List extraItems;

	/** Constructor.
	 */
	DatasetPicker(Composite parent, List schemas, TableName initialTable, Supplier selectedSupplier) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.fillDefaults().create());

		// Tables added through the browse entry are appended to this list and kept for later
		// rebuilds.
		this.extraItems = schemas;
		List<DatasetItem> initialItems = toItems(schemas);
		list = new ListPanel<>(this, initialItems, DatasetItem.of(initialTable), DatasetItem::getLabel);
		list.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		// The extra entry asks for another table instead of being selected itself
		list.addSelectionFilter(item -> {
			if (item.browse) {
				// A null result, such as a cancelled dialog, leaves the list unchanged.
				TableName table = (TableName) selectedSupplier.get();
				if (table != null) {
					// Copied before adding, so the list passed in by the caller is never changed.
					extraItems = new ArrayList(extraItems);
					if (!extraItems.contains(table)) extraItems.add(table);
					list.setOptions(toItems(extraItems), DatasetItem.of(table));
					onSelect.accept(table);
				}
				return false;
			}
			return true;
		});
		list.addSelectionListener(item -> {
			onSelect.accept(item.table);
		});
	}

	/** Convert from dataset list to item list.
	 */
	private List<DatasetItem> toItems(List<TableName> list) {
		List<DatasetItem> items = new ArrayList<>();
		list.stream().map(DatasetItem::of).forEach(items::add);
		// The browse entry is always last.
		items.add(DatasetItem.browseItem());
		return items;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean value) {
		list.setEnabled(value);
	}

	/** Select the specified table.
	 */
	public void select(TableName table) {
		list.select(DatasetItem.of(table));
	}

	/** Set callback that notifies of selected datasets.
	 */
	public void setOnSelect(Consumer onSelect) {
		this.onSelect = onSelect;
	}
}
