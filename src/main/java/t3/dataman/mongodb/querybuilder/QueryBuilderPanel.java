package t3.dataman.mongodb.querybuilder;

import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TriState;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.TriStateCheckbox;

/**
 * The visual query builder: a query group, a projection and a sort, each under a header whose
 * checkbox includes or excludes the whole section. Every change is reported through
 * changeCallback; Run hands over to the run callback and Clear empties all three sections.
 */
public class QueryBuilderPanel extends Composite implements QueryBuilderHost {

	/**
	 * A plain name starts with a letter, underscore or dollar sign, followed by those or digits:
	 * "_id" passes, while "a.b" and "1x" fail and are quoted.
	 */
	private static final Pattern PLAIN_FIELD_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");

	/** Whether value editors show the name of their type next to the type icon; shared by all. */
	private static boolean showTypeLabel = false;

	protected Runnable changeCallback;
	protected final Runnable runCallback;
	/**
	 * Starts empty rather than null, so completion code can read it before setFieldNames is ever
	 * called.
	 */
	protected String[] fieldNames = new String[0];
	protected QueryEditor queryEditor;
	protected ProjectionEditor projectionEditor;
	protected SortEditor sortEditor;
	private ScrolledComposite scroller;
	private Composite content;
	private boolean dragging;

	public QueryBuilderPanel(Composite parent, Consumer<String> queryConsumer, Consumer<String> projectionConsumer,
			Consumer<String> sortConsumer, Runnable runCallback) {
		super(parent, SWT.NONE);
		this.runCallback = runCallback;
		// Every change calls all three consumers, each with the full text of its section, even
		// when only one section was edited.
		this.changeCallback = () -> {
			queryConsumer.accept(getQuery());
			projectionConsumer.accept(getProjection());
			sortConsumer.accept(getSort());
		};
		setLayout(LayoutBuilder.fillDefaults().numColumns(1).margins(0, 0).spacing(0, 0).create());
		// The callbacks are assigned before the sections are built, so a fireChanged during
		// construction already reaches the consumers.
		createControls();
	}

	protected void createControls() {
		scroller = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		scroller.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		content = new Composite(scroller, SWT.NONE);
		content.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		content.setLayout(LayoutBuilder.fillDefaults().numColumns(1).margins(5, 5).spacing(0, 10).create());
		queryEditor = new QueryEditor(content);
		projectionEditor = new ProjectionEditor(content);
		sortEditor = new SortEditor(content);
		scroller.setContent(content);
		// Each resize recomputes the minimum size for the new width, so the vertical scroll bar
		// follows the height the content needs at that width.
		scroller.addListener(SWT.Resize, e -> updateScrollSize());
		updateScrollSize();
	}

	private void updateScrollSize() {
		// Skips the update when called before the scroller exists or after it is disposed.
		if (scroller != null && !scroller.isDisposed()) {
			// The height is computed for the current client width, so the content fits across and
			// scrolls downward.
			scroller.setMinSize(content.computeSize(scroller.getClientArea().width, SWT.DEFAULT));
		}
	}

	//############################ public interface ############################

	public String getQuery() {
		return queryEditor.toQueryText();
	}

	public String getProjection() {
		return projectionEditor.toQueryText();
	}

	public String getSort() {
		return sortEditor.toQueryText();
	}

	/**
	 * Empties the three sections; notify reports the now empty query.
	 */
	public void clear(boolean notify) {
		queryEditor.clear();
		projectionEditor.clear();
		sortEditor.clear();
		// Deep relayout, because clearing changes the children of all three sections.
		content.layout(true, true);
		updateScrollSize();
		// With notify false, the consumers keep their previous text until the next change.
		if (notify) {
			fireChanged();
		}
	}

	/**
	 * Offers the paths of all fields of the given document for completion.
	 */
	public void setFieldNames(RootDocument document) {
		// A TreeSet drops repeated paths and keeps the rest sorted, so completions come out in
		// alphabetical order.
		TreeSet<String> paths = new TreeSet<>();
		// A null document leaves the names empty, which clears the completions.
		if (document != null) {
			for (Object node : document.getDescendants()) {
				// Every descendant is cast to DocumentNode; any other element type throws
				// ClassCastException.
				String path = ((DocumentNode) node).getPath();
				if (path != null && !path.isEmpty()) {
					paths.add(path);
				}
			}
		}
		// Assigned before the refresh calls, so the sections read the new names through
		// getFieldNames.
		fieldNames = paths.toArray(new String[0]);
		queryEditor.refreshCompletions();
		projectionEditor.refreshCompletions();
		sortEditor.refreshCompletions();
	}

	public static boolean isShowTypeLabel() {
		return showTypeLabel;
	}

	public static void toggleShowTypeLabel() {
		// Static, so flipping it changes the setting for every builder at once.
		showTypeLabel = !showTypeLabel;
	}

