package app.utils.connman;

import java.util.Collections;
import java.util.List;

final class EmptyConnectionSource implements ConnectionSource
{
	@Override
	public List getConnections() { return Collections.emptyList(); }
	
	/**
	 * The name is empty, not the class name.
	 */
	@Override
	public String getSourceName() { return ""; }
}
