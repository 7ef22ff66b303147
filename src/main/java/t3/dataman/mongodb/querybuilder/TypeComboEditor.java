/*
 * Lets the user pick a field type from a read-only drop-down instead of entering a value. The held
 * DocumentNode carries only a type and starts as STRING; the constructor selects the initial type
 * when the combo lists it, and TypeComboListener writes each later selection into the same node
 * before notifying the host.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TypeComboEditor extends AbstractEditor {

	/**
	 * getDocument returns this same node every time, so a holder sees the type changes
	 * TypeComboListener makes.
	 */
	DocumentNode document = new DocumentNode("",FieldType.STRING);
	
	protected final Combo typeCombo;
	
	//############################ construction ############################
	
	public TypeComboEditor(Composite parent, FieldType initialType, QueryBuilderHost listener) {
		super(parent, SWT.NONE);
		this.setLayout(LayoutBuilder.defaults().columns(1).equalWidth(false).margins(5,5).spacing(0,0).create());

		// create type combo
		typeCombo = new Combo(this,SWT.DROP_DOWN|SWT.READ_ONLY);
		typeCombo.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL,SWT.CENTER).grab(true,true).create());
		// Items are listed in this fixed order, and the initial selection below is found by
		// comparing toString values.
		typeCombo.add(FieldType.ARRAY.toString());
		typeCombo.add(FieldType.BINARY.toString());
		typeCombo.add(FieldType.BOOLEAN.toString());
		typeCombo.add(FieldType.CODE.toString());
		typeCombo.add(FieldType.CODE_WITH_SCOPE.toString());
		typeCombo.add(FieldType.DATE.toString());
		typeCombo.add(FieldType.NUMBER_DECIMAL.toString());
		typeCombo.add(FieldType.NUMBER_LONG.toString());
		typeCombo.add(FieldType.NUMBER.toString());
		typeCombo.add(FieldType.NUMBER_INT.toString());
		typeCombo.add(FieldType.MAX_KEY.toString());
		typeCombo.add(FieldType.MIN_KEY.toString());
		typeCombo.add(FieldType.NULL.toString());
		typeCombo.add(FieldType.OBJECT.toString());
		typeCombo.add(FieldType.OBJECT_ID.toString());
		typeCombo.add(FieldType.REGEX.toString());
		typeCombo.add(FieldType.DBREF.toString());
		typeCombo.add(FieldType.SYMBOL.toString());
		typeCombo.add(FieldType.STRING.toString());
		typeCombo.add(FieldType.TIMESTAMP.toString());
		typeCombo.add(FieldType.UNDEFINED.toString());
		// initialize type combo
		typeCombo.select(typeCombo.getItemCount()-1); // select last item	
		typeCombo.setText(FieldType.STRING.toString());
		// select the initial type
		String[] values = typeCombo.getItems();
		// initialType must not be null, since its toString is called on every pass; the loop does
		// not break, so on repeated text the last match wins.
		for(int i=0;i<values.length;i++) {
			if(values[i].equals(initialType.toString())) {
				typeCombo.select(i);
				typeCombo.setText(values[i]);
				document.setType(initialType);
			}			
		}
		typeCombo.addSelectionListener( new TypeComboListener(this,listener) );
	}
	
	@Override
	public DocumentNode getDocument() {
		return document;
	}
	
	//############################ public interface ############################
	
	
	@Override
	void applyBackground() {
		setBackground(getParent().getBackground());
	}
	
	@Override
	void focus() {
		// Focus goes to the combo itself rather than to the surrounding composite.
		if(!SwtUtils.isNullOrDisposed(typeCombo)) {
			typeCombo.setFocus();
		}
	}
	
	//############################ overridden methods ############################

	public void setEnabled(boolean enabled) {
		if(!SwtUtils.isNullOrDisposed(typeCombo)) {
			typeCombo.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
	
}
