/*
 * Renders the Field column: a FieldMapping shows its field name and a type icon chosen by the
 * owning MappingTreeComposite, while other elements fall back to the styled base provider. The
 * foreground colour goes through the shared colour function, which greys ignored mappings.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.FieldType;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class FieldMappingLabelProvider extends StyledLabelProvider {

	final BiFunction colorFunction;
	final MappingTreeComposite owner;

	FieldMappingLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.owner = owner;
		this.colorFunction = colorFunction;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof FieldMapping) {
			FieldMapping field = (FieldMapping) element;

			FieldType type = field.getFieldInfo().getNode().getType();
			boolean supported = !field.isIgnore();
			boolean keyField = false;

			// Only a mapping whose root is a SchemaMapping can be the key field, and the
			// comparison is by identity, so an equal but distinct mapping does not count.
			if (field.getRoot() instanceof SchemaMapping) {
				keyField = field == ((SchemaMapping) field.getRoot()).getKeyField();
			}

			return owner.getIcon(type, supported, keyField);

		} else {
			return super.getImage(element);
		}
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FieldMapping) {
			FieldMapping field = (FieldMapping) element;
			return field.getFieldInfo().getName();
		} else {
			return super.getText(element);
		}
	}

	@Override
	public Color getForeground(Object t) {
		return (Color) colorFunction.apply(t, super.getForeground(t));
	}
}
