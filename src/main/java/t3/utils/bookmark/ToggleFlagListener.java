/*
 * Flips the view's projection flag, records it in the app settings, applies it to the view and
 * then saves the settings, so the choice is stored.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;

class ToggleFlagListener extends SelectionAdapter
{
	final CollectionView owner;

	ToggleFlagListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.projectionVisible = !owner.projectionVisible;
		AppSettings.getInstance( ).setShowProjection( owner.projectionVisible );
		owner.setProjectionVisible( owner.projectionVisible );
		AppSettings.getInstance( ).save( );
	}
}
