package t3.utils.aj.query;

/**
 * A query read from shell text or built in the program: the database, the collection and the chain
 * of method calls made on it, such as find({...}).sort({...}).limit(5). A null database means the
 * current database of the session.
 */
public class FilterEntry implements Cloneable
{
	private String databaseName;
	private String collectionName;
	private MethodChain chain;

	public FilterEntry(String databaseName, String collectionName, MethodChain chain)
	{
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		// A null chain becomes an empty one, so the chain is never null and the other methods use
		// it without checks.
		this.chain = chain != null ? chain : new MethodChain();
	}

	public String getDatabaseName()
	{
		return databaseName;
	}

	/**
	 * Sets the database when the query names none, as for a query typed against the session's
	 * current database.
	 */
	public void setDefaultDatabase(String databaseName)
	{
		// A database already named in the query is kept.
		if(this.databaseName == null){
			this.databaseName = databaseName;
		}
	}

	public String getCollectionName()
	{
		return collectionName;
	}

	/**
	 * database.collection
	 */
	public String getNamespace()
	{
		// A null database gives the text "null.collection", so call setDefaultDatabase first when
		// the query names none.
		return databaseName + "." + collectionName;
	}

	public MethodChain getChain()
	{
		return chain;
	}

	public FilterEntry addCall(MethodCall call)
	{
		chain.append(call);
		return this;
	}

	public FilterEntry addCall(String name, Object... arguments)
	{
		return addCall(new MethodCall(name, arguments));
	}

	/**
	 * The latest call of that name, or null.
	 */
	public MethodCall getCallByName(String name)
	{
		return chain.getByName(name);
	}

	/**
	 * The call made on the collection itself, such as find or aggregate: the latest call named
	 * like the first call of the chain; null for an empty chain.
	 */
	public MethodCall getCurrentCall()
	{
		// For find({a:1}).limit(5) this is the find call. If a later find followed, that later one
		// would be taken.
		return chain.isEmpty() ? null : chain.getByName(chain.get(0).getName());
	}

	/**
	 * Argument index of the latest call of that name when it is of type cls, else null.
	 */
	public Object getParameter(String callName, int index, Class cls)
	{
		MethodCall call = getCallByName(callName);
		return call != null ? call.getArgumentAs(index, cls) : null;
	}

	/**
	 * True while the chain still lacks its find call, which the text form and the cursor then
	 * supply as an empty find.
	 */
	protected boolean hasFindCall()
	{
		return getCallByName("find") == null;
	}

	protected boolean isValid()
	{
		// Needs a collection and at least one call.
		return collectionName != null && !chain.isEmpty();
	}

	protected FilterEntry copyAsFilter() throws CloneNotSupportedException
	{
		// The clone is shallow, so the chain is copied: calls added to the copy leave this chain
		// unchanged.
		FilterEntry copy = (FilterEntry) super.clone();
		copy.chain = chain.copyChain();
		return copy;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return copyAsFilter();
	}

	/**
	 * Shell form of the query: db.getCollection("name"). followed by the calls.
	 */
	@Override
	public String toString()
	{
		return "db.getCollection(\"" + collectionName + "\")." + (chain.isEmpty() ? "" : chain.toString());
	}
}