	/**
	 * A field name as a key of the shell query: plain names stay as they are, others (dotted
	 * paths among them) are double quoted.
	 */
	public static String escapeFieldName(String name) {
		if (PLAIN_FIELD_NAME.matcher(name).matches()) {
			return name;
		}
		// Example: the name a.b becomes "a.b", and any double quote inside the name is escaped.
		return '"' + EscapeTable.DOUBLE_QUOTE_ESCAPER.escape(name) + '"';
	}

	//############################ QueryBuilderHost ############################

	@Override
	public void layoutContent() {
		content.layout(true, true);
		updateScrollSize();
	}

	@Override
	public void confirm() {
		// With a null run callback, confirm does nothing.
		if (runCallback != null) {
			runCallback.run();
		}
	}

	@Override
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	/**
	 * True while a row is dragged; the sections then draw where it would land.
	 */
	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public String[] getFieldNames() {
		return fieldNames;
	}

	@Override
	public void fireChanged() {
		// The change callback is protected and not final, so a subclass may replace it; a null
		// callback is skipped.
		if (changeCallback != null) {
			changeCallback.run();
		}
	}

	@Override
	public void clearAll() {
		clear(true);
	}

	//############################ sections ############################

	/**
	 * A titled section whose header checkbox includes or excludes everything below it.
	 */
	public abstract class Section extends Composite {
		protected final TriStateCheckbox includeCheckbox;

		Section(Composite parent, String title) {
			super(parent, SWT.NONE);
			setBackground(parent.getBackground());
			setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
			setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).margins(0, 0).spacing(5, 2).create());
			includeCheckbox = new TriStateCheckbox(this);
			includeCheckbox.setBackground(getBackground());
			// Every section starts out included.
			includeCheckbox.setState(TriState.TRUE);
			includeCheckbox.setToolTipText("Include this section");
			includeCheckbox.addListener(state -> {
				// TRUE and the mixed state both count as included; only FALSE excludes the
				// section.
				setIncluded(state != TriState.FALSE);
				// Fired after setIncluded, so the consumers get text that already reflects the new
				// state.
				fireChanged();
			});
			Label label = new Label(this, SWT.NONE);
			label.setText(title);
			label.setBackground(getBackground());
		}

		protected void placeBody(Composite body) {
			// Spans both columns, so the body sits under the checkbox and the title.
			body.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).create());
		}

		public abstract void setIncluded(boolean included);

		public abstract String toQueryText();

		public abstract boolean isEmpty();

		public abstract void refreshCompletions();

		public abstract void clear();
	}

	public class QueryEditor extends Section {
		final QueryGroupPanel root;

		QueryEditor(Composite parent) {
			super(parent, "Query");
			// The root group starts with AND; the override makes the section header's checkbox its
			// include checkbox.
			root = new QueryGroupPanel(this, null, MatchOperator.AND, QueryBuilderPanel.this) {
				@Override
				protected TriStateCheckbox getIncludeCheckbox() {
					return QueryEditor.this.includeCheckbox;
				}
			};
			placeBody(root);
		}

		@Override
		public void setIncluded(boolean included) {
			root.setEditable(included);
		}

		@Override
		public String toQueryText() {
			return root.toJson();
		}

		@Override
		public boolean isEmpty() {
			return root.isEmpty();
		}

		@Override
		public void refreshCompletions() {
			// The query group picks up new field names through a refresh of its layout.
			root.refreshLayout();
		}

		@Override
		public void clear() {
			root.clear();
		}
	}

	public class ProjectionEditor extends Section {
		final FilterGroupPanel fields;

		ProjectionEditor(Composite parent) {
			super(parent, "Projection");
			fields = new FilterGroupPanel(this, QueryBuilderPanel.this) {
				@Override
				protected TriStateCheckbox getIncludeCheckbox() {
					return includeCheckbox;
				}
			};
			placeBody(fields);
		}

		@Override
		public void setIncluded(boolean included) {
			// Excluding the projection unchecks every row rather than disabling editing, unlike
			// the query section.
			fields.setAllChecked(included);
		}

		@Override
		public String toQueryText() {
			return fields.toJson();
		}

		@Override
		public boolean isEmpty() {
			return fields.isEmpty();
		}

		@Override
		public void refreshCompletions() {
			fields.refreshChildren();
		}

		@Override
		public void clear() {
			fields.clear();
		}
	}

	public class SortEditor extends Section {
		final SortPanel rows;

		SortEditor(Composite parent) {
			super(parent, "Sort");
			rows = new SortPanel(this, QueryBuilderPanel.this) {
				@Override
				protected TriStateCheckbox getIncludeCheckbox() {
					return includeCheckbox;
				}
			};
			placeBody(rows);
		}

		@Override
		public void setIncluded(boolean included) {
			// Like the projection, the sort section includes or excludes its rows by checking or
			// unchecking all of them.
			rows.setAllChecked(included);
		}

		@Override
		public String toQueryText() {
			return rows.toDocumentString();
		}

		@Override
		public boolean isEmpty() {
			return rows.isEmpty();
		}

		@Override
		public void refreshCompletions() {
			rows.refresh();
		}

		@Override
		public void clear() {
			rows.clear();
		}
	}
}
