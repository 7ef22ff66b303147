/*
 * Shows a ConversionType by its name field in the type combo, and falls back to the standard
 * LabelProvider text for any other element.
 */
package app.utils.export;

import org.eclipse.jface.viewers.LabelProvider;

class ConversionTypeLabelProvider extends LabelProvider {
    final ConversionTypeEditingSupport provider;

    ConversionTypeLabelProvider(ConversionTypeEditingSupport provider) {
        this.provider = provider;
    }

    @Override
    public String getText(Object element) {
        if(element instanceof ConversionType)
            return ((ConversionType) element).name;
        return super.getText(element);
    }
}
