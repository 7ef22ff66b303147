/*
 * Holds the query text, the current selection and a set of listeners, and turns each change into a
 * listener callback passed through a replaceable dispatcher. Setting the query fires
 * onQueryChanged, setting the selection fires onSelectionChanged, and publishResults fires
 * onResults. confirmSelection fires onConfirm when something is selected, then fires onClose.
 * Every public method is synchronized on the model.
 */
package t3.utils.bookmark;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public abstract class AbstractQueryModel implements QueryModel
{
	private String queryString;

	private Object selected;

	/**
	 * A HashSet, so adding the same listener twice keeps one copy, and the order of callbacks is
	 * not fixed.
	 */
	private Set<QueryListener> listeners = new HashSet<>( );

	/**
	 * Runs each notification. The default runs it at once on the calling thread; SearchPopup swaps
	 * in one that queues it on the UI thread.
	 */
	private Consumer<Runnable> dispatcher;

	public AbstractQueryModel( )
	{
		setDispatcher( null );
	}

	final synchronized void setDispatcher( Consumer<Runnable> dispatcher )
	{
		this.dispatcher = dispatcher;
		// A null argument restores inline running, so dispatcher is never null after construction.
		if( dispatcher == null )
		{
			this.dispatcher = ( r ) -> r.run( );
		}
	}

	@Override
	public final synchronized void addListener( QueryListener l )
	{
		listeners.add( l );
	}

	@Override
	public final synchronized String getQueryString( )
	{
		return queryString;
	}

	@Override
	public final synchronized void publishResults( List<? extends Object> results )
	{
		// The runnable reads the listener set when it runs, so with a queued dispatcher it also
		// reaches listeners added after this call.
		dispatcher.accept( ( ) -> listeners.forEach( l -> l.onResults( results ) ) );
	}

	@Override
	public final synchronized void setQueryString( String q )
	{
		this.queryString = q;
		fireQueryChanged( );
	}

	public final synchronized void fireQueryChanged( )
	{
		dispatcher.accept( ( ) -> listeners.forEach( l -> l.onQueryChanged( ) ) );
	}

	@Override
	public final synchronized void setSelected( Object selected )
	{
		this.selected = selected;
		dispatcher.accept( ( ) -> listeners.forEach( x -> x.onSelectionChanged( ) ) );
	}

	@Override
	public final synchronized Object getSelected( )
	{
		return selected;
	}

	final synchronized void confirmSelection( )
	{
		if( getSelected( ) != null )
		{
			// getSelected is read again when the runnable runs, not at the check above.
			dispatcher.accept( ( ) -> listeners.forEach( x -> x.onConfirm( getSelected( ) ) ) );
		}
		// onClose fires even with no selection, so close listeners are notified on every confirm.
		close( );
	}

	public final synchronized void close( )
	{
		dispatcher.accept( ( ) -> listeners.forEach( x -> x.onClose( ) ) );
	}
}
