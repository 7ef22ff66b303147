/*
 * Builds a box for a query source that stacks its children from top to bottom: an icon for the
 * source's kind, a label with its type, and later a label with its display name shortened to fit a
 * row. offsetY is the running y where the next child goes, and each child created moves it down by
 * that child's height. setSource must therefore run before layoutRow. paint draws only the border
 * because the icon and labels are separate figures, and every width change re-centres the
 * children.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;

import app.utils.TextUtils;
import t3.utils.queryplan.QueryDimension;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.SourceNode;
import t3.utils.explain.node.ui.ContainerNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.iotarget.CollectionTarget;
import t3.utils.iotarget.IndexTarget;

/***
 * Icon box.
 */
public class SourceFigure extends SourceNode implements ContainerNode {

	// ---------------------------------------------------------------------------------------------------------
	int offsetY = 0;

	// ---------------------------------------------------------------------------------------------------------
	public SourceFigure(Component m) {
		super(m);
	}

    // ---------------------------------------------------------------------------------------------------------
	@Override
	public void paint(GC gc) {
		drawBorder(gc);
	}

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void setSource(QueryDimension item) {
		super.setSource(item);

		setInfo(item.loadTemplate());

		// The icon goes at the current offset, then the offset moves past it so the type label
		// sits right below. A 32-pixel icon and a 15-pixel label put the label at 32 and the next
		// child at 47.
		ImageFigure box = createImage(iconPathFor(getSource()));
		box.setTop(offsetY);
		offsetY += box.getHeight();

		TextFigure  lab  = createText(getSource().getType());
		lab.setTop(offsetY);
		offsetY += lab.getHeight();
	}

    // ---------------------------------------------------------------------------------------------------------
    public void layoutRow(int rowNo, int rowWidth) {
		// The name is cut at its start to the number of characters that fit the row, minus four; a
		// row 200 pixels wide with 8-pixel characters allows 25 - 4 = 21.
		TextFigure  lab  = createText(TextUtils.ellipsizeStart(getSource().getDisplayName(), rowWidth / getCharWidth() - 4));
		lab.setTop(offsetY);
		offsetY += lab.getHeight();

		// The row number is handed to the inherited child layout once the name label has been
		// placed.
		layoutChildren(rowNo);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Children are re-centred on every width change, so they stay centred when the box is
        // resized after they were created.
        centerChildren();
    }

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void draw(Viewport vp) {
		attach((DocumentView) vp);
	}

	// ---------------------------------------------------------------------------------------------------------
	private static String iconPathFor(QueryDimension src) {
    	// Only collection and index targets have an icon; any other source makes setSource throw
    	// before any child is created.
    	if (src instanceof CollectionTarget) {
    		return ("/t3/explain/icons/table.png");
    	}
    	else if (src instanceof IndexTarget) {
    		return ("/t3/explain/icons/index.png");
    	}
    	else {
    		throw new IllegalArgumentException(String.format("no icon for %s", src.getClass().getSimpleName()));
    	}
	}


}
