/*
 * Renders the SQL Column column: a ColumnMapping that is not ignored and has a column shows that
 * column's name. Every other element gets an empty string, and the base provider's text is never
 * used. The shared colour function greys ignored mappings.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.sqlexport.mongomappings.ColumnMapping;

class SqlColumnLabelProvider extends ColumnLabelProvider {

	final BiFunction colorFunction;
	final MappingTreeComposite owner;

	SqlColumnLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.owner = owner;
		this.colorFunction = colorFunction;
	}

	@Override
	public String getText(Object element) {
		String text = "";
		
		if (element instanceof ColumnMapping) {
			ColumnMapping field = (ColumnMapping) element;
			
			if (field.isIgnore()) {
				return "";
			}
			
			if (field.getColumn() != null)
				text = field.getColumn().getName();
		} 
		
		return text;
	}
	
	@Override
		public Color getForeground(Object t) {
			return (Color) colorFunction.apply(t, super.getForeground(t));
		}
}
