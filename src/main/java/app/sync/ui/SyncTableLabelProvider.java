/*
 * Supplies table cell text and colours for document nodes in the sync view, adding diff and
 * field-filter rules to FieldLabelProvider. Placeholder nodes of the two other-side types show
 * empty text, and other elements use the inherited label. Backgrounds follow each node's diff
 * state unless the node matches the ignored list. Foregrounds turn highlighted paths blue and grey
 * out paths excluded by the current compare mode. The field lists are set through setters that
 * build new FieldMatchList instances, keeping null as null for the specific and ignored lists.
 */
package app.sync.ui;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import app.comparison.CompareMode;
import app.comparison.FieldMatchList;
import app.utils.ValueAdapter;
import app.utils.docsview.FieldLabelProvider;
import app.utils.document.RootDocument;
import app.utils.document.DiffType;
import app.utils.document.DocumentNode;

public class SyncTableLabelProvider extends FieldLabelProvider {
	
	protected FieldMatchList highlightFields, specificFields, ignoredFields;
	protected CompareMode filterMode; 
	protected Color greyColour, highlightColour;

	public SyncTableLabelProvider (Display display, ValueAdapter vadptr, FieldMatchList highlightFields, CompareMode filterMode, 
			FieldMatchList specificFields, FieldMatchList ignoredFields) {
		
		super(display, false, vadptr);
		this.setHighlightFields(highlightFields); 
		this.setSpecificFields(specificFields);
		this.setIgnoredFields(ignoredFields);
		this.filterMode = filterMode;
		greyColour = display.getSystemColor(SWT.COLOR_DARK_GRAY);
		highlightColour = display.getSystemColor(SWT.COLOR_BLUE);
	}
	
	@Override
	public Color getBackground(Object element){
		Color color = null;
		if (element instanceof DocumentNode) {
			DocumentNode node = (DocumentNode)element;
			// The inherited background is used when the node matches ignoredFields or has no match
			// mode; a null ignoredFields ignores nothing.
			if ((ignoredFields == null || !ignoredFields.matchesDocument(node)) && node.getMatchMode() != null) {
				color = ((DocumentNode)element).getMatchMode().getSyncColour();
			}
		}
		return color == null ? super.getBackground(element) : color;
	}

	/**
	 * Used to highlight field with highlight colour or make others grey in 
	 * specific/ignore fields mode
	 */
	@Override
	public Color getForeground(Object element) {
		if (element instanceof RootDocument) {
			return super.getForeground(element);
		}
		if (element instanceof DocumentNode) {
			String path = ((DocumentNode)element).getPath();
			// Checked before the mode switch, so a highlighted path is blue in every mode, even
			// when it is also ignored.
			if (highlightFields.contains(path)){
				return highlightColour;
			}
			// Example: in SPECIFIC_FIELDS mode a path outside specificFields is grey; in
			// IGNORE_FIELDS mode a path in ignoredFields is grey; ALL_FIELDS or a null mode keeps
			// the inherited colour.
			if (filterMode == CompareMode.ALL_FIELDS) {
				return super.getForeground(element);
			} else if (filterMode == CompareMode.SPECIFIC_FIELDS) {
				if (specificFields.contains(path)) {
					return super.getForeground(element);
				} else if (highlightFields.contains(path)){
					return super.getForeground(element);
				} else {
					return greyColour;
				}
			} else if (filterMode == CompareMode.IGNORE_FIELDS) {
				if (ignoredFields.contains(path)) {
					return greyColour;
				} else {
					return super.getForeground(element);
				}
			}
		}
		return super.getForeground(element); 
	}	
	
	@Override
	public String getText(Object o) {
		if (o instanceof DocumentNode) {
			// Only these two placeholder types are blanked, roots included. A null match mode is
			// not in the EnumSet, so it keeps the inherited text.
			if (EnumSet.of(DiffType.SOURCE_ONLY_TARGET_SIDE,DiffType.TARGET_ONLY_SOURCE_SIDE)
					.contains(((DocumentNode) o).getMatchMode())){
				return "";
			}
		}
		return super.getText(o);
	}
	
	public void setHighlightFields(FieldMatchList highlightFields) {
		// Passes the argument to the FieldMatchList constructor even when it is null.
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
