/*
 * Paints a close mark by filling the damaged area with the owner's ruler background and then
 * drawing one glyph at x 0, y 5.
 */
package t3.utils.editor;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CloseMarkPainter implements PaintListener {

    CloseMarkPainter(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    public void paintControl(PaintEvent e) {
	e.gc.setBackground(owner.rulerBackground);
	e.gc.fillRectangle(e.x, e.y, e.width, e.height);

	e.gc.drawString("\u2716", 0, 5, false);
    }

    final CodeEditor owner;
}
