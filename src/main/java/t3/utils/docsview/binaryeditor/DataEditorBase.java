/*
 * An abstract SWT composite used as the base of the value editors here. It keeps the integer type
 * passed to its constructor, and subclasses exchange their value as a byte array through getValue
 * and setValue.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for value editors.
 * 
 */
public abstract class DataEditorBase extends Composite {

	protected int type;

	public DataEditorBase(Composite parent, int type) {
		super(parent, SWT.NONE);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public abstract byte[] getValue() throws IllegalArgumentException;
	
	public abstract void setValue(byte[] data);

}
