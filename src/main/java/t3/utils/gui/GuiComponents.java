package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Shared content of the first-start pages, such as the licence agreement text.
 */
public final class GuiComponents {
    /**
     * Created eagerly and holds no state, so every caller shares this one instance.
     */
    private static final GuiComponents instance = new GuiComponents();

    private GuiComponents() { }

    public static GuiComponents getInstance() {
        return instance;
    }

    /**
     * Places the licence agreement text, read-only, into the container.
     */
    public void createContent(Composite container) {
        EulaViewer.getInstance().loadEula(container);
    }
}
