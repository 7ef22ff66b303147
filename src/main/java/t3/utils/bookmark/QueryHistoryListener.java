/*
 * Connects the history model to the view. Each query change ranks the indexed history on the
 * model's serial executor and publishes the ranked queries. A confirmed item is passed to the
 * view's configureExport.
 */
package t3.utils.bookmark;

import java.util.List;
import java.util.stream.Collectors;

class QueryHistoryListener implements QueryListener
{
	final CollectionView owner;
	final QueryHistoryModel model;

	QueryHistoryListener( QueryHistoryModel model, CollectionView owner )
	{
		this.model = model;
		this.owner = owner;
	}

	public void onItemChosen( SavedQuery cpv )
	{
		owner.configureExport( cpv );
	}

	@Override
	public void onQueryChanged( )
	{
		// Read on the calling thread, so the background task ranks the text as it was when the
		// change fired.
		String query = model.getQueryString( );
		model.executor.submit( ( ) -> {
			List<SavedQuery> rows = ( ( List<?> ) model.historyIndex.rank( model.keyBuilder.tokenize( query ) ) ).stream( )//
					.map( x -> ( SavedQuery ) x ).collect( Collectors.toList( ) );
			model.publishResults( rows );
		} );
	}

	@Override
	public void onConfirm( Object o )
	{
		onItemChosen( ( SavedQuery ) o );
	}
}
