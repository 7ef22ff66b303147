/*
 * Gives layout views and figures a shared toolkit: factory helpers that create a figure owned by
 * getParentNode, configure it and pass it to addChild, plus access to the canvas, display, font,
 * colors and text measurement. Implementers supply the context, owner, parent node, size, painting
 * and addChild, and everything else derives from those. The factory and canvas are obtained by
 * casting what the context holds.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.utils.OperatingSystem;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Context;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.model.CountNode;
import t3.utils.explain.figure.ArrowShape;
import t3.utils.explain.figure.CountFigure;
import t3.utils.explain.figure.ImageFigure;
import t3.utils.explain.figure.PlanLayoutFigure;
import t3.utils.explain.figure.QueryDurationFigure;
import t3.utils.explain.figure.SourceFigure;
import t3.utils.explain.figure.StageFigure;
import t3.utils.explain.figure.TextFigure;
import t3.utils.explain.figure.TimeFigure;
import t3.utils.gui.FontManager;
import t3.utils.gui.FontType;

public interface RenderContext {

	Context getContext();

	void addChild(Component node);

	Component getParentNode();

	Component getOwner();

	int getWidth();

	int getHeight();

	void paint(GC gc);

	public default void attach(DocumentView view) {
		Point offset = view.locate(this);
		// The offset from the document view becomes the origin of the parent node, not of this
		// context.
		getParentNode().setOrigin(offset);
	}

	public default ArrowShape createArrow(int beginCap, int endCap,
		int lineWidth, Size... points) {
		// The owner is getParentNode(), so in ResultLayoutView every helper-made figure has a null
		// owner.
		ArrowShape shape = getFactory().createArrow(getParentNode());
		shape.setStyle(beginCap, endCap, lineWidth);
		shape.setPoints(points);
		addChild(shape);
		return shape;
	}

	public default CountFigure createCount(long count) {
		CountFigure label = getFactory().createCount(getParentNode());
		label.setCount(count);
		addChild(label);
		return label;
	}

	public default TimeFigure createTime(long time) {
		TimeFigure label = getFactory().createTime(getParentNode());
		label.setTime(time);
		addChild(label);
		return label;
	}

	public default ArrowShape createArrowFor(long count, Size... points) {
		int digitCount = digitWidth(count);
		// The begin cap is digitWidth(count), and the line width doubles for zero. So 1500 gives
		// cap 4 and width 1, 0 gives cap 1 and width 2, and negatives give cap 1 and width 1.
		return createArrow(digitCount, 2,
			count == 0 ? 2 : 1, points);
	}

	public default ImageFigure createImage(String imagePath) {
		ImageFigure label = getFactory().createImage(getParentNode());
		label.setImagePath(imagePath);
		addChild(label);
		return label;
	}

	public default SourceFigure createSource(QueryDimension source, int width, int height) {
		SourceFigure label = getFactory().createSource(getParentNode());
		label.setSource(source);
		label.layoutRow(width, height);
		addChild(label);
		return label;
	}

	public default TextFigure createText(String text) {
		TextFigure label = getFactory().createText(getParentNode());
		label.setText(text);
		addChild(label);
		return label;
	}

	public default PlanLayoutFigure createPlanLayout(QueryResult source) {
		PlanLayoutFigure label = getFactory().createPlanLayout(getParentNode());
		label.layoutStages(source);
		addChild(label);
		return label;
	}

	public default QueryDurationFigure createDuration(String text) {
		QueryDurationFigure label = getFactory().createDuration(getParentNode());
		label.setText(text);
		addChild(label);
		return label;
	}

	public default StageFigure createStage(ChartData stageDocument) {
		StageFigure label = getFactory().createStage(getParentNode());
		label.setDocument(stageDocument);
		addChild(label);
		return label;
	}

	public default ComponentFactory getFactory() {
		// This throws ClassCastException unless the context's factory is a ComponentFactory; the
		// same holds for getCanvas and ExplainCanvas.
		return (ComponentFactory) getContext().getFactory();
	}

	public default Composite getContentComposite() {
		return getCanvas().getParent();
	}

	public default Display getDisplay() {
		return getCanvas().getDisplay();
	}

	public default Font getFont() {
		return FontManager.getFont(FontType.EXPLAIN_RENDERING_FONT, getDisplay());
	}

	public default void applyFont(GC gc) {
		gc.setFont(getFont());
		// Antialiasing is turned off only on Mac; other platforms keep the GC default.
		if (OperatingSystem.isMac()) {
			gc.setAntialias(SWT.OFF);
		}
	}

	public default ExplainCanvas getCanvas() {
		return (ExplainCanvas) getContext().getCanvasView();
	}

	public default Color getSystemColor(int color) {
		return getDisplay().getSystemColor(color);
	}

	public default Color getBackgroundColor() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	public default Point measureText(String text) {
		// A temporary GC on the content composite is used just for measuring, and it is disposed
		// even if measuring throws.
		GC gc = new GC(getContentComposite());
		try {
			applyFont(gc);
			return gc.textExtent(text);
		}
		finally {
			gc.dispose();
		}
	}

	// Size of one character, measured once and shared by all implementations.
	Point[] cachedCharSize = {null};

	public default Point getCharSize() {
		// Nothing resets the slot, so later font changes keep the first measured size.
		if (cachedCharSize[0] == null) {
			cachedCharSize[0] = measureText("X");
		}
		return cachedCharSize[0];
	}

	public default int getCharWidth() {
		return getCharSize().x;
	}

	public default int getTextHeight() {
		return getCharSize().y;
	}

	public default int digitWidth(long count) {
		// One more than CountNode.digitCount, so 7 gives 1 and 1500 gives 4.
		return CountNode.digitCount(count) + 1;
	}

}
