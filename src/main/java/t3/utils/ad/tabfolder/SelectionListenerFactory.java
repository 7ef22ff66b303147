package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.SelectionListener;

/**
 * Makes, for the tab folder it is given, the selection listener added to a tab folder.
 */
public interface SelectionListenerFactory extends Function<DragTabFolder, SelectionListener>
{
}
