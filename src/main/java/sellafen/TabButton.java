/*
 * Gives a button an arrow outline: a path whose right edge tapers to a point, with a notch at the
 * start or, for buttons carrying the 'first' style class, a rounded start instead. The shape is
 * rebuilt whenever the style classes change, and its right-hand points are bound to the button
 * width, so the tip follows resizing.
 */
package sellafen;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import t3.utils.ui.SwtUtils;

class TabButton extends Button {

    private static final String FIRST_STYLE = "first";
    private final ObjectProperty firstFlag = new SimpleObjectProperty(this, FIRST_STYLE);

    /**
     * Depth of the tip and height of the outline; the height is fixed rather than bound to the
     * button height.
     */
    private final double arrowWidth = SwtUtils.scaleX(5);
    private final double arrowHeight = SwtUtils.scaleY(20);

    public TabButton(String text) {
        this(text, null);
        // Mnemonic parsing is off, so underscores in item names show as typed.
        setMnemonicParsing(false);
    }

    public TabButton(String text, Node graphic) {
        super(text, graphic);
        firstFlag.set(false);
        // ItemStrip adds 'first' after construction, so this listener is what gives the first
        // button its rounded start.
        getStyleClass().addListener((Observable o) -> updateShape());
        updateShape();
    }

    private void updateShape() {
        Path newPath = buildShape();
        setShape(newPath);
    }

    public double getArrowWidth() {
        return arrowWidth;
    }

    /**
     * For width 100 at scale 1 the outline runs (0,0), (95,0), tip (100,10), (95,20), (0,20), then
     * either the notch point (5,10) or an arc with 15 px radii back to (0,0), and closes.
     */
    private Path buildShape() {
        Path path = new Path();
        MoveTo moveTo = new MoveTo(0, 0);
        path.getElements().add(moveTo);

        HLineTo hLineTo = new HLineTo();
        hLineTo.xProperty().bind(widthProperty().subtract(arrowWidth));
        path.getElements().add(hLineTo);

        LineTo lineTo = new LineTo();
        lineTo.xProperty().bind(hLineTo.xProperty().add(arrowWidth));
        lineTo.setY(arrowHeight / 2);
        path.getElements().add(lineTo);

        LineTo lineTo2 = new LineTo();
        lineTo2.xProperty().bind(hLineTo.xProperty());
        lineTo2.setY(arrowHeight);
        path.getElements().add(lineTo2);

        HLineTo hLineTo2 = new HLineTo(0);
        path.getElements().add(hLineTo2);

        if (!getStyleClass().contains(FIRST_STYLE)) {
            LineTo tail = new LineTo(arrowWidth, arrowHeight / 2);
            path.getElements().add(tail);
        }
        else {
            ArcTo round = new ArcTo();
            round.setSweepFlag(true);
            round.setX(0);
            round.setY(0);
            round.setRadiusX(SwtUtils.scaleX(15));
            round.setRadiusY(SwtUtils.scaleY(15));
            path.getElements().add(round);
        }

        ClosePath closePath = new ClosePath();
        path.getElements().add(closePath);
        path.setFill(javafx.scene.paint.Color.BLACK);
        return path;
    }
}
