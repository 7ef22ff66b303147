package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Enter runs the query from the first page; Down arrow opens the history search on the typed text.
 */
class QueryKeyListener extends KeyAdapter
{
	final CollectionView owner;

	QueryKeyListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void keyPressed( KeyEvent e )
	{
		if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR )
		{
			// The second argument is 0, so the query always restarts at the first page.
			owner.onPageRefresh( owner.pageSize, 0 );
		}
		else if( e.keyCode == SWT.ARROW_DOWN )
		{
			owner.openHistorySearch( owner.queryBox.getText( ) );
		}
	}
}
