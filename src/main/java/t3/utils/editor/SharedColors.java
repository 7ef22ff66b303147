/*
 * Supplies colors to JFace text components by RGB through ColorUtils.getColor; dispose does
 * nothing, so the colors it hands out are not released here.
 */
package t3.utils.editor;

import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import t3.utils.gui.ColorUtils;

class SharedColors implements ISharedTextColors {
    SharedColors(CodeEditor codeEditor) {
	this.owner = codeEditor;
    }

    final CodeEditor owner;

    @Override
    public void dispose() {
    }

    @Override
    public Color getColor(RGB rgb) {
	return ColorUtils.getColor(rgb);
    }
}
