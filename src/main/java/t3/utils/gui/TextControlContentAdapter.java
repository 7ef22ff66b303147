package t3.utils.gui;

import org.eclipse.jface.fieldassist.TextContentAdapter;

/**
 * Lets a content proposal adapter read and replace the contents of a Text field.
 */
public class TextControlContentAdapter extends TextContentAdapter {
}
