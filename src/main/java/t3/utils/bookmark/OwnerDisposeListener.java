/*
 * When the panel is disposed, releases it from its operation factory, skipping the release when
 * that field is null.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class OwnerDisposeListener implements DisposeListener
{
	final ConnectionInfoPanel owner;

	OwnerDisposeListener( ConnectionInfoPanel owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetDisposed( DisposeEvent e )
	{
		if( owner.operationFactory != null )
		{
			owner.operationFactory.release( owner );
		}
	}
}
