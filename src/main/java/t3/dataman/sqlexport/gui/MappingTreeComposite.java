/*
 * Builds a six-column JFace tree for browsing and editing a SchemaMapping: field, mapping type,
 * relationship type, SQL table, SQL column and SQL type. Each column has its own label provider
 * and editing support, and all label providers share one colour function that greys ignored
 * FieldMappings. setRootMapping swaps the viewer input and subscribes to change events of the new
 * root, keeping a Runnable that unsubscribes from it before the next root is set. setRootMapping
 * only ever sets an array of zero or one SchemaMapping as input, which revealRoot relies on. The
 * selection helpers filter the viewer selection down to FieldMapping instances.
 */
package t3.dataman.sqlexport.gui;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.FieldType;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.ImageCache;
import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.MappingChangeListener;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class MappingTreeComposite extends Composite {

    private final TreeViewer treeViewer;
    /**
     * Package-visible so FieldMappingEditingSupport can call it on a cell click; may be null, and
     * callers check for that.
     */
    Consumer selectionListener;
    /**
     * Unsubscribes the change listener from the current root; null while no root is shown.
     */
    private Runnable selectionCleanup;

    public MappingTreeComposite(Composite parent, int style) {
	super(parent, style);

	TreeColumnLayout layout = new TreeColumnLayout();
	setLayout(layout);

	treeViewer = new TreeViewer(this, SWT.MULTI | SWT.BORDER
		| SWT.FULL_SELECTION);

	// Hash lookup speeds up finding the tree item for an element in refresh and update, and relies
	// on the mappings' equals and hashCode staying stable while they are shown.
	treeViewer.setUseHashlookup(true);
	// When input is set, the root and its direct children are expanded.
	treeViewer.setAutoExpandLevel(2);
	treeViewer.getControl()
		.addListener(SWT.MeasureItem, event -> {
		});

	// Suppress the native focus rectangle when painting items
	treeViewer.getTree().addListener(SWT.EraseItem, event -> {
		event.detail &= ~SWT.FOCUSED;

	    });

	// Cell editing is started through the custom ActivationStrategy rather than the viewer's
	// default activation.
	ActivationStrategy ea = new ActivationStrategy(
		treeViewer);

	TreeViewerEditor.create(treeViewer, ea, 40);

	// Display.getCurrent returns null off the UI thread, so this constructor must run on the UI
	// thread.
	Color systemColor = Display.getCurrent()
		.getSystemColor(SWT.COLOR_DARK_GRAY);
	// Takes an element and its base colour: ignored FieldMappings get dark grey, and every other
	// element keeps the base colour unchanged, even when that is null.
	BiFunction colorFunction = (obj, color) -> {
	    if (obj instanceof FieldMapping
		    && ((FieldMapping) obj).isIgnore()) {
		return systemColor;
	    } else {
		return color;
	    }
	};

	TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(4));
	column.getColumn().setText("Field");
	column.setLabelProvider(new FieldMappingLabelProvider(this, colorFunction));
	column.setEditingSupport(new FieldMappingEditingSupport(this, treeViewer));

	column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(2));
	column.getColumn().setText("Mapping Type");
	column.setLabelProvider(
		new MappingTypeLabelProvider(this, colorFunction));
	column.setEditingSupport(new MappingTypeEditingSupport(treeViewer));

	column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(2));
	column.getColumn().setText("Relationship Type");
	column.setLabelProvider(
		new RelationshipTypeLabelProvider(this, colorFunction));
	column.setEditingSupport(
		new RelationshipTypeEditingSupport(treeViewer));

	column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(3));
	column.getColumn().setText("SQL Table");
	column.setLabelProvider(new SqlPathLabelProvider(this, colorFunction));
	column.setEditingSupport(
		new ReferenceNameEditingSupport(treeViewer));

	column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(2));
	column.getColumn().setText("SQL Column");
	column.setLabelProvider(
		new SqlColumnLabelProvider(this, colorFunction));
	column.setEditingSupport(new NameEditingSupport(treeViewer));

	column = new TreeViewerColumn(treeViewer, SWT.NONE);
	layout.setColumnData(column.getColumn(), new ColumnWeightData(3));
	column.getColumn().setText("Map to SQL Type");
	column.setLabelProvider(
		new ColorLabelProvider(this, colorFunction));
	column.setEditingSupport(new SqlTypeEditingSupport(treeViewer));

	treeViewer.setContentProvider(new MappingTreeContentProvider());
	treeViewer.getTree().setHeaderVisible(true);

	final Tree table = treeViewer.getTree();
	table.setMenu(new Menu(table));

    }

    /**
     * Get the tree viewer.
     * 
     * @return The tree viewer
     */
    public TreeViewer getTreeViewer() {
	return treeViewer;
    }

    /**
     * Display the tree of the provided root mapping.
     * 
     * @param m
     *            The root mapping to display
     */
    public void setRootMapping(SchemaMapping m) {
	// Detach from the previous root first, so its later changes no longer refresh this tree.
	if (selectionCleanup != null) {
	    selectionCleanup.run();
	    selectionCleanup = null;
	}

	if (m == null) {
	    // An empty array clears the tree but keeps the input type that revealRoot checks for.
	    treeViewer.setInput(new SchemaMapping[] {});
	} else {
	    treeViewer.setInput(new SchemaMapping[] { m });

	    // Kept in a variable so that the same instance can be removed later; evaluating
	    // this::refreshMapping again would create a different object that removeChangeListener
	    // would not match.
	    MappingChangeListener r = this::refreshMapping;

	    m.addChangeListener(r);
	    selectionCleanup = () -> {
		m.removeChangeListener(r);
	    };
	}

	// Full refresh, including labels, since the input was replaced.
	treeViewer.refresh(true);
    }

    /**
     * Add a listener to call on mapping selection.
     * 
     * @param listener
     *            The consumer for the selected mapping, may be <code>null</code>
     */
    public void setSelectionListener(Consumer listener) {
	selectionListener = listener;
    }

    /**
     * Get the selected mapping.
     * 
     * @return The mapping, or <code>null</code> if none or multiple is selected
     */
    public FieldMapping getSelectedMapping() {
	// Non-FieldMapping elements are already filtered out, so selecting the root plus one field
	// mapping still counts as a single selection here.
	List l = getSelectedMappings();

	if (l.size() != 1)
	    return null;

	return (FieldMapping) l.get(0);
    }

    /**
     * Get all selected mappings.
     * 
     * @return The mappings
     */
    public List<FieldMapping> getSelectedMappings() {
	return (List<FieldMapping>) treeViewer.getStructuredSelection().toList()
		.stream().filter(FieldMapping.class::isInstance)
		.map(FieldMapping.class::cast)
		.collect(Collectors.toList());
    }

    /**
     * Select the root mapping.
     */
    public void revealRoot() {
	Object input = treeViewer.getInput();

	// Before the first setRootMapping the input is null, which this check also skips.
	if (input instanceof SchemaMapping[]) {
	    SchemaMapping[] mappings = (SchemaMapping[]) input;

	    if (mappings.length > 0) {
		treeViewer.setSelection(new StructuredSelection(mappings[0]), true);
	    }
	}
    }

    /**
     * Reveal just the provided mapping in the tree.
     * 
     * @param mapping
     *            The mapping to reveal.
     */
    public void selectMapping(FieldMapping mapping) {
	revealMapping(mapping, 0);
    }

    /**
     * Reveal the provided mapping in the tree and expand any child nodes to the
     * provided level.
     * 
     * @param mapping
     *            The mapping to reveal.
     * @param expandToLevel
     *            The levels to expand, or 0 to expand none
     */
    public void revealMapping(FieldMapping mapping, int expandToLevel) {
	// Drawing is suspended while selecting and expanding to avoid flicker; the finally block turns
	// it back on even if the viewer throws.
	treeViewer.getTree().setRedraw(false);

	try {
	    treeViewer.setSelection(new StructuredSelection(mapping), true);

	    // A negative level passes this check; JFace treats AbstractTreeViewer.ALL_LEVELS (-1) as
	    // expanding the whole subtree.
	    if ((expandToLevel != 0)
		    && treeViewer.isExpandable(mapping)) {
		treeViewer.expandToLevel(mapping, expandToLevel);
	    }

	} finally {
	    treeViewer.getTree().setRedraw(true);
	}
    }

    /**
     * Target of the root's change listener: refreshes the changed mapping's subtree and updates no
     * other labels.
     */
    protected void refreshMapping(FieldMapping m) {
	refreshMappings(m, Collections.emptyList());
    }

    /**
     * m gets a structural refresh with its labels, and the elements in all only get their labels
     * redrawn; a null m or a null list skips that part.
     */
    protected void refreshMappings(FieldMapping m,
	    List all) {
	if (m != null) {
	    treeViewer.refresh(m, true);
	}

	if (all != null) {
	    treeViewer.update(all.toArray(), null);
	}
    }

    /**
     * Returns an empty string unless the field has a relationship with a table. If the
     * relationship's source mapping exists and differs from the field's parent group, the name
     * comes from Relationship.getTableName on that source; otherwise it is the relationship
     * table's own name, which is also used when either is null.
     */
    protected static String getRelationText(FieldMapping field) {

	String relationText = "";

	if ((field != null)
		&& (field.getRelationship() != null)
		&& (field.getRelationship().getTable() != null)) {
	    Relationship relation = field.getRelationship();
	    FieldMapping other = relation.getSourceMapping();
	    ContainerMapping parentField = field.getParentGroup();

	    if ((parentField != null) && (other != null) && (other != parentField)) {
		relationText = Relationship.getTableName(other);
	    } else {
		relationText = relation.getTable().getName();
	    }
	}

	return relationText;
    }

    /**
     * Holds greyed icons by FieldType, created once each on first use.
     */
    private Map imageCache = new HashMap();

    /**
     * Enabled fields use the shared type image, with the key overlay added for the key field.
     * Disabled fields get a greyed copy made with SWT.IMAGE_DISABLE and cached by type, so a
     * disabled key field shows no key overlay.
     */
    protected Image getIcon(FieldType type, boolean enabled, boolean keyField) {
	if (enabled) {
	    Image img = StyledLabelProvider.getTypeImage(type);

	    if (keyField) {
		img = ImageCache.createOverlayImage(img, "/t3/dataman/gui/sqlexport/bullet_key.png");
	    }

	    return img;

	} else {
	    Image img = (Image) imageCache.get(type);

	    if (img == null) {
		Image src = StyledLabelProvider.getTypeImage(type);
		Display surface = getDisplay();
		img = new Image(surface, src, SWT.IMAGE_DISABLE);
		imageCache.put(type, img);
	    }

	    return img;
	}
    }

}
