package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.MouseListener;

/**
 * Makes, for the tab folder it is given, the mouse listener added to a tab folder.
 */
public interface MouseListenerFactory extends Function<DragTabFolder, MouseListener>
{
}
