/*
 * Adds to the single value editor a second control of the same type after a "-" label, laid out as
 * type button, first value, separator and second value in four grid columns. loadValue rebuilds
 * both halves, and changeType converts the second value on its own. Edits to the second control
 * update secondDocument and notify the host, while getDocument still returns the first value.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.docsview.editing.cells.TextValueEditor;
import t3.utils.docsview.editing.cells.WidgetValueEditor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Two-value editor, value - value, for example a range. Both values share one type, and the second
 * is kept in secondDocument.
 */
public class LabeledValueEditor extends ValueEditor {

	//############################ construction ############################
	
	public LabeledValueEditor(Composite parent, FilterNode filterNode, FieldType type, Object value, QueryBuilderHost listener) {
		super(parent, filterNode, type, value, listener);
	}
	
	//############################ overridden methods ############################
	
	/**
	 * Configure four-column layout
	 */
	@Override
	protected void configureLayout() {		
		// configure layout
		this.setLayout(LayoutBuilder.defaults().columns(4).equalWidth(false).margins(5,5).spacing(0,0).create());		
	}
	
	/**
	 * Create editors for both values, separated by a label.
	 */
	@Override
	protected void loadValue(FieldType type, Object value) {
		// default to number type
		if(!supportedTypes.contains(type)) {
			// Unsupported types fall back to NUMBER with 0.0 before super.loadValue runs, so the
			// first value also becomes a number instead of the single editor's STRING fallback.
			type = FieldType.NUMBER;
			value = (Double)0.0;
		}
		// dispose old value control
		if(secondValueControl!=null) {
			// The label and second control are disposed before super.loadValue appends a new first
			// control, so the children stay in the order button, first value, label, second value
			// that the four columns expect.
			secondValueControl.dispose();
			this.secondValueControl = null;
		}
		// dispose old label
		if(label!=null) {
			label.dispose();
			this.label = null;
		}
		// create default document
		secondDocument = new DocumentNode("",type,value);
		// reconfigure first value
		super.loadValue(type,value);
		// create separator label
		label = new Label(this,SWT.NONE);
		label.setText("-");
		label.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL,SWT.CENTER).grab(false,false).create());
		// create value control
		if(type == FieldType.UNDEFINED) {
			secondValueControl = controlFactory.createFieldEditor(FieldType.STRING,this);	
		} else {
			secondValueControl = controlFactory.createFieldEditor(type,this);
		}
		// The second value starts as a copy of the first, so a new unsupported-type range reads
		// 0.0 - 0.0.
		secondValueControl.setValue(value);
		if( secondValueControl instanceof TextValueEditor ) {
			// observe modifications
			TextValueEditor textEditor = (TextValueEditor)secondValueControl;
			// Text and widget controls both copy each edit into secondDocument and call
			// fireChanged; any other control kind gets no listener.
			textEditor.getText().addModifyListener(new LabeledTextModifyListener(this,textEditor));
			textEditor.getText().addKeyListener(new LabeledKeyListener(this));
		} else if( secondValueControl instanceof WidgetValueEditor ) {
			// observe modifications
			WidgetValueEditor widgetEditor = (WidgetValueEditor)secondValueControl;
			widgetEditor.addModifyListener( 
				event -> {
					secondDocument.setValue(widgetEditor.getValue());
					listener.fireChanged();				
				}
			);
		}
		secondValueControl.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL,SWT.CENTER).grab(true,true).create());
		secondValueControl.setInitialValue(value);
		applyBackground();
	}
	
	/**
	 * The second value is converted from secondDocument before super.changeType, because the
	 * rebuild inside it replaces secondDocument with a copy of the first value; afterwards the
	 * second control gets its own converted value, or the new type's default when conversion gives
	 * null.
	 */
	@Override
	protected void changeType(FieldType newType) {
		// convert value
		Object convertedValue = converter.convertValue(
				secondDocument.getType(), secondDocument.getValue(), newType);
		if(convertedValue==null) 
			convertedValue=converter.getDefaultValue(newType);
		super.changeType(newType);
		secondValueControl.setValue(convertedValue);
	}
		
	//############################ interface ############################		
	
	public DocumentNode getLabeledDocument() {
		return this.secondDocument;
	}
	
	//############################ fields ############################		
	
	protected Label label;
	/**
	 * These fields must stay without initializers: loadValue assigns them while the super
	 * constructor runs, before this class's field initializers, so an initializer such as = null
	 * would wipe them afterwards.
	 */
	protected DocumentNode secondDocument;
	protected FieldCellEditor secondValueControl;
	
	//############################ overridden methods ############################
	
	@Override
	void applyBackground() {	
		super.applyBackground();
		label.setBackground( getBackground() );
		secondValueControl.setBackground( getBackground() );
	}
	
	public void setEnabled(boolean enabled) {
		if(!SwtUtils.isNullOrDisposed(secondValueControl))
			secondValueControl.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
}
