/*
 * Shows a failed child load as a leaf tree node: its text is a short description of the throwable,
 * drawn in red next to an error icon. hasChildren returns false, so the viewer offers no expansion
 * for it.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.dataman.mongodb.app.AppContext;
import app.utils.ExceptionMessages;

/**
 * A tree node containing an error message instead of a real item
 *
 */
class LoadErrorNode extends TreeNode {
    private final Throwable throwable;

    public LoadErrorNode(TreeNode parent, Throwable throwable) {
        super(parent);
        this.throwable = throwable;
    }

    @Override
    public String getText() {
        return ExceptionMessages.describeSimple(throwable);
    }

    @Override
    public Image getImage() {
        return ImageCache.getImage("/t3/utils/fc/16x16/error.png");
    }

    @Override
    public Color getForeground() {
        return AppContext.getDisplay().getSystemColor(SWT.COLOR_RED);
    }

    @Override
    public boolean hasChildren() {
        return false;
    }
}
