package t3.dataman.actions;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.dataman.actions.welcome.WelcomeTabFactory;
import t3.utils.ad.tabfolder.DockAreaRegistry;

/**
 * Dock area registry that notifies the window of selection changes.
 */
class SelectionAwareControl extends DockAreaRegistry {

    final AppWindow window;

    /**
     * The close consumer is passed through to the base registry unchanged.
     */
    SelectionAwareControl(AppWindow window, Composite parent, boolean enableFastView, Consumer onClose) {
        super(parent, enableFastView, onClose);
        this.window = window;
    }

    @Override
    protected void selectionChanged() {
        // The base handling runs first so the window sees the updated selection.
        super.selectionChanged();
        // Selections made while the base constructor runs come before the window is known.
        if (window != null) {
            window.onDockSelectionChanged(this);
        }
    }

    @Override
    protected Control createWelcomeControl(Composite parent) {
        // The base constructor asks for the first welcome tab before this object's own fields are
        // set, so the window is then taken from the single instance.
        AppWindow owner = window != null ? window : AppWindow.getInstance();
        // Replaces the window's view with a new welcome tab each time one is needed. It must be
        // attached to the app before it is returned.
        owner.view = WelcomeTabFactory.create(parent);
        owner.view.setModel(owner.app);
        return owner.view;
    }

}
