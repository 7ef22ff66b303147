/*
 * Pairs the set of names already in use with the name an editor starts from; the set is kept as
 * given, not copied.
 */
package t3.dataman.fieldtree;

import java.util.Set;

class NameContext
{
	final Set existingNames;
	final String defaultName;
	
	public NameContext ( Set names, String defaultName )
	{
		this.existingNames = names;
		this.defaultName = defaultName;
	}
	
	public String getDefaultName () {
		return defaultName;
	}
}
