/*
 * Offers a combo editor for a column's field type that lists the standard field types and labels
 * UNDEFINED as "Autodetect". The ComboEditingSupport hooks delegate to the typed helpers here.
 * Storing a value on a MappingRow makes the owner recompute its selection and mark itself
 * modified.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.TableViewer;

import db.veltavio.TableMetadataUtils;
import app.utils.document.FieldType;
import t3.utils.ui.ComboEditingSupport;

class TypeEditingSupport extends ComboEditingSupport {
	final SqlImportTab owner;

	TypeEditingSupport(SqlImportTab owner, TableViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	protected FieldType[] getFieldTypes() {
		return TableMetadataUtils.STANDARD_FIELD_TYPES.toArray(new FieldType[0]);
	}

	protected String typeLabel(FieldType t) {
		if (t == FieldType.UNDEFINED) {
			return "Autodetect";
		} else {
			// The superclass label is called directly because calling getItemLabel here would
			// dispatch back to the override and recurse without end.
			return super.getItemLabel(t);
		}
	}

	protected void setType(Object element, FieldType type) {
		// Only MappingRow elements take the chosen type; other ColumnItem kinds stay unchanged.
		if (element instanceof MappingRow) {
			((MappingRow) element).setFieldType(type);
			owner.applySelection();
			owner.markDirty();
		}
	}

	protected FieldType getType(Object element) {
		return ((ColumnItem) element).getFieldType();
	}

	@Override
	protected boolean canEdit(Object element) {
		return ((ColumnItem) element).isEditable();
	}

	@Override
	protected void setElementValue(Object element, Object value) {
		setType(element, (FieldType) value);
	}

	@Override
	protected Object getElementValue(Object element) {
		return getType(element);
	}

	@Override
	protected String getItemLabel(Object element) {
		return typeLabel((FieldType) element);
	}

	@Override
	protected Object[] getValues() {
		return getFieldTypes();
	}
}
