/*
 * Models one level of a document table view: a data source (a document group, an array or an
 * object) with its rows, columns, sort and filter settings, selection and path, linked to the
 * level it was opened from. The fields are final, but setSelection changes the row order's
 * selection and the settings' stored owner selection. Every settings change goes through
 * withOptions, which builds a new model from the original rows, reinstalls columns, re-sorts and
 * carries the column cursor over. Descending methods create child levels that keep a replay
 * action, and appendChain replays those actions over a fresh top level so a navigation chain can
 * be rebuilt. The path helpers turn the chain of levels and a column path into FieldItem lists.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.google.common.base.Splitter;

import t3.utils.gui.FilterBar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.bson.types.Binary;

import t3.utils.r.DocumentConverter;
import app.utils.docsview.DocPath;
import app.utils.docsview.DocsTableViewState;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.ElementField;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.FieldItem;

/**
 * A node of the view hierarchy. An instance refers to a particular array or object in a document or to the whole document.
 */
public final class TableViewModel {
	/**
	 * Rows keyed by their document node in sorted order; the map is built from an
	 * insertion-ordered map, so iteration follows the sort.
	 */
	private final ImmutableMap<DocumentNode, FieldEntry> fieldsByKey;
	/**
	 * Columns taken from the row order at construction; they do not change afterwards.
	 */
	private final ImmutableList<DocsTableColumn> columns;
	/**
	 * Holds the original, sorted and filtered rows and the current selection, which setSelection
	 * updates.
	 */
	private final RowOrder columnModel;
	/**
	 * Empty for a top level; a child level is created with the level it was opened from.
	 */
	private final Optional<TableViewModel> parent;
	private final FieldType fieldType;
	private final ElementField field;
	private final Object source;
	private final String label;
	private final boolean arrayLike;
	private final FieldType explicitType;
	/**
	 * Repeats the step that produced this level on another parent; the constructor requires it to
	 * be null exactly when the parent is null.
	 */
	private final Function<TableViewModel, TableViewModel> replayAction;
	/**
	 * Computed once in the constructor from the field and the parent's path.
	 */
	private final DocPath path;
	/**
	 * Used only by findField to compare root nodes by their resolved keys.
	 */
	private final DocumentConverter keyBuilder = new DocumentConverter();
	private final TableViewSettings options;

	private TableViewModel(TableViewSettings options, Object source, TableViewModel parent, Collection<FieldEntry> fields, ElementField field, FieldType fieldType, String label, boolean arrayLike,
			FieldType explicitType,
			Function<TableViewModel, TableViewModel> replayAction) {
		// A top level has nothing to replay, and a child must be replayable by appendChain, so
		// both nulls must agree.
		if(Objects.isNull(parent) != Objects.isNull(replayAction)) {
			throw new IllegalArgumentException("A replay action can be not null exactly iff the parent is not null.");
		}
		this.options = options;
		this.source = source;
		this.parent = Optional.ofNullable(parent);
		this.field = field;
		this.fieldType = fieldType;
		this.label = label;
		this.arrayLike = arrayLike;
		this.explicitType = explicitType;
		this.replayAction = replayAction;
		// Without a field, a level over the same source as its parent keeps the parent's path; a
		// top level starts at the empty path of its documents, a level over a node of its own at
		// that node's root.
		if(getField() == null) {
			// The comparison is by identity: a child over the same source object continues the
			// parent's path.
			if(parent != null && parent.source == getDataSource()) {
				this.path = parent.getPath();
			} else if(parent != null) {
				this.path = DocPath.root();
			} else {
				this.path = DocPath.empty();
			}
		} else {
			// A field is passed only by descendByPath, always together with a parent, so the
			// parent is present here.
			this.path = DocPath.appendElement(parent.getPath(), getField().getName(), getField().getFieldType().orElse(null));
		}
		// These checks run before the row order is built, which reads the settings' sort and mode.
		Preconditions.checkNotNull(getDataSource());
		Preconditions.checkNotNull(getOptions().getSortColumn());
		Preconditions.checkNotNull(getOptions().getSortOrder());
		Preconditions.checkNotNull(getOptions().getMode());
		// The selection stored in the settings wins; otherwise the fallback is used. The fallback
		// is evaluated even when unused, and columns is still null at this point, so it uses the
		// row-based column index.
		RowOrder columnModel = new RowOrder(this, fields, getOptions().getOwner().orElse(getFallbackSelection()));
		// Columns are installed before sorting; the column list and the key map are then read from
		// the row order's filtered and sorted rows.
		ColumnFactory.install(columnModel);
		RowSorter.sort(columnModel);
		this.columns = ImmutableList.copyOf(columnModel.getFilteredRows());
		this.fieldsByKey = ImmutableMap.copyOf(columnModel.getSortedRows().stream().collect(toLinkedMap()));
		this.columnModel = columnModel;
	}

