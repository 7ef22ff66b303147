/*
 * Supplies tree labels, icons and colours for document nodes in the sync view. Placeholder nodes
 * that stand for a field missing on one side get no icon and an empty name. A placeholder root
 * instead reads "No target matched" or "No source matched". Backgrounds come from the node's diff
 * state unless the field is ignored. Foregrounds show highlighted fields in blue and grey out
 * fields excluded by the current compare mode. The setters store new FieldMatchList instances
 * built from the given lists, keeping null as null for the specific and ignored lists.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import app.comparison.CompareMode;
import app.comparison.FieldMatchList;
import app.utils.docsview.DocumentLabelProvider;
import app.utils.document.RootDocument;
import app.utils.document.DiffType;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

/**
 * LabelProvider which assigns colours to diff states and to fields 
 * in specific/highlight fields/ignore fields modes
 */

public class SyncLabelProvider extends DocumentLabelProvider {

	protected FieldMatchList highlightFields, specificFields, ignoredFields;
	protected CompareMode filterMode; 
	protected Color greyColour, highlightColour;

	public SyncLabelProvider(Display display, FieldMatchList highlightFields, CompareMode filterMode, 
			FieldMatchList specificFields, FieldMatchList ignoredFields) {
		super(display, null, null, null, true, null);
		this.setHighlightFields(highlightFields);
		this.setSpecificFields(specificFields);
		this.setIgnoredFields(ignoredFields);
		this.filterMode = filterMode;
		greyColour = display.getSystemColor(SWT.COLOR_DARK_GRAY);;
		highlightColour = display.getSystemColor(SWT.COLOR_BLUE);
	}

	/**
	 * Builds the display labels for the tree
	 */
	@Override
	public String getText(Object o) {
		if (o instanceof DocumentNode){
			// A placeholder root for a source-only document reads "No target matched";
			// placeholders below the root get an empty name.
			if (DiffType.SOURCE_ONLY_TARGET_SIDE.equals(((DocumentNode) o).getMatchMode())) {
				return o instanceof RootDocument ? "No target matched" : "";
			} else if (DiffType.TARGET_ONLY_SOURCE_SIDE.equals(((DocumentNode) o).getMatchMode())) {
				return o instanceof RootDocument ? "No source matched" : "";
			} else if (DiffType.ONE_SIDE_OTHER_SIDE_ONLY.contains(((DocumentNode) o).getMatchMode())){
				return "";
			} else {
				// Real nodes show their name passed through BASIC_ESCAPER; non-document elements
				// fall back to the inherited label below.
				return EscapeTable.BASIC_ESCAPER.escape(((DocumentNode) o).getName());
			}
		}
		return super.getText(o);
	}

	@Override
	public Image getImage(Object o) {
		if (o instanceof DocumentNode 
				&& DiffType.ONE_SIDE_OTHER_SIDE_ONLY.contains(((DocumentNode) o).getMatchMode())){
			// A null image leaves the placeholder row without an icon, matching its empty text.
			return null;
		}
		return super.getImage(o);
	}

	@Override
	public Color getBackground(Object o){
		Color color = null;
		if (o instanceof DocumentNode) {
			DocumentNode node = (DocumentNode)o;
			// A null ignored list ignores no field. Fields that match the ignore list show no
			// diff colour.
			if ((ignoredFields == null || !ignoredFields.matchesDocument(node)) && node.getMatchMode() != null) {
				color = ((DocumentNode)o).getMatchMode().getSyncColour();
			}
		}
		return color == null ? super.getBackground(o) : color;
	}

	/**
	 * Highlights field with highlight colour or makes others grey in specific/ignore fields mode
	 */
	@Override
	public Color getForeground(Object o) {
		// Roots skip highlighting and filtering and keep the inherited colour.
		if (o instanceof RootDocument) {
			return super.getForeground(o);
		}
		if (o instanceof DocumentNode) {
			String path = ((DocumentNode)o).getPath();
			// Checked before the filter mode, so a highlighted path is blue in every mode, even
			// when it is also ignored.
			if (highlightFields.contains(path)){
				return highlightColour;
			}
			// In IGNORE_FIELDS mode a path in ignoredFields is grey; in SPECIFIC_FIELDS mode a
			// path outside specificFields is grey; any other mode, null included, falls through to
			// the inherited colour.
			if (filterMode == CompareMode.ALL_FIELDS) {
				return super.getForeground(o);
			} else if (filterMode == CompareMode.SPECIFIC_FIELDS) {
				if (specificFields.contains(path)) {
					return super.getForeground(o);
				} else if (highlightFields.contains(path)){
					return super.getForeground(o);
				} else {
					return greyColour;
				}
			} else if (filterMode == CompareMode.IGNORE_FIELDS) {
				if (ignoredFields.contains(path)) {
					return greyColour;
				} else {
					return super.getForeground(o);
				}
			}
		}
		return super.getForeground(o); 
	}	
	
	public void setHighlightFields(FieldMatchList highlightFields) {
		// Passes the argument to the FieldMatchList constructor even when it is null, unlike the
		// other two setters.
		this.highlightFields = new FieldMatchList(highlightFields); 
	}
	
	public void setFilterMode(CompareMode filterMode) {
		this.filterMode = filterMode;
	}
	
	public void setSpecificFields(FieldMatchList specificFields) {
		if (specificFields == null){
			this.specificFields = null;
		} else {
			this.specificFields = new FieldMatchList(specificFields);
		}
	}
	
	public void setIgnoredFields(FieldMatchList ignoredFields) {
		if (ignoredFields == null){
			this.ignoredFields = null;
		} else {
			this.ignoredFields = new FieldMatchList(ignoredFields);
		}
	}
}
