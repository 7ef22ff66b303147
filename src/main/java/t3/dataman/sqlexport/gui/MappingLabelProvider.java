/*
 * Labels the Mapping column. A null unit yields null, and a unit without a schema mapping shows
 * "empty"; otherwise the label names the mapped SQL table and counts any further tables.
 */
package t3.dataman.sqlexport.gui;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class MappingLabelProvider extends CheckedColorLabelProvider {
	final SqlExportPanel owner;
	final MigrationTab parent;

	MappingLabelProvider( SqlExportPanel owner, MigrationTab parent ) {
		super( owner );
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public String getText( Object element ) {
		ExportUnit unit = (ExportUnit)element;
		if( unit == null ) return null;

		SchemaMapping mapping = unit.getMongoSchemaMapping();
		if( mapping == null ) return "empty";

		// One is subtracted for the named table: 3 tables give "exports table 'orders' (+2 more)",
		// and 1 gives no suffix.
		int remaining = mapping.getDatabase().getTables().size();
		String result = "exports table '" + mapping.getSqlTable().getName() + "'";
		if( remaining > 1 ) {
			result += " (+" + (remaining - 1) + " more)";
		}
		return result;
	}
}
