package t3.utils.gui;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.graphics.Image;

/**
 * Represents the minimal set of methods that a generic item in a tree structure needs to implement in order
 * to display it nicely
 *
 */
public interface LazyItem {
    /**
     * Asynchronously loads this items child items
     */
    CompletableFuture<List<LazyItem>> loadChildrenAsync();

    /**
     * Returns whether or not this item has any child items.
     */
    boolean hasChildren();

    /**
     * Returns the text that will be displayed in a cell for this item. This will be called on the SWT GUI
     * thread
     */
    String getText();

    /**
     * Returns the image that will be displayed next to this items text cell. This will be called on the SWT
     * GUI thread
     */
    Image getImage();
}