	/**
	 * Builds an insertion-ordered map from each row's node to the row. A node that appears twice
	 * throws IllegalStateException naming the first entry instead of silently keeping one.
	 */
	private static Collector<FieldEntry, ?, LinkedHashMap<DocumentNode, FieldEntry>> toLinkedMap() {
		return Collectors.<FieldEntry, DocumentNode, FieldEntry, LinkedHashMap<DocumentNode, FieldEntry>> toMap(FieldEntry::getField, Function.identity(),
				(l, r) -> {
					throw new IllegalStateException(String.format("Duplicate key %s", l));
				}, LinkedHashMap::new);
	}

	/**
	 * Finds the array that holds the given rows' cells. It first asks the column for the document
	 * of the first row. Failing that, it uses this level's source if that is an array, unless the
	 * level was opened with explicit type ARRAY. With an empty row list and a non-array source it
	 * returns null.
	 */
	public ArrayNode findSourceDocument(DocsTableColumn column, List<FieldEntry> fields) {
		FieldEntry first = fields.stream().findFirst().orElse(null);
		ArrayNode mapped = null;
		if(first != null) {
			mapped = Optional.ofNullable(column).flatMap(it -> it.findDocument(first)).orElse(null);
			if(mapped != null) {
				return mapped;
			}
		}
		// The map yields false only when an explicit type is set and it is ARRAY; with no explicit
		// type the source check runs.
		if(getExplicitType().map(it -> it != FieldType.ARRAY).orElse(true)) {
			var childValue = getSource();
			if(childValue instanceof ArrayNode) {
				return (ArrayNode)childValue;
			}
		}
		return null;
	}

	/**
	 * Tells whether the column's cell at the given row can be edited in place. A null row is never
	 * editable.
	 */
	public boolean hasValue(DocsTableColumn column, FieldEntry relativeTo) {
		if(relativeTo == null) {
			return false;
		}
		// The cell is looked up first, because an absent or null cell is judged by the column
		// instead.
		var relativeNode = (DocumentNode)column.findCell(relativeTo).orElse(null);
		DocsViewFeatures arp = this.resultFor(column, Lists.newArrayList(relativeTo));
		DocumentConverter converter = new DocumentConverter();
		// For a missing or null value, editing means adding: the features must allow new values,
		// and the column must have a type for the converter to check with an empty name.
		if(relativeNode == null || relativeNode.getType() == FieldType.NULL) {
			// In case the value is absent or null use the column type instead.
			var relativeFieldType = column.getColumnType();
			if(!arp.isAddNewValue()) {
				// no, we cannot edit anything there
				return false;
			}
			if(relativeFieldType == null) {
				return false;
			}
			return converter.isEditableInPlace("", relativeFieldType);
		}
		// An existing value needs edit permission and must be editable in place by its own name
		// and type.
		if(!arp.isEditValue()) {
			return false;
		}
		return converter.isEditableInPlace(relativeNode.getName(), relativeNode.getType());
	}

	/**
	 * Builds the view features for the column from this level, the given rows, the settings' view
	 * state and the array found by findSourceDocument.
	 */
	public DocsViewFeatures resultFor(DocsTableColumn column, List<FieldEntry> relativeTo) {
		return new ColumnOptionsBuilder().buildOptions(this, column, relativeTo, this.getOptions().getViewState(), this.findSourceDocument(column, relativeTo));
	}

	/**
	 * Shows the full level path and the top level's source, not this level's own source.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("T3DataSource{");
		sb.append("path=");
		sb.append(getPathString());
		sb.append(", ");
		sb.append("source=");
		sb.append(root().getDataSource());
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Maps a document node to the row that contains it, by walking up from the node to just below
	 * this level's source.
	 */
	public FieldEntry findField(DocumentNode documentRelative) {
		if(Objects.isNull(documentRelative)) {
			return null;
		}
		// we look for the highest node above documentRelative that is below the source.
		var firstChild = (DocumentNode)null;
		// The walk stops at the source, by identity, or above the top node; firstChild is the last
		// node visited below the source.
		var child = documentRelative;
		for(; child != null && child != source; child = child.getParent()) {
			firstChild = child;
		}
		// The topmost ancestor below the source is tried first, then the node where the walk
		// stopped. For source S and the node S>a>b, firstChild is a and a's row is returned. When
		// the node is the source itself, firstChild stays null.
		var documentField = fieldsByKey.getOrDefault(firstChild, fieldsByKey.getOrDefault(child, null));
		if(null != documentField) {
			return documentField;
		}
		// Only a node without a parent falls back to comparing resolved keys; this matches a
		// different node instance that resolves to the same key as a row.
		if((documentRelative.getParent() == null)) {
			// A root node that is not found is matched by its resolved key.
			return fieldsByKey.values().stream()
					.filter(it -> Objects.equals(it.getField().resolveWith(keyBuilder),
							documentRelative.resolveWith(keyBuilder)))
					.findFirst().orElse(null);
		} else {
			return null;
		}
	}

