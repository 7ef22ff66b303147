package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * This composite just provides a wrapper and title around another Composite
 */
public class ContainerComposite extends Composite {

    private final Composite content;

    public ContainerComposite(Composite parent, String title) {
        super(parent, SWT.NONE);

        // Two columns fill in creation order: content first, then the toolbar.
        setLayout(LayoutBuilder.newBuilder().setColumnCount(2).setMargins(0, 0).create());
        content = new Composite(this, SWT.NONE);
        content.setLayout(LayoutBuilder.newCompactBuilder().create());

        // Created after the content so that it takes the second column.
        SwtUtils.createToolBar(this, title);
    }

    /**
     * Runs the given callback function on the content composite.
     * @param callback callback receiving the content composite
     */
    public void withContent(Consumer callback) {
        // Children belong in this content composite, not in the container itself.
        callback.accept(content);
    }
}
