package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.FocusListener;

/**
 * Makes, for the tab folder it is given, the focus listener added to a tab folder.
 */
public interface FocusListenerFactory extends Function<DragTabFolder, FocusListener>
{
}
