/*
 * Selection handler that passes every click straight to the view's copyQuery and ignores the event
 * details.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyQueryListener extends SelectionAdapter
{
	final CollectionView owner;

	CopyQueryListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.copyQuery( );
	}
}
