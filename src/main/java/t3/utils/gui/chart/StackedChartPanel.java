/*
 * Stacks regions in a VBox and keeps the box's height equal to the sum of its children's heights,
 * publishing that sum as a read-only property. Any change to the child list attaches a
 * HeightChangeListener to each child's height, and those listeners call updateHeight.
 */
package t3.utils.gui.chart;

import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class StackedChartPanel {

    private VBox container = new VBox();
    private DoubleProperty heightValue = new SimpleDoubleProperty();

    public StackedChartPanel() {
        // Runs on every change to the children and adds a listener to each child present at that
        // time.
        container.getChildren().addListener(
            (InvalidationListener)
                (e) -> stream().forEach(
                    n -> n.heightProperty().addListener(new HeightChangeListener(this))
                )
            );
    }

    final void updateHeight() {
        // Layout heights are summed and cut to an int: 120.5 and 80.7 give 201.2, stored as 201.
        int sum = (int) stream().mapToDouble(n -> n.getLayoutBounds().getHeight()).sum();

        // Min, max and preferred are all set to the sum, so the box cannot grow or shrink beyond
        // its content.
        container.setMinHeight(sum);
        container.setMaxHeight(sum);
        container.setPrefHeight(sum);

        heightValue.setValue(sum);
    }

    /**
     * Retrieves the container area to build the chart stack
     *
     * @return resulting container
     */
    public Region asRegion() {
        return container;
    }

    public void setBackground(Background background) {
        container.setBackground(background);
    }

    public void setMaxWidth(int maxWidth) {
        container.setMaxWidth(maxWidth);
    }

    public void setPrefWidth(int prefWidth) {
        container.setPrefWidth(prefWidth);
    }

    public void setMinWidth(double minWidth) {
        container.setMinWidth(minWidth);
    }

    public void setFillWidth(boolean fillWidth) {
        container.setFillWidth(fillWidth);
    }

    public void setAlignment(Pos alignment) {
        container.setAlignment(alignment);
    }

    public Stream<Region> stream() {
        // Every child is cast to Region; addNode wraps other nodes in a VBox so the cast holds.
        return container.getChildren().stream().map(n -> (Region) n);
    }

    public void addRegion(Region region) {
        container.getChildren().add(region);
    }

    public void addNode(Node node) {
        // The wrapper makes a plain node a Region, so its height can be watched.
        VBox vBox = new VBox();
        vBox.getChildren().add(node);
        addRegion(vBox);
    }

    public void clear() {
        container.getChildren().clear();
    }

    public ReadOnlyDoubleProperty heightProperty() {
        return DoubleProperty.readOnlyDoubleProperty(this.heightValue);
    }
}
