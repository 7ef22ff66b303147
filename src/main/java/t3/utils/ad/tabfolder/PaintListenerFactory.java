package t3.utils.ad.tabfolder;

import java.util.function.Function;

import org.eclipse.swt.events.PaintListener;

/**
 * Makes, for the tab folder it is given, the paint listener added to a tab folder.
 */
public interface PaintListenerFactory extends Function<DragTabFolder, PaintListener>
{
}
