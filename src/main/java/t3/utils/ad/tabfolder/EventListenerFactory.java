package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Listener;

/**
 * Makes, for the tab folder it is given, the event type and the listener, as a Pair, added to a tab folder.
 */
public interface EventListenerFactory extends Function<DragTabFolder, Pair<Integer, Listener>>
{
}
