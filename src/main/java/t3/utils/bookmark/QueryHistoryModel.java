/*
 * Query model over the saved query history. refresh indexes every unnamed history entry under the
 * tokens of its key, and QueryHistoryListener ranks entries against the tokenized query text. The
 * table shows each entry's display string; the preview shows that string run through the
 * formatter.
 */
package t3.utils.bookmark;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collection;
import java.util.stream.Collectors;

import t3.utils.editor.formatting.JsonFormatter;
import t3.utils.operations.SerialExecutor;
import t3.utils.ranking.DelimitedTokenizer;
import t3.utils.ranking.KeywordRanker;

class QueryHistoryModel extends AbstractQueryModel
{
	KeywordRanker historyIndex = new KeywordRanker( );
	DelimitedTokenizer keyBuilder = new DelimitedTokenizer( );
	SerialExecutor executor = new SerialExecutor( );
	private JsonFormatter formatter = new JsonFormatter( 4 );

	@Override
	public String getDialogTitle( )
	{
		return "Search Query History:";
	}

	@Override
	public String getItemLabel( Object i )
	{
		return labelOf( ( SavedQuery ) i );
	}

	public String queryTextOf( SavedQuery query )
	{
		return query.toDisplayString( );
	}

	@Override
	public String getItemText( Object i )
	{
		return queryTextOf( ( SavedQuery ) i );
	}

	@Override
	public void refresh( )
	{
		// Entries with a name are left out, so only unnamed history is searchable. Each entry is
		// paired with the tokens of its toKey().
		Collection<SimpleEntry<SavedQuery, Collection<String>>> queries = SavedQuery.getHistory( ).//
				stream( ).filter( x -> !x.hasName( ) )//
				.map( x -> new SimpleEntry<>( x, keyBuilder.tokenize( x.toKey( ) ) ) )//
				.collect( Collectors.toList( ) );
		historyIndex.index( queries );
	}

	public QueryHistoryModel( CollectionView owner, String currentQuery, JsonFormatter f )
	{
		// Fires before any listener is added, so this change reaches no one; the popup fires again
		// once its table is ready.
		setQueryString( currentQuery );
		// Replaces the formatter built in the field initializer.
		this.formatter = f;
		addListener( new QueryHistoryListener( this, owner ) );
	}

	public String labelOf( SavedQuery query )
	{
		return formatter.format( query.toDisplayString( ) );
	}
}
