/*
 * Edits one typed query value: a flat type button opens a menu of supported types plus a show/hide
 * type label item, and a control from the editor factory edits the value. Type and value live in a
 * DocumentNode that loadValue recreates along with the control; modify listeners copy edits into
 * it and call fireChanged, and Enter calls confirm on the host. Choosing another type converts the
 * value and rebuilds through loadValue, which subclasses override.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.r.DocumentConverter;
import app.utils.docsview.StyledLabelProvider;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.docsview.editing.cells.TextValueEditor;
import t3.utils.docsview.editing.cells.WidgetValueEditor;
import t3.utils.docsview.editors.BsonEditorFactory;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ValueEditor extends AbstractEditor {

	/**
	 * Membership decides whether loadValue keeps a type or falls back, and this order is the order
	 * of the type menu items.
	 */
	static final ArrayList supportedTypes = new ArrayList();
	static {
		supportedTypes.add(FieldType.STRING);
		supportedTypes.add(FieldType.SYMBOL);
		supportedTypes.add(FieldType.NUMBER);
		supportedTypes.add(FieldType.NUMBER_INT);
		supportedTypes.add(FieldType.NUMBER_LONG);
		supportedTypes.add(FieldType.NUMBER_DECIMAL);
		supportedTypes.add(FieldType.DATE);
		supportedTypes.add(FieldType.TIMESTAMP);
		supportedTypes.add(FieldType.OBJECT_ID);
		supportedTypes.add(FieldType.BOOLEAN);
		supportedTypes.add(FieldType.REGEX);
		supportedTypes.add(FieldType.BINARY);
	}
	
	//############################ construction ############################
	
	protected EditorFactory controlFactory = new BsonEditorFactory();
	protected DocumentConverter converter = new DocumentConverter();
	/**
	 * Replaced on every loadValue, so a node obtained from getDocument before a type change no
	 * longer receives edits.
	 */
	protected DocumentNode document;
	protected Button typeButton;
	protected FieldCellEditor valueControl;
	protected QueryBuilderHost listener;
	
	//############################ interface ############################
	
	public ValueEditor(Composite parent, FilterNode node, FieldType initialType, Object initialValue, QueryBuilderHost listener) {
		super(parent, SWT.NONE);
		this.listener = listener;
		// configureLayout is overridable and runs before any child exists; LabeledValueEditor uses
		// it to switch to four columns.
		configureLayout();
		// create default document
		document = new DocumentNode("",initialType,initialValue);
		// create type selection button
		typeButton = new Button(this,SWT.FLAT);
		typeButton.setSelection(true);
		typeButton.setLayoutData(GridDataBuilder.defaults().align(SWT.LEFT,SWT.CENTER).grab(false,false).create());
		typeButton.setToolTipText("Select the data type to enter here");
		Menu typeMenu = new Menu(typeButton);
		// One CHECK item per supported type, each with a listener holding that type; the menu
		// listener sets the check marks each time the menu opens.
		for(Iterator iter = supportedTypes.iterator();iter.hasNext();) {
			FieldType t = (FieldType)iter.next();
			final MenuItem menuItem = new MenuItem(typeMenu, SWT.CHECK);
			menuItem.setText(t.toString());
			menuItem.addSelectionListener(new TypeMenuItemListener(this,t,listener));
		}
		new MenuItem(typeMenu, SWT.SEPARATOR );
		// This push item has no text yet; TypeMenuShownListener sets it to show or hide type label
		// when the menu opens.
		MenuItem showTypeItem = new MenuItem(typeMenu, SWT.PUSH );
		showTypeItem.addSelectionListener(new ShowTypeLabelListener(this, node));
		// setup select state whenever menu is activated
		typeMenu.addMenuListener(new TypeMenuShownListener(this,typeMenu,showTypeItem));
		typeButton.addSelectionListener(new TypeButtonListener(this,typeMenu));
		// create initial content
		loadValue(initialType,initialValue);
		// loadValue just above dispatches to a subclass override, which runs before the subclass
		// constructor body; applyBackground comes after it because it needs valueControl.
		applyBackground();
	}
	
	public DocumentNode getDocument() {
		return this.document;
	}
	
	//############################ protected interface ############################

	/**
	 * Override this method to change the default layout
	 */
	protected void configureLayout() {		
		// configure layout
		this.setLayout(LayoutBuilder.defaults().columns(2).equalWidth(false).margins(5,5).spacing(0,0).create());		
	}
	
	protected void loadValue(FieldType type, Object value) {
		// normalize type
		if(!supportedTypes.contains(type)) {
			// Unsupported types become STRING holding the value's text: a NULL type with value
			// null becomes STRING "", any other value becomes value.toString().
			type = FieldType.STRING;
			if(value==null) {
				value = "";
			} else {
				value = value.toString();
			}
		}
		document = new DocumentNode("",type,value);
		// dispose old value control
		if(valueControl!=null) {
			// The old control is disposed before the new one is created, so the two-column grid
			// keeps just the button and one value control.
			valueControl.dispose();
			this.valueControl = null;
		}
		typeButton.setEnabled(true);
		// create new value control
		valueControl = controlFactory.createFieldEditor(type,this);
		valueControl.setValue(value);
		// Text controls get a modify listener and an Enter key listener, widget controls only a
		// modify listener; any other control kind leaves the document at its loaded value.
		if( valueControl instanceof TextValueEditor ) {
			// observe modifications
			TextValueEditor textEditor = (TextValueEditor)valueControl;
			textEditor.getText().addModifyListener(new ValueTextModifyListener(this,textEditor));
			textEditor.getText().addKeyListener(new ValueKeyListener(this));
		} else if( valueControl instanceof WidgetValueEditor ) {
			// observe modifications
			WidgetValueEditor widgetEditor = (WidgetValueEditor)valueControl;
			widgetEditor.addModifyListener(new ValueWidgetModifyListener(this,widgetEditor));
		}
		valueControl.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL,SWT.CENTER).grab(true,true).create());
		valueControl.setInitialValue(value);
		typeButton.setImage(StyledLabelProvider.getTypeImage(type));
		updateTypeLabel();
	}
		
	//############################ privates ############################		
	
	private void updateTypeLabel() {
		// return if button is disposed
		if(SwtUtils.isNullOrDisposed(typeButton))
			return;
		// display type if show type setting is checked
		if( QueryBuilderPanel.isShowTypeLabel() ) {
			typeButton.setText( document == null ? "" : document.getType().toString() );
		} else {
			typeButton.setText("");
		}
	}
	
	//############################ helpers ############################
	
	protected  void changeType(FieldType newType) {
		// return if value hasn't changed
		if(newType==document.getType())
			return;
		// convert value
		Object convertedValue = converter.convertValue(
				document.getType(), document.getValue(), newType);
		// A null conversion result is replaced by the new type's default value before the rebuild.
		if(convertedValue==null)
			convertedValue = converter.getDefaultValue(newType);
		loadValue(newType,convertedValue);
		// loadValue sets neither background nor layout, so the new control gets both here.
		applyBackground();
		this.layout(true,true);
	}
	
	//############################ overridden methods ############################
	
	@Override
	void applyBackground() {
		setBackground(getParent().getBackground());
		valueControl.setBackground( getBackground() );
	}
	
	@Override
	void refresh() {
		updateTypeLabel();		
		this.layout(true,true);
		applyBackground();
	}
	
	@Override
	void focus() {
		// Text controls take focus on their inner text widget; every other control kind falls back
		// to focusing this composite through AbstractEditor.focus.
		if(valueControl instanceof TextValueEditor) {
			TextValueEditor textEditor = (TextValueEditor)valueControl;
			if(!SwtUtils.isNullOrDisposed(textEditor.getText())) {
				textEditor.getText().setFocus();
			}
		} else {
			super.focus();
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(!SwtUtils.isNullOrDisposed(valueControl))
			valueControl.setEnabled(enabled);
		if(!SwtUtils.isNullOrDisposed(typeButton))
			typeButton.setEnabled(enabled);
	}

}
