package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.ShellListener;

/**
 * Makes, for the tab folder it is given, the shell listener added to a tab folder's shell.
 */
public interface ShellListenerFactory extends Function<DragTabFolder, ShellListener>
{
}
