package app.utils.connman;

import java.util.List;

/**
 * A source of connections.
 */
public interface ConnectionSource
{
	/**
	 * The list is untyped, so callers cast the elements themselves.
	 */
	List getConnections();
	
	default String getSourceName()
	{
		return this.getClass()
		           .getName();
	}
	
	/**
	 * Shared stateless instance for cases where there is no source.
	 */
	ConnectionSource EMPTY = new EmptyConnectionSource();
}
