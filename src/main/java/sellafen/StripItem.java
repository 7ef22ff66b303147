/*
 * Holds one strip entry: an optional name, icon and tooltip, each returned wrapped in an Optional
 * so unset values read as empty, plus an untyped user data payload. Every field can be set at
 * construction or later through a setter.
 */
package sellafen;

import app.stats.histogram.DocItem;
import java.util.Optional;

import javafx.scene.image.Image;

public class StripItem {

    private String name;
    private Image image;
    private String tooltip;
    /**
     * Opaque to the strip; InspectorListener reads it back as the DocItem behind the selected
     * entry.
     */
    private Object userData;

    public StripItem() {
    }

    public StripItem(String name) {
        this.name = name;
    }

    public StripItem(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    public StripItem(String name, Image image, String tooltip) {
        this.name = name;
        this.image = image;
        this.tooltip = tooltip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setTooltip(String toolTip) {
        this.tooltip = toolTip;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public Optional<Image> getImage() {
        return Optional.ofNullable(image);
    }

    public Optional<String> getTooltip() {
        return Optional.ofNullable(tooltip);
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
