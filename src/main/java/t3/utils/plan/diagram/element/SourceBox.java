/*
 * Renders a bordered box for a query source. setSource adds an icon row and a type row. placeIcon
 * later adds the shortened display name on row 2 and the title bar. Every width change recentres
 * the children.
 */
package t3.utils.plan.diagram.element;

import app.utils.TextUtils;
import t3.utils.queryplan.QueryDimension;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.Bordered;
import t3.utils.query.view.result.TextPainter;
import t3.utils.explain.node.model.SourceNode;
import t3.utils.iotarget.CollectionTarget;
import t3.utils.iotarget.IndexTarget;

public class SourceBox extends SourceNode implements Bordered {

    public SourceBox(Component parent) {
        super(parent);
    }

    @Override
    public void setSource(QueryDimension source) {
        super.setSource(source);

        createTag(iconFor(getSource())).setTop(0);
        createText(getSource().getType()).setTop(1);
    }

    /**
     * Adds the shortened target name and the title bar
     */
    public void placeIcon(int marginMin, int marginMax) {
        // The name is shortened from its start to fit marginMax - 4 columns.
        createText(TextUtils.ellipsizeStart(getSource().getDisplayName(), marginMax - 4)).setTop(2);
        addTitleBar(marginMin);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        centerChildren();
    }

    @Override
    public void draw(Viewport viewport) {
        drawBorder((TextPainter) viewport);
    }

    /**
     * Only collection and index targets have icons; any other source type throws, which also
     * aborts setSource.
     */
    private static String iconFor(QueryDimension source) {
        if (source instanceof CollectionTarget)
            return "{}";

        if (source instanceof IndexTarget)
            return "≡≡";

        throw new IllegalArgumentException(String.format("no icon for %s", source.getClass().getSimpleName()));
    }
}
