/*
 * Supplies value-column text and colours for document nodes in the sync tree, building on
 * ValueLabelProvider. Placeholders of the two other-side types show no value, and everything else
 * uses the inherited text. Backgrounds come from the node's diff state unless the ignored list
 * matches the node. Foregrounds show highlighted paths in blue and grey out paths excluded by the
 * filter mode. The setters build new FieldMatchList instances from the given lists, and
 * setFilterMode can switch the mode later.
 */
package app.sync.ui;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import app.comparison.CompareMode;
import app.comparison.FieldMatchList;
import app.utils.ValueAdapter;
import app.utils.docsview.ValueLabelProvider;
import app.utils.document.RootDocument;
import app.utils.document.DiffType;
import app.utils.document.DocumentNode;

/**
 * Value LabelProvider which colours fields by diff state and field filter mode
 */

public class SyncTreeLabelProvider extends ValueLabelProvider {

	protected FieldMatchList highlightFields, specificFields, ignoredFields;
	protected CompareMode filterMode; 
	/**
	 * The null initial value of greyColour is replaced in the constructor by the system dark grey.
	 */
	protected Color greyColour = null, highlightColour;

	public SyncTreeLabelProvider(Display display, ValueAdapter vadptr, FieldMatchList highlightFields, 
			CompareMode filterMode, FieldMatchList specificFields, FieldMatchList ignoredFields){ 
		super(display, vadptr);
		this.setHighlightFields(highlightFields);
		this.setSpecificFields(specificFields);
		this.setIgnoredFields(ignoredFields);
		this.filterMode = filterMode;
		greyColour = display.getSystemColor(SWT.COLOR_DARK_GRAY);;
		highlightColour = display.getSystemColor(SWT.COLOR_BLUE);
	}
	
	@Override
	public String getText(Object obj) {
		// The instanceof test is already false for null, so a null element goes on to the
		// inherited getText.
		if (obj != null && obj instanceof DocumentNode) {
			// EnumSet.contains returns false for a null match mode, so such nodes keep their value
			// text.
			if (EnumSet.of(DiffType.SOURCE_ONLY_TARGET_SIDE,DiffType.TARGET_ONLY_SOURCE_SIDE)
					.contains(((DocumentNode) obj).getMatchMode())){
				return "";
			}
		}
		return super.getText(obj);
	}
	
	@Override
	public Color getBackground(Object element){
		Color color = null;
		if (element instanceof DocumentNode) {
			DocumentNode node = (DocumentNode)element;
			// A null ignored list ignores no field. A node whose matchMode is null keeps
			// the inherited background.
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
			// Highlighted paths return blue before the mode is checked. For example, in
			// SPECIFIC_FIELDS mode a path outside specificFields is grey, while ALL_FIELDS or a
			// null mode keeps the inherited colour.
			if (highlightFields.contains(path)) {
				return highlightColour;
			}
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
	
	public void setHighlightFields(FieldMatchList highlightFields) {
		this.highlightFields = new FieldMatchList(highlightFields); 
	}
	
	public void setFilterMode(CompareMode filterMode) {
		this.filterMode = filterMode;
	}
	
	public void setSpecificFields(FieldMatchList specificFields) {
		// Keeps null as null rather than wrapping it, unlike setHighlightFields.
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
