/*
 * Callbacks for query model events. Each method defaults to doing nothing, so implementers
 * override only what they need.
 */
package t3.utils.bookmark;

import java.util.List;

public interface QueryListener
{
	default void onClose( )
	{}

	default void onSelectionChanged( )
	{}

	default void onConfirm( Object o )
	{}

	default void onResults( List<? extends Object> res )
	{}

	default void onQueryChanged( )
	{}
}
