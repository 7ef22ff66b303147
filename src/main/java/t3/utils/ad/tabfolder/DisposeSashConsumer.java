/*
 * Consumer that disposes a SashContainer handed over as a plain Object and, when the sash sat
 * directly in a Shell, disposes that Shell as well.
 */
package t3.utils.ad.tabfolder;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.SashContainer;

class DisposeSashConsumer implements Consumer {
    final DockAreaRegistry group;

    DisposeSashConsumer(DockAreaRegistry group) {
        this.group = group;
    }

    // Dispose a sash.
    // Also dispose the parent object if it's a Shell.
    public void disposeSash(SashContainer sash) {
        // The parent is read before disposal because a disposed widget can no longer be queried.
        Composite parent = sash.getParent();
        sash.dispose();
        if (parent instanceof Shell) {
            parent.dispose();
        }
    }

    @Override
    public void accept(Object t) {
        // Any argument that is not a SashContainer fails here with ClassCastException.
        disposeSash((SashContainer) t);
    }

}