	/**
	 * Follows the parent links to the level that has no parent; a top level returns itself.
	 */
	public TableViewModel root() {
		TableViewModel root = this;
		for(var current = this; current != null; current = current.getParent().orElse(null)) {
			root = current;
		}
		return root;
	}

	public Object getSource() {
		return source;
	}

	/**
	 * Finds the first column whose name equals the sort field in the settings.
	 */
	public Optional<DocsTableColumn> findNamedColumn() {
		return columns.stream().filter(it -> Objects.equals(it.getName(), getOptions().getSortField())).findFirst();
	}

	/**
	 * The row order returns the selection in sorted row positions.
	 */
	public TableSelection getSelection() {
		return columnModel.toSortedSelection();
	}

	public boolean hasParent() {
		return getParent().isPresent();
	}

	/**
	 * Only ARRAY and OBJECT nodes count as containers; null is not one.
	 */
	public boolean isContainer(DocumentNode node) {
		if(node == null) {
			return false;
		}
		switch(node.getType()) {
		case ARRAY:
		case OBJECT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Accepts a BINARY node whose value is a raw byte array, or a BSON Binary with subtype 0 or 2;
	 * any other value or type gives false.
	 */
	private static boolean isBinaryData(DocumentNode node) {
		if(node == null) {
			return false;
		}
		if(node.getType() == FieldType.BINARY) {
			var value = node.getValue();
			if(value instanceof byte[]) {
				return true;
			}
			if(value instanceof Binary) {
				var typed = (Binary)value;
				return typed.getType() == 0 || typed.getType() == 2;
			}
		}
		return false;
	}

	/**
	 * The given selection uses sorted row positions and is mapped back to the original rows.
	 */
	public void setSelection(TableSelection updatedSelection) {
		Preconditions.checkNotNull(updatedSelection);
		columnModel.mapToOriginal(updatedSelection);
		// Storing the selection as the settings' owner lets withOptions and refresh restore it,
		// because the constructor reads the owner first.
		getOptions().setOwner(columnModel.getSelection());
	}

	/**
	 * Descends to the path of the given column with the given leaf type.
	 */
	public TableViewModel withFieldType(DocsTableColumn column, FieldType type) {
		return descendInto(this, column, type);
	}

	@Deprecated
	TableViewModel withPath(DocPath newPath) {
		return descendByPath(TableViewModel.this, newPath);
	}

	/**
	 * Finds the row containing value and the first column whose cell at that row is that very
	 * node, then descends through it. If no column matches, null is passed on as the column.
	 */
	public TableViewModel childOf(DocumentNode value) {
		FieldEntry field = findField(value);
		return descendByField(TableViewModel.this, field,
				getColumns().stream().filter(it -> it.findCell(field).orElse(null) == value).findFirst().orElse(null));
	}

	public Optional<TableViewModel> getParent() {
		return parent;
	}

	public ImmutableCollection<DocsTableColumn> getColumns() {
		return columns;
	}

	public ImmutableCollection<FieldEntry> getFieldValues() {
		return fieldsByKey.values();
	}

	public Optional<DocsTableColumn> findColumn(String name) {
		return columns.stream().filter(it -> it.getName().equals(name)).findFirst();
	}

	public Object getDataSource() {
		return source;
	}

	public ElementField getField() {
		return field;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public String getLabel() {
		return label;
	}

	public boolean isArrayLike() {
		return arrayLike;
	}

	/**
	 * An array level numbers its rows in an index column.
	 */
	public boolean isShowIndexColumn() {
		return isArrayLike();
	}

	/**
	 * An array level shows its element values in a value column, unless the settings hide it.
	 */
	public boolean isShowRootColumn() {
		return isArrayLike() && getOptions().isShowValueColumn();
	}

	/**
	 * The fields this view is limited to, by a query's projection or a field filter; empty when
	 * all fields are shown.
	 */
	public Optional<Set> getQuery() {
		// A raw Set is returned because the settings expose the included fields untyped.
		Set fields = getOptions().getIncludedFields();
		return fields.isEmpty() ? Optional.empty() : Optional.of(fields);
	}

	/**
	 * The field filter of this view: a comma-separated list of the fields shown; an empty list
	 * shows all fields.
	 */
	public FilterBar.Filter<TableViewModel> getFilter() {
		return getColumnFilter(null);
	}

	/**
	 * The field filter, with the selected column's field offered as hint.
	 */
	public FilterBar.Filter<TableViewModel> getColumnFilter(DocsTableColumn column) {
		TableViewModel current = this;
		return new FilterBar.Filter<TableViewModel>() {
			@Override
			public String getText() {
				// Shows the current fields joined by comma and space; an empty set shows an empty
				// text.
				return String.join(", ", (Set<String>) current.getOptions().getIncludedFields());
			}

			@Override
			public String getHint() {
				// The hint is the selected column's formatted path, or "all fields" when no column
				// was given.
				return column == null ? "all fields" : column.getPath().format(null);
			}

			@Override
			public TableViewModel apply(String text) {
				// Splits on commas, trims each part and drops blanks: " a, ,b " gives [a, b], and
				// an empty text gives an empty list, which shows all fields.
				List<String> fields = Splitter.on(',').trimResults().omitEmptyStrings().splitToList(text);
				// The filter builds a new level with the new settings; the level it was created
				// from is unchanged.
				return current.withOptions(current.getOptions().withIncludedFields(fields));
			}
		};
	}

	public Optional<FieldType> getExplicitType() {
		return Optional.ofNullable(explicitType);
	}

	public Function<TableViewModel, TableViewModel> getReplayAction() {
		return replayAction;
	}

	/**
	 * Rebuilds with the same settings, which reinstalls columns and re-sorts from the original
	 * rows.
	 */
	public TableViewModel refresh() {
		return withOptions(this.options);
	}

	public TableViewModel withOptions(TableViewSettings options) {
		// Starts from the original unsorted rows, so a new sort or filter is applied to source
		// order and not to the previous sort.
		var result = new TableViewModel(options, source, parent.orElse(null), this.columnModel.getOriginalRows(), field, fieldType, label, arrayLike, explicitType, replayAction);
		applyCursorTo(result);
		return result;
	}

	/**
	 * Carries the selected column over to dest. It picks the first column in dest with the same
	 * kind and path; otherwise it keeps the same index, limited to dest's last column. For
	 * example, index 5 with no match in a three-column dest becomes 2. Any exception leaves dest's
	 * selection as it was.
	 */
	public void applyCursorTo(TableViewModel dest) {
		try {
			int index = getSelection().getColumnIndex();
			if(index >= 0) {
				// An index outside this level's columns throws here and ends in the catch below.
				DocsTableColumn fromColumn = columns.get(index);
				int mappedIndex = index;
				if(fromColumn != null) {
					// Try to find the column with the same kind and path
					mappedIndex = Iterables.indexOf(dest.columns, it -> it.getColumnKind().equals(fromColumn.getColumnKind()) &&
							it.getPath().equals(fromColumn.getPath()));
					// With no column of the same kind and path in dest, the old position is kept
					// before it is limited to dest's size.
					if(mappedIndex < 0) {
						mappedIndex = index;
					}
					mappedIndex = Math.min(dest.columns.size() - 1, mappedIndex);
				}
				TableSelection oldSelection = dest.getSelection();
				TableSelection newSelection = oldSelection.withColumnIndex(mappedIndex);
				dest.setSelection(newSelection);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * column must be a BaseColumn. The target path is the part of the column's path below the
	 * parent's path, with the requested leaf type.
	 */
	public static TableViewModel descendInto(TableViewModel parent, DocsTableColumn column, FieldType type) {
		DocPath path = ((BaseColumn)column).path;
		DocPath target = DocPath.empty();
		// Drops as many leading elements as the parent's path has. A parent path a>b and a column
		// path a>b>c>d give the target c>d. A column path no longer than the parent's gives an
		// empty target.
		for(ElementField element : path.getElements().subList(Math.min(parent.getPath().size(), path.size()), path.size())) {
			target = DocPath.appendElement(target, element.getName(), element.getFieldType().orElse(null));
		}
		// Only the last element takes the requested type; the earlier ones keep the types from the
		// column path.
		return descendByPath(parent, target.withLastType(type));
	}

	/**
	 * Joins the level texts from the top level down, each followed by ">": levels A and B give
	 * "A>B>". A null text prints "null".
	 */
	public String getPathString() {
		StringBuilder result = new StringBuilder();
		for(var field: getPathNodes()) {
			if(field.getText() != null) {
				result.append(field.getText());
			} else {
				result.append("null");
			}
			result.append(">");
		}
		return result.toString();
	}

	/**
	 * Builds the path-bar items: every level from the top down, then the column's path elements
	 * that those levels do not already cover. With no column, only the levels are returned.
	 */
	public List<FieldItem> buildColumnList(DocsTableColumn column) {
		List<FieldItem> result = new ArrayList<FieldItem>();
		if(column != null) {
			int count = 0;
			List<ElementField> targetElements;
			// An internal column outside an _id field leaves count at 0, so every element is
			// added, with the first one replaced.
			if(column.isInternal() && !isInsideIdField()) {
				// The first element of the column path is replaced by the id entry.
				result.addAll(getPathNodes());
				targetElements = column.getPath().getElements();
				// At the top level the id entry is named "_id"; deeper levels call it "{Document
				// id}".
				ElementField newFirstElement = new ElementField(root() == this ? "_id" : "{Document id}", null);
				if(targetElements.isEmpty()) {
					targetElements.add(newFirstElement);
				} else {
					targetElements.set(0, newFirstElement);
				}
			} else {
				// Counts this level and its consecutive ancestors over the same source object;
				// they share one path, so their elements are skipped.
				for(var current = this; current != null && current.source == source; current = current.getParent().orElse(null)) {
					count++;
				}
				result.addAll(getPathNodes());
				targetElements = column.getPath().getElements();
			}
			AtomicBoolean firstFlag = new AtomicBoolean(true);
			// Items start at element count-1: one level gives element 0, and a level whose parent
			// shares its source gives element 1.
			for(int i = Math.max(0, count - 1); i < targetElements.size(); i++) {
				ElementField fieldItem = targetElements.get(i);
				result.add(new ColumnItem(this, firstFlag, fieldItem));
				firstFlag.set(false);
			}
		} else {
			result.addAll(getPathNodes());
		}
		return result;
	}

	/**
	 * Returns the levels ordered from the top level down, each item owned by this level.
	 */
	public List<FieldItem> getPathNodes() {
		List<FieldItem> result = new ArrayList<>();
		for(TableViewModel current = this; current != null; current = current.getParent().orElse(null)) {
			// Inserting at the front while walking upward puts the top level first.
			result.add(0, new ViewPathItem(this, current));
		}
		return result;
	}

	/**
	 * Creates the levels for targetPath below parent and returns the deepest one, or parent when
	 * nothing needs to be added.
	 */
	private static TableViewModel descendByPath(TableViewModel parent, DocPath targetPath) {
		TableViewModel result = parent;
		// An empty target of the parent's own type is the parent itself.
		if(targetPath.isEmpty() && targetPath.getType() == result.getPath().getType()) {
			return result;
		}
		// A target with a parent becomes one level per element, each under the previous one. Each
		// level's replay action re-descends only its own element, so appendChain can replay the
		// chain one step at a time.
		if(targetPath.hasParent()) {
			AtomicReference<TableViewModel> effectiveParent = new AtomicReference<TableViewModel>(result);
			targetPath.getElements().forEach(fieldPath -> {
				Function<TableViewModel, TableViewModel> replayAction = it -> descendByPath(it,
						DocPath.appendElement(DocPath.empty(), fieldPath.getName(), fieldPath.getFieldType().orElse(null)));
				// Each level starts from reset settings with no hidden columns and uses the
				// starting level's source and rows; only its field and path differ.
				TableViewModel next = new TableViewModel(effectiveParent.get().options.reset().clearHiddenColumns(), parent.source, effectiveParent.get(), parent.getFieldValues(), fieldPath,
						fieldPath.getFieldType().orElse(null), fieldPath.getName(), false, null,
						replayAction);
				// The default selection keeps the row indices selected in the level this one hangs
				// under.
				next.setSelection(next.getDefaultSelection());
				effectiveParent.set(next);
			});
			result = effectiveParent.get();
			return result;
		} else {
			// A single-element target replays as a whole.
			Function<TableViewModel, TableViewModel> replayAction = it -> descendByPath(it, targetPath);
			// Only ARRAY and OBJECT leaf types add an "element" level over the same source; for
			// any other type parent is returned unchanged.
			switch(targetPath.getLeafType()) {
			case ARRAY:
			case OBJECT:
				result = new TableViewModel(result.options.reset().clearHiddenColumns(), result.source, result, parent.getFieldValues(), null, targetPath.getLeafType(),
						targetPath.getLeafType() == FieldType.OBJECT ? "element objects (\"$\")" : "element arrays (\"$\")",
						false, targetPath.getLeafType(), replayAction);
				result.setSelection(result.getDefaultSelection());
				break;
			default:
				break;
			}
			return result;
		}
	}

	/**
	 * A top level uses the fallback; a child level also keeps its parent's selected rows.
	 */
	private TableSelection getDefaultSelection() {
		if(!getParent().isPresent()) {
			return getFallbackSelection();
		}
		return getFallbackSelection()
				.withRowIndices(getParent().get().getSelection().getRowIndices());
	}

	/**
	 * A fallback value for the selection if no correct one may be restored.
	 */
	private TableSelection getFallbackSelection() {
		// The fallback row list is always [0]. The column is the first data column that is not
		// internal, or, if there is none or columns are not built yet, 1; under an array source
		// with empty rows hidden it is 2.
		int rowIndex = 1;
		if(isDocumentSource() && !getOptions().isShowEmptyRows()) {
			rowIndex = 2;
		}
		int columnIndex = rowIndex;
		if(columns != null) {
			columnIndex = columns.stream()
					.filter(it -> it.getColumnKind().isDataColumn() && !it.isInternal())
					.findFirst().map(it -> columns.indexOf(it)).orElse(rowIndex);
		}
		if(isDocumentSource()) {
			return new TableSelection(Lists.newArrayList(0), columnIndex);
		} else {
			return new TableSelection(Lists.newArrayList(0), columnIndex);
		}
	}

	/**
	 * True only for an array source; a document group or an object gives false.
	 */
	public boolean isDocumentSource() {
		return source instanceof ArrayNode;
	}

	/**
	 * True as soon as any level from here up to the top has a source that is not a DocumentGroup;
	 * false only if every level's source is one.
	 */
	public boolean isInsideDocument() {
		for(var current = this; current != null; current = current.getParent().orElse(null)) {
			if(current.source instanceof DocumentGroup) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * An absent cell leaves parent unchanged. Otherwise, under an array source, this first descends
	 * to the first element of the value's path, if it has one; other levels already stand at the
	 * path of the value's parent. Then it picks the child by array index or by resolved key.
	 */
	public static TableViewModel descendByField(TableViewModel parent, FieldEntry field, DocsTableColumn column) {
		var childValue = (DocumentNode)column.findCell(field).orElse(null);
		if(childValue == null) {
			return parent;
		}
		var columnPath = column.getPath();
		// Path from this level's source down to the parent of the cell value; it is empty when the
		// source's documents do not contain the value.
		var newParentIndexPath = findIndexPath(parent.source, childValue);
		var result = parent;
		// Only under an array source with a non-empty path is an extra level for the first path
		// element inserted before picking the child.
		if(newParentIndexPath.isPresent() && parent.isDocumentSource() && !newParentIndexPath.get().isEmpty()) {
			// Here the new parent is under the source. So we keep only the first element
			result = descendByPath(parent, DocPath.take(newParentIndexPath.get(), 1));
		}
		// Array element rows are matched by their index, other rows by the key their node resolves
		// to.
		if(field instanceof ArrayElementField) {
			int elementIndex = ((ArrayElementField)field).getIndex();
			result = descendByIndex(result, elementIndex, columnPath);
		} else {
			result = descendByValue(result, childValue.resolveWith(new DocumentConverter()), columnPath);
		}
		return result;
	}

	/**
	 * Finds the first row, in row order, whose node resolves to key and opens its cell in the
	 * first data column whose path starts with columnPath. The replay action repeats this lookup
	 * by key on another parent, such as a rebuilt top level in appendChain. A miss returns parent.
	 */
	private static TableViewModel descendByValue(TableViewModel parent, Object key, DocPath columnPath) {
		Function<TableViewModel, TableViewModel> replayAction = it -> descendByValue(it, key, columnPath);
		var relativeValue = parent.getFieldValues().parallelStream()
				.filter(it -> Objects.equals(it.getField().resolveWith(new DocumentConverter()), key))
				.findFirst()
				.map(it -> findColumnValue(parent, it, columnPath)).orElse(null);
		return createChild(parent, relativeValue, replayAction);
	}

	/**
	 * Like descendByValue, but matches the array element row with the given index, so the replay
	 * picks the same position rather than the same key.
	 */
	private static TableViewModel descendByIndex(TableViewModel parent, int childIndex, DocPath columnPath) {
		Function<TableViewModel, TableViewModel> replayAction = it -> descendByIndex(it, childIndex, columnPath);
		var relativeValue = parent.getFieldValues().parallelStream()
				.filter(ArrayElementField.class::isInstance)
				.map(ArrayElementField.class::cast)
				.filter(it -> Objects.equals(childIndex, it.getIndex()))
				.findFirst()
				.map(it -> findColumnValue(parent, it, columnPath)).orElse(null);
		return createChild(parent, relativeValue, replayAction);
	}

	/**
	 * Non-data columns are skipped; null results when no data column's path starts with columnPath
	 * or its cell at the row is absent.
	 */
	private static DocumentNode findColumnValue(TableViewModel parent, FieldEntry field, DocPath columnPath) {
		return parent.getColumns().stream().filter(it -> {
			if(it.getColumnKind().isDataColumn()) {
				return it.getPath().startsWith(columnPath);
			} else {
				return false;
			}
		}).findFirst().flatMap(it -> it.findCell(field)).orElse(null);
	}

	/**
	 * Opens a level for relativeValue. An array becomes an array level with one indexed row per
	 * element and a label ending " (array)". An object becomes a level with the object as its
	 * single row. Any other value, or null, returns parent unchanged.
	 */
	private static TableViewModel createChild(TableViewModel parent, DocumentNode relativeValue, Function<TableViewModel, TableViewModel> replayAction) {
		if(relativeValue == null) {
			return parent;
		}
		var result = parent;
		// Outside any document the label starts with "{selected doc} "; under an array source with
		// a non-empty path, the prefix names the first path element instead.
		var prefix = result.isInsideDocument() ? "" : "{selected doc} ";
		var newPathHead = findIndexPath(result.source, relativeValue);
		if(newPathHead.isPresent()) {
			var fixedPathHead = newPathHead.get();
			if(result.isDocumentSource()) {
				if(!fixedPathHead.isEmpty()) {
					prefix = "{element " + fixedPathHead.getElement(0).getName() + "} ";
				}
			}
		}
		// A value whose parent is an array gets "element " added to the prefix, e.g. "{selected
		// doc} element tags (array)".
		if(relativeValue instanceof ArrayNode) {
			if(relativeValue.getParent() instanceof ArrayNode) {
				prefix += "element ";
			}
			var arrValue = (ArrayNode)relativeValue;
			result = new TableViewModel(result.options.reset().clearHiddenColumns(), arrValue, result, indexElements(arrValue),
					null, FieldType.ARRAY, prefix + arrValue.getName() + " (array)",
					true, null, replayAction);
			result.setSelection(result.getFallbackSelection());
			return result;
		}
		if(relativeValue instanceof app.utils.document.ObjectNode) {
			if(relativeValue.getParent() instanceof ArrayNode) {
				prefix += "element ";
			}
			var objValue = (app.utils.document.ObjectNode)relativeValue;
			result = new TableViewModel(result.options.reset().clearHiddenColumns(), objValue, result, ImmutableList.of(new FieldEntry(objValue)), null, FieldType.OBJECT, prefix + objValue.getName(), false, null,
					replayAction);
			result.setSelection(result.getFallbackSelection());
			return result;
		}
		// A scalar value opens no level.
		return result;
	}

	/**
	 * Builds the path from parentSource down to the parent of the given value.
	 */
	private static Optional<DocPath> findIndexPath(Object parentSource, DocumentNode value) {
		// The path nodes are expected in order from the root down to the value itself.
		List<DocumentNode> targetPathNodes = value.getPathNodes();
		int index = targetPathNodes.size() - 1;
		for(; index >= 0; index--) {
			if(targetPathNodes.get(index) == parentSource) {
				index++;
				break;
			}
		}
		// No node on the value's path is parentSource. A document group whose documents do not
		// contain the value's root gives no path; otherwise the path starts at the first node.
		if(index < 0) {
			// parentSource is not on the path of the value; a foreign document group makes the path unresolvable.
			if(parentSource != value.getRoot() && parentSource instanceof DocumentGroup
					&& !((DocumentGroup)parentSource).getDocuments().contains(value.getRoot())) {
				return Optional.empty();
			}
			index = 0;
		}
		var indexPath = DocPath.empty();
		// Covers the nodes after parentSource and stops before the value. Nodes [R, a, b, v] with
		// parentSource a give the path b; parentSource v gives an empty path.
		for(int i = index; i < (targetPathNodes.size() - 1); i++) {
			indexPath = DocPath.appendElement(indexPath, targetPathNodes.get(i).getName(), targetPathNodes.get(i).getType());
		}
		return Optional.ofNullable(indexPath);
	}

	/**
	 * A top level over a document group with one row per document, default settings, and no parent
	 * or replay action.
	 */
	public static TableViewModel fromDocument(DocumentGroup documentSource) {
		return new TableViewModel(new TableViewSettings(), documentSource, null,
				ImmutableList.copyOf(documentSource.getDocuments().stream().map(it -> new FieldEntry(it)).collect(Collectors.toList())),
				null, FieldType.DOCUMENT, documentSource.getName(),
				false, null, null);
	}

	/**
	 * Builds a new top level for newDocument and, if toPath is given, replays its chain on it and
	 * copies toPath's selection and column cursor.
	 */
	public static TableViewModel forDocument(DocumentGroup newDocument, TableViewModel toPath) {
		TableViewModel result = fromDocument(newDocument);
		if(toPath != null) {
			result = result.appendChain(toPath);
			// The selection is copied before the cursor, so applyCursorTo moves only the column
			// and keeps the copied rows.
			result.setSelection(toPath.getSelection());
			toPath.applyCursorTo(result);
		}
		return result;
	}

	/**
	 * Collects path's levels from the top down and replays each one on the growing result, then
	 * applies that level's settings. The top level has no action, so only its settings pass to the
	 * new top level.
	 */
	private TableViewModel appendChain(TableViewModel path) {
		var chain = new ArrayList<TableViewModel>();
		for(var next = path; next != null; next = next.getParent().orElse(null)) {
			chain.add(0, next);
		}
		var result = this;
		for(var next : chain) {
			var oldResult = result;
			if(next.getReplayAction() != null) {
				result = next.getReplayAction().apply(result);
				// An action that returns its input means the step could not be followed. Replay
				// stops at the deepest level reached, without the failed level's settings.
				if(oldResult == result) {
					break;
				}
			}
			// The replayed level gets the recorded level's settings, restoring its sort, filter
			// and stored selection.
			result = result.withOptions(next.options);
		}
		return result;
	}

	public static TableViewModel fromArchive(ArrayDocument archive) {
		return fromArchiveWithParent(archive, null);
	}

	public static TableViewModel fromArchiveWithParent(ArrayDocument archive, TableViewModel toPath) {
		return fromArrayWithParent(archive.getArray(), toPath);
	}

	/**
	 * A top level over a bare array shows empty rows, one indexed row per element, and is labelled
	 * "Array".
	 */
	public static TableViewModel fromArrayDocument(ArrayNode arrValue) {
		return new TableViewModel(new TableViewSettings().withShowEmptyRows(true), arrValue, null, indexElements(arrValue), null, FieldType.ARRAY,
				"Array", true,
				null, null);
	}

	public static TableViewModel fromArrayWithParent(ArrayNode arrValue, TableViewModel toPath) {
		var result = fromArrayDocument(arrValue);
		if(toPath != null) {
			result = result.appendChain(toPath);
		}
		return result;
	}

	/**
	 * Row i wraps element i, so indices match the array positions from 0 in element order.
	 */
	private static ImmutableList<FieldEntry> indexElements(ArrayNode arrValue) {
		List<FieldEntry> fields = new ArrayList<FieldEntry>();
		var values = arrValue.getElements();
		for(int i = 0; i < values.size(); i++) {
			fields.add(new ArrayElementField(values.get(i), i));
		}
		return ImmutableList.copyOf(fields);
	}

	/**
	 * Creates a source from a new document group containing the given documents.
	 */
	public static TableViewModel fromCollection(Collection<RootDocument> allDocuments) {
		var documentSource = DocumentGroup.empty();
		(allDocuments).forEach(it -> documentSource.addDocument(it));
		return fromDocument(documentSource);
	}

	public DocPath getPath() {
		return path;
	}

	/**
	 * True when some level in the chain is a direct child of the top level and was opened on a
	 * field named "_id".
	 */
	public boolean isInsideIdField() {
		for(var current = this; current != null; current = current.getParent().orElse(null)) {
			if(current.getParent().isPresent() && !current.getParent().get().getParent().isPresent() && current.getField() != null
					&& Objects.equals(current.getField().getName(), "_id")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-creates the top level from the root's source and replays this level's chain on it, then
	 * carries this level's column cursor over.
	 */
	public TableViewModel rebuildRoot() {
		var root = root();
		var result = (TableViewModel)null;
		if(root.getDataSource() instanceof DocumentGroup) {
			result = forDocument((DocumentGroup)root.getDataSource(), this);
		} else {
			// A top-level source that is not a document group is cast to an array, the only other
			// source a top level is built from here.
			result = fromArrayWithParent((ArrayNode)root.getDataSource(), this);
		}
		applyCursorTo(result);
		return result;
	}

	public TableViewSettings getOptions() {
		return options;
	}

	/**
	 * Sorts by the column kind with no sort field name.
	 */
	public TableViewModel sortedBy(SortColumn column, SortOrder sortOrder) {
		return withOptions(options.withSort(column, null, sortOrder));
	}

	/**
	 * The sort field must name a current column; its column kind is read for the new settings. The
	 * result then selects the column with that name, found by identity in the new list.
	 */
	public TableViewModel sortedByName(String sortField, SortOrder sortOrder) {
		var fromColumn = columns.stream().filter(it -> Objects.equals(it.getName(), sortField)).findFirst().orElse(null);
		var result = withOptions(options.withSort(fromColumn.getColumnKind(), sortField, sortOrder));
		result.findColumn(sortField).ifPresent(column -> {
			var newSelection = result.getSelection().withColumnIndex(Iterables.indexOf(result.getColumns(), it -> it == column));
			result.setSelection(newSelection);
		});
		return result;
	}

	/**
	 * Changes only the view state; everything else is rebuilt by withOptions.
	 */
	public TableViewModel withViewState(DocsTableViewState newViewState) {
		return withOptions(options.withViewState(newViewState));
	}

	/**
	 * The hidden column names go into the new settings, which then decide the columns the rebuilt
	 * level shows.
	 */
	public TableViewModel withHiddenColumns(HashSet<String> hiddenColumns) {
		return withOptions(options.withHiddenColumns(hiddenColumns));
	}
}
