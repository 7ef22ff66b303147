/*
 * Shows a StripModel's items as a row of arrow-shaped JavaFX buttons embedded in an SWT composite.
 * The model calls back through a StripRefresher, and each refresh rebuilds every button from the
 * model's current items, collapsing the middle of a long list into a disabled '...' entry.
 * Clicking or focusing a button tells the model to select its item, and the selected button is
 * tinted and focused. Button heights drive the size of the embedding control, so the SWT layout
 * follows the JavaFX content.
 */
package sellafen;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;

import org.apache.commons.math3.exception.NullArgumentException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.chart.ChartBuilder;
import t3.utils.gui.chart.TooltipHelper;
import t3.utils.gui.fx.chart.embed.swt.ScrollContent;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ItemStrip extends Composite {

    // State
    private StripModel model;
    /**
     * Upper bound on the buttons shown, always even and at least 2, so it splits into equal head
     * and tail halves.
     */
    private int maxVisible;

    // Controls
    private HBox stripBox = new HBox();
    private ScrollContent hostView;

    public ItemStrip(Composite parent, int style, StripModel model) {
        super(parent, style);
        setLayout(LayoutBuilder.builder().create());
        if (model == null) {
            throw new NullArgumentException();
        }

        this.model = model;
        // Rounds down to an even number: a model limit of 7 gives 6, 6 stays 6, and 1 gives max(2,
        // 0) = 2.
        this.maxVisible = Math.max(2, 2 * (model.getMaxVisible() / 2));
        model.addListener(new StripRefresher(this));

        // The strip background takes the shell colour, scaled from SWT's 0-255 channels to
        // JavaFX's 0-1 range and fully opaque.
        Color c = getShell().getBackground();
        float a = 1.0f;
        stripBox.setBackground(new Background(
                new BackgroundFill(new javafx.scene.paint.Color(c.getRed()/255.0, c.getGreen()/255.0, c.getBlue()/255.0, a),
                        CornerRadii.EMPTY, Insets.EMPTY)));
      
        hostView = new ScrollContent(this, style);

        Scene chartsScene = new Scene(stripBox);
        hostView.setScene(chartsScene);
        hostView.setLayoutData(GridDataBuilder.builder().grab(true, false).create());

        layout();
    }

    /**
     * Rebuilds all buttons from scratch; the old buttons are dropped when the box children are
     * replaced.
     */
    final void refresh() {
        Runnable focusCallback = null;
        List<StripItem> items = Lists.newArrayList(model.getItems());
        List<Button> buttons = new ArrayList<>();
        final int halfMax = maxVisible / 2;
        boolean trimmed = false;
        // Removing at the midpoint keeps the first and last halfMax items. With maxVisible 6 and 9
        // items, index 3 is removed three times, leaving items 0, 1, 2, 6, 7, 8; the null inserted
        // next becomes the '...' gap.
        while (items.size() > maxVisible) {
            trimmed = true;
            items.remove(halfMax);
        }
        if (trimmed) {
            items.add(halfMax, null);
        }

        for (int i = 0; i < items.size(); i++) {
            String color = "#ffffff";
            final StripItem item = items.get(i);
            Button button;
            if (item == null) {
                button = new TabButton("...");
                button.setDisable(true);
            }
            else {
                // The first entry shows no text and gets the 'first' style class, which TabButton
                // turns into a rounded start.
                if (i == 0) {
                    button = new TabButton("");
                    button.getStyleClass().add("first");
                }
                else {
                    button = new TabButton(item.getName().orElse(""));
                    color = "CCCCCC";
                }

                // The selected item is tinted with the first palette colour plus a CC alpha
                // suffix, and its focus request waits until the new buttons are in the box.
                if (model.getSelected().isPresent() && item == model.getSelected().get()) {
                    // Update focus for selected tab after rebuilding UI
                    color = ChartBuilder.colorPalette.get(0)
                        + "CC";
                    focusCallback = () -> {
                        button.requestFocus();
                    };
                }

                if (item.getImage().isPresent()) {
                    final Button button_ = button;
                    item.getImage().ifPresent(image -> {
                        ImageView iv = new ImageView(image);
                        iv.setFitWidth(SwtUtils.scaleX(16));
                        iv.setFitHeight(SwtUtils.scaleY(16));
                        button_.setGraphic(iv);
                    });
                }

                if (item.getTooltip().isPresent()) {
                    // The tooltip is placed in screen coordinates, centred under the button and 5
                    // px below its bottom edge.
                    item.getTooltip().ifPresent(tooltipMsg ->
                        button.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                            Bounds boundsInLocal = button.getLayoutBounds();
                            Point2D p = button.localToScreen(
                                    new Point2D(boundsInLocal.getMinX() + boundsInLocal.getWidth() / 2,
                                            boundsInLocal.getMaxY() + 5));
                            TooltipHelper.getInstance()
                                .show(button, tooltipMsg, p.getX(), p.getY());
                        }));
                }

                button.setStyle("-fx-base: " + color + ";");
                button.setOnAction(event -> model.select(item));

                // Gaining focus, for example through keyboard traversal, selects the item just as
                // a click does.
                button.focusedProperty().addListener(ev -> {
                    if (button.isFocused()) {
                        model.select(item);
                    }
                });
            }
            buttons.add(button);

            // Every button, the gap included, reports height changes; when the strip's height
            // differs, the host is resized to that height and the parent is laid out again.
            button.heightProperty().addListener((InvalidationListener) o -> {
                int h = (int) button.getHeight();
                if (this.getSize().y != h) {
                    hostView.setSize(-1, h);
                    getParent().layout(true, true);
                }
            });
        }
        stripBox.getChildren().setAll(buttons);
        if (focusCallback != null) {
            focusCallback.run();
        }
    }
}
