/*
 * Renders the SQL Table column by delegating to MappingTreeComposite.getRelationText. Ignored
 * mappings show an empty cell, elements that are not FieldMappings use the base provider, and the
 * shared colour function greys ignored mappings.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.sqlexport.mongomappings.FieldMapping;

class SqlPathLabelProvider extends ColumnLabelProvider {

	final BiFunction colorFunction;
	final MappingTreeComposite owner;

	SqlPathLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.owner = owner;
		this.colorFunction = colorFunction;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FieldMapping) {
			FieldMapping field = (FieldMapping) element;
			
			if (field.isIgnore()) {
				return "";
			}
			
			return MappingTreeComposite.getRelationText(field);

		} else {
			return super.getText(element);
		}
	}

	@Override
	public Color getForeground(Object t) {
		return (Color) colorFunction.apply(t, super.getForeground(t));
	}
}
