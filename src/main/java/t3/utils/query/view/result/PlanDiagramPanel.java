package t3.utils.query.view.result;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolTip;

import t3.utils.editor.CodeEditor;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Content;
import t3.utils.explain.node.CanvasView;
import t3.utils.explain.node.TextCell;
import t3.utils.gui.ToolTipHelper;
import t3.utils.ui.GridDataBuilder;

/**
 * The diagram panel with explain diagram as ascii-graphics representation
 * <p/>
 * Analyzes the resulting diagram to find out which text cell is covered by cursor
 * to show the help popup if user hovers for a longer time
 */
@SuppressWarnings({"MagicNumber", "FieldCanBeLocal", "javadoc"})
public class PlanDiagramPanel extends CanvasView {

    // Stays null when the panel is built with a null parent, because the constructor then returns
    // before creating the editor.
    private CodeEditor editor = null;

    private ToolTip tooltip;

    public PlanDiagramPanel(Composite parent) {
        super(parent);
        // With no parent only the base part is set up; no editor, hover listener or tooltip is
        // created.
        if (parent == null)
            return;

        editor = new CodeEditor(parent, SWT.BORDER, 288);
        editor.setLayoutData(
            GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setSpan(1, 1)
            .setGrab(true, true)
            .create()
        );

        // The listener sits on the viewer's control, so hover coordinates are relative to that
        // control.
        editor.getViewer().getControl().addMouseTrackListener(new TooltipHoverListener(this));

        // These title and message texts are replaced on every hover that finds a described cell.
        tooltip = ToolTipHelper.createToolTip(editor, "The meaning of", "hovered over primitive");
    }

    public void setText(String value) {
        editor.setText(value);
    }

    // Shows the tooltip only when the hovered cell carries a TextCell; otherwise the tooltip is
    // left as it was.
    final void showTooltipAt(int x, int y) {
        final Component m = findMetaAt(x, y);
        if (m == null)
            return;

        final Content content = m.getContent();
        if (!(content instanceof TextCell))
            return;

        tooltip.setText(((TextCell) content).getTitle());
        tooltip.setMessage(((TextCell) content).getText());
        tooltip.setLocation(editor.toDisplay(x + 5, y + 10));
        // Hiding first makes the show take effect again when the tooltip is still visible from an
        // earlier hover.
        tooltip.setVisible(false);
        tooltip.setVisible(true);
    }

    // finds the part under the cursor by its column in the line and the line number
    private Component findMetaAt(int x, int y) {
        StyledText text = editor.getViewer().getTextWidget();

        int charLine = 0;
        int pos = 0;

        try {
            // SWT throws IllegalArgumentException when no character lies under the point; the x
            // shift is clamped at 0.
            pos = text.getOffsetAtLocation(new Point(Math.max(0, x - 5), y));
            charLine = text.getLineAtOffset(pos);
            // Turns the widget offset into a column by subtracting each earlier line plus one
            // delimiter character, e.g. lines "abc" and "de" with offset 5 give line 1, column 1.
            for (int l = 0; l < charLine; ++l) {
                pos -= text.getLine(l).length() + 1;
            }
        }
        catch(IllegalArgumentException ignored) {
            return null;
        }

        // The layout looks up the part by column and line, starting from the model root.
        return getContext().getRootView().hitTest(getContext().getRenderer(), pos, charLine);
    }

    // Releases the tooltip created in the constructor.
    @Override
    public void dispose() {
        tooltip.dispose();
    }
}
