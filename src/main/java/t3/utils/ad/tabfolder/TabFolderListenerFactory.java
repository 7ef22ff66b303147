package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.custom.CTabFolder2Listener;

/**
 * Makes, for the tab folder it is given, the CTabFolder2Listener added to a tab folder.
 */
public interface TabFolderListenerFactory extends Function<DragTabFolder, CTabFolder2Listener>
{
}
