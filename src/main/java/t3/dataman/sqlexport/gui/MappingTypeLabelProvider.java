/*
 * Renders the Mapping Type column from the FieldMapping's runtime class, using
 * MongoMappingType.forClass to look up the display text and icon. Ignored mappings show "-" and no
 * icon, classes with no entry show "<unknown>", and elements that are not FieldMappings use the
 * base provider. The shared colour function greys ignored mappings.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.MongoMappingType;

class MappingTypeLabelProvider extends ColumnLabelProvider {
	
	final BiFunction colorFunction;
	final MappingTreeComposite owner;

	MappingTypeLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.owner = owner;
		this.colorFunction = colorFunction;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FieldMapping) {
			String text = "<unknown>";
			FieldMapping field = (FieldMapping) element;

			if (field.isIgnore()) {
				return "-";
			}
			
			// The lookup uses the concrete class, so a FieldMapping subclass shows "<unknown>"
			// unless MongoMappingType returns an entry for that class itself.
			MongoMappingType info = MongoMappingType.forClass(field.getClass());

			if (info != null) {
				text = info.getDisplayText();
			}

			return text;
		} else {
			return super.getText(element);
		}
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof FieldMapping) {
			FieldMapping field = (FieldMapping) element;

			if (field.isIgnore()) {
				return null;
			}
			
			// As in getText, a class with no known mapping type gets no icon.
			MongoMappingType info = MongoMappingType.forClass(field.getClass());
			return info != null ? info.getIconImage() : null;
		} else {
			return super.getImage(element);
		}
	}

	@Override
	public Color getForeground(Object t) {
		return (Color) colorFunction.apply(t, super.getForeground(t));
	}
}
