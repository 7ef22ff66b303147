/*
 * Holds the editable state of one join: a left dataset, a right table, a list of ColumnPair
 * conditions and whether those conditions come from a foreign key. The constructor picks one of
 * three starting states from a JoinSpec: reopening an existing join, a blank manual join when no
 * foreign keys exist, or the first foreign key. loadForeignKey overwrites tables and conditions
 * from a key. validateConditions returns a title/message pair while the conditions are incomplete,
 * and isValid reduces that to a boolean.
 */
package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import db.veltavio.ForeignKey;
import db.veltavio.TableName;
import t3.utils.docexport.ColumnPair;
import t3.utils.docexport.Dataset;

/** The model that we are editing.
 */
class JoinModel {

	/** Instance data.
	 */
	boolean useForeignKey;
	ForeignKey foreignKey;
	Dataset leftDataset;
	TableName rightTable;
	/**
	 * Final, so it is cleared and refilled in place rather than replaced; it holds ColumnPair
	 * entries.
	 */
	final List conditions = new ArrayList<>();

	/** Constructor.
	 */
	JoinModel(JoinSpec config) {

		// Edit existing
		if (config.dataset != null) {
			leftDataset = config.dataset;
			rightTable = config.table;
			conditions.addAll(config.conditions);

			// Finds a key whose default conditions match the existing join exactly: the same left
			// table name, the same right table name and an equal condition list in the same order.
			Optional initialForeignKey = config.foreignKeys.stream()
			.filter(ext -> { return RelationshipEditor.buildDefaultConditions((ForeignKey) ext).stream().anyMatch(cond -> {
				return leftDataset.getTableName().equals(((ForeignKeyRef) cond).leftTableName) && rightTable.getTable().equals(((ForeignKeyRef) cond).rightTableName) && conditions.equals(((ForeignKeyRef) cond).conditions);
			});})
			.findFirst();

			// With no match, useForeignKey keeps its default of false, and the existing conditions
			// stay editable by hand.
			if (initialForeignKey.isPresent()) {
				useForeignKey = true;
				foreignKey = (ForeignKey) initialForeignKey.get();
			}
		}

		// If no foreign keys
		else if (config.foreignKeys.isEmpty()) {
			useForeignKey = false;
			// config.tables and config.schemas must be non-empty here, or get(0) throws.
			leftDataset = (Dataset) config.tables.get(0);
			rightTable = (TableName) config.schemas.get(0);
			resetConditions();
		}

		// Otherwise start with foreign keys
		else {
			useForeignKey = true;
			// Starts from the first key; loadForeignKey may still find no usable variant and leave
			// the tables unset.
			loadForeignKey(config, (ForeignKey) config.foreignKeys.get(0));
		}
	}

	/** Reset conditions to a single empty condition.
	 */
	final void resetConditions() {
		// Leaves exactly one blank pair, so the list is never empty after a reset;
		// getCompleteConditions skips that pair.
		conditions.clear();
		conditions.add(new ColumnPair(null, null));
	}

	final void loadForeignKey(JoinSpec config, ForeignKey foreignKey) {
		// Get ForeignKey information
		ForeignKeyRef ref = (ForeignKeyRef) RelationshipEditor.buildDefaultConditions(foreignKey)
			.stream()
			.filter(fk -> {
				// Keeps the first variant whose left name matches a loaded dataset's table name
				// and whose right name matches an available table's bare name.
				return config.tables.stream().anyMatch(tt -> ((Dataset) tt).getTableName().equals(((ForeignKeyRef) fk).leftTableName))
				&&     config.schemas.stream().anyMatch(ss -> ((TableName) ss).getTable().equals(((ForeignKeyRef) fk).rightTableName))
				;
			})
			.findFirst()
			.orElse(null);
		// On no match the model fields are left as they were.
		if (ref == null) {
			Logger.error("One of the datasets involved in the selected foreign key was not found. This should not happen, as only foreign keys involving the currently loaded datasets should be available");
			return;
		}
		// Resolves the names to the actual objects; the filter above already proved that both
		// lookups succeed.
		Dataset leftDataset = (Dataset) config.tables.stream().filter(tt -> ((Dataset) tt).getTableName().equals(ref.leftTableName)).findFirst().orElse(null);
		TableName rightTable = (TableName) config.schemas.stream().filter(ss -> ((TableName) ss).getTable().equals(ref.rightTableName)).findFirst().orElse(null);
		List conditions = ref.conditions;

		// Populate model
		this.leftDataset = leftDataset;
		this.rightTable = rightTable;
		// The model keeps its own list, although the ColumnPair objects are the same ones held by
		// ref.
		this.conditions.clear();
		this.conditions.addAll(conditions);
	}

	/** Retrieve the left dataset.
	 */
	public Dataset getLeftDataset() {
		return leftDataset;
	}

	/** Retrieve the right table.
	 */
	public TableName getRightTable() {
		return rightTable;
	}

	/** Retrieve conditions that have at least one column set
	 */
	public List getCompleteConditions() {
		// A pair counts if either side is set: from (a,b), (a,null) and (null,null), the first two
		// are kept.
		return (List) conditions
			.stream()
			.filter(cond -> ((ColumnPair) cond).getParentTableColumn() != null || ((ColumnPair) cond).getChildTableColumn() != null)
			.collect(Collectors.toList());
	}

	/** Check that the model is valid.
	 */
	public boolean isValid() {
		// Valid exactly when validateConditions reports no problem.
		return validateConditions() == null;
	}

	/** Check whether the join conditions are valid.
	 */
	public Pair validateConditions() {
		List complete = getCompleteConditions();
		// Fails when no pair has a column, or when any kept pair has only one side:
		// (a,b),(null,null) passes, while (a,b),(a,null) fails.
		if (complete.isEmpty() || complete.stream().anyMatch(cond -> ((ColumnPair) cond).getParentTableColumn() == null || ((ColumnPair) cond).getChildTableColumn() == null)) {
			return new Pair("Missing join conditions", "You must specify one or more join conditions, either manually or by selecting an existing foreign key.\n\nEvery join condition must consist of two columns, one from each table.");
		}
		else return null;
	}
}
