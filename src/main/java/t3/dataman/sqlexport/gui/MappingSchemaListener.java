/*
 * Keeps a unit's row in the owner's unit table, and the owner's dirty flag, in step with changes
 * to an ExportUnit and to its current schema mapping. Unit property events arrive through accept.
 * When the mapping itself is replaced, the subscription moves from the old mapping object to the
 * new one. Every event from either source marks the owner dirty and schedules an asynchronous row
 * update.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Table;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.ExportUnitProperty;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SchemaMappingListener;
import t3.utils.ui.SwtUtils;

class MappingSchemaListener implements Consumer<ExportUnitProperty> {

	final MigrationTab owner;
	
	final ExportUnit unit;

	private SchemaMapping mappingSchema;

	private final SchemaMappingListener mappingListener;

	MappingSchemaListener(MigrationTab owner, ExportUnit unit) {
		this.owner = owner;
		this.unit = unit;
		this.mappingListener = (source, properties) -> {
			refreshOwner();
		};
	}

	@Override
	public void accept(ExportUnitProperty updated) {
		onMappingChanged(updated);
	}

	public void onMappingChanged(ExportUnitProperty updated) {
		// Detaching before reassigning stops a replaced mapping from still refreshing this row;
		// either the old or the new mapping may be null.
		if (ExportUnitProperty.MongoSchemaMapping.equals(updated)) {
			if (mappingSchema != null) {
				mappingSchema.removeListener(mappingListener);
			}
			mappingSchema = unit.getMongoSchemaMapping();
			if (mappingSchema != null) {
				mappingSchema.addListener(mappingListener);
			}
		}
		refreshOwner();
	}

	private void refreshOwner() {
		owner.markDirty();
		refreshTable();
	}

	private void refreshTable() {
		final Table table = owner.unitViewer.getTable();
		final ExportUnit unit = this.unit;
		SwtUtils.asyncExecIfAlive(table, () -> {
			owner.unitViewer.update(unit, null);
		});
	}
}
