package t3.dataman.fieldtree;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import db.veltavio.TableName;
import t3.utils.docexport.Dataset;

/**
 * Inputs for the relationship editor. Without dataset, table and conditions a new join is set up;
 * with them an existing join is edited.
 */
class JoinSpec {

	/** Datasets that can be selected to join
	 */
	final List tables;

	/** Tables that can be selected
	 */
	final List schemas;

	/** List of possible foreign keys
	 */
	final List foreignKeys;

	/** Schema lookup
	 */
	final Function schemaLookup;

	/** Table supplier
	 */
	final Supplier selectedSupplier;

	/** Optional dataset
	 */
	final Dataset dataset;

	/** Optional table
	 */
	final TableName table;

	/** Optional conditions
	 */
	final List conditions;

	/** Constructor.
	 */
	public JoinSpec(List tables, List schemas, List foreignKeys, Function schemaLookup, Supplier selectedSupplier) {
		// Leaves dataset null, which makes JoinModel choose its starting values itself.
		this.tables = tables;
		this.schemas = schemas;
		this.foreignKeys = foreignKeys;
		this.selectedSupplier = selectedSupplier;
		this.schemaLookup = schemaLookup;
		this.dataset = null;
		this.table = null;
		this.conditions = null;
	}

	/** Constructor.
	 */
	public JoinSpec(List tables, List schemas, List foreignKeys, Function schemaLookup, Supplier selectedSupplier, Dataset dataset, TableName table, List conditions) {
		// A non-null dataset makes JoinModel edit these values, and conditions must then be
		// non-null, since they are copied.
		this.tables = tables;
		this.schemas = schemas;
		this.foreignKeys = foreignKeys;
		this.selectedSupplier = selectedSupplier;
		this.schemaLookup = schemaLookup;
		this.dataset = dataset;
		this.table = table;
		this.conditions = conditions;
	}
}
