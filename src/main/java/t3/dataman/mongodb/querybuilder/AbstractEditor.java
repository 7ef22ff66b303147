/*
 * Base SWT composite for the query builder's editors: it takes the parent's background when built,
 * makes subclasses supply a DocumentNode and a background repaint, and gives a no-op refresh and a
 * disposal-guarded focus.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;

public abstract class AbstractEditor extends Composite {

	public AbstractEditor(Composite parent, int style) {
		super(parent, style);
		this.setBackground(parent.getBackground());
	}
	
	//############################ public interface ############################
	
	public abstract DocumentNode getDocument();
	
	//############################ should-override methods ############################
	
	abstract void applyBackground();
	
	void refresh() {
		
	}
	
	void focus() {
		if(!this.isDisposed()) {
			setFocus();
		}
	}

}
