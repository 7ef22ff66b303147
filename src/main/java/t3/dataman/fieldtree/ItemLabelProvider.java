package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.ModelValidator;

/** Field name column: the field's name and type icon; invalid values and relations show in red.
 */
class ItemLabelProvider extends ColumnLabelProvider {

	final FieldTreePane owner;

	ItemLabelProvider(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof RootNode) {
			return "(document)";
		} else if (element instanceof FieldNode) {
			return ((FieldNode) element).fieldName;
		} else if (element instanceof DirectValueNode) {
			return "(content)";
		} else if (element instanceof NoContentNode) {
			return "(no content)";
		} else if (element instanceof EmptyObjectNode) {
			return "(no fields)";
		}
		return "";
	}

	@Override
	public Image getImage(Object element) {
		// The icon is chosen by the node's value, so placeholder rows show their object's icon.
		return FieldTreePane.imageFor(((TreeNode) element).getValue());
	}

	@Override
	public Color getForeground(Object element) {
		// With no input there is nothing to validate, so the default colour is used.
		DatasetConfiguration configuration = owner.getInput();
		if (configuration == null) {
			return null;
		}
		// The whole configuration is validated for every row coloured.
		return FieldTreePane.colorFor(((TreeNode) element).getValue(), ModelValidator.validate(configuration));
	}
}
