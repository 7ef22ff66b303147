/*
 * Contract between a search popup and its data source: query text, selection, published results,
 * listeners, and the title and per-item strings the popup shows.
 */
package t3.utils.bookmark;

import java.util.List;

public interface QueryModel
{

	void publishResults( List<? extends Object> results );

	void refresh( );

	void addListener( QueryListener l );

	String getQueryString( );

	void setQueryString( String q );

	void setSelected( Object selected );

	Object getSelected( );

	String getDialogTitle( );

	String getItemLabel( Object i );

	String getItemText( Object i );
}
