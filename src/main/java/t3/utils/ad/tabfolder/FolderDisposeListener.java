/*
 * Removes the folder from its registry's folder list once SWT disposes it, so the list never keeps
 * a disposed folder.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FolderDisposeListener implements DisposeListener
{

    final DockAreaRegistry owner;
    final DragTabFolder  folder;


    FolderDisposeListener(  DragTabFolder folder, DockAreaRegistry owner )

    {
        this.folder = folder;
        this.owner = owner;
    }


    @Override
    public void widgetDisposed( DisposeEvent event )

    {
         owner.folders. remove( folder );
     }
}
