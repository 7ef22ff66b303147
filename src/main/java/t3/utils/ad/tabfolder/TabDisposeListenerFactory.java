package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.DisposeListener;

/**
 * Makes, for the tab it is given, the dispose listener called when a tab is disposed.
 */
public interface TabDisposeListenerFactory extends Function<ClosableTab, DisposeListener>
{
}
