/*
 * Describes what a privilege applies to: the whole cluster, any resource, or a database with an
 * optional collection. The setters keep these forms apart. Turning on cluster or anyResource
 * clears the other flag and both names, and a non-empty database or collection turns both flags
 * off. Outside this class, instances come from the static factories or clone.
 */
package t3.utils.roles.model;

public class Resource implements Cloneable {
	
	public static Resource clusterResource() {
		final Resource resource = new Resource();
		resource.setCluster( true );
		return resource;
	}

	public static Resource anyResourceOf() {
		final Resource resource = new Resource();
		resource.setAnyResource( true );
		return resource;
	}
	
	public static Resource of( final String db, final String collection ) {
		final Resource resource = new Resource();
		resource.setDatabase( db );
		resource.setCollection( collection );
		
		return resource;
	}
	
	
	private Resource() {
	}
	
	
	protected boolean cluster = false;
	
	protected boolean anyResource = false;
	
	protected String database = "";
	
	protected String collection = "";

	
	public boolean isCluster() {
		return this.cluster;
	}

	
	public void setCluster( final boolean cluster ) {
		this.cluster = cluster;
		if( this.cluster ) {
			this.anyResource = false;
			this.database = "";
			this.collection = "";
		}
	}
	
	
	public boolean isAnyResource() {
		return this.anyResource;
	}
	

	public void setAnyResource( final boolean anyResource ) {
		this.anyResource = anyResource;
		if( this.anyResource ) {
			this.cluster = false;
			this.database = "";
			this.collection = "";
		}
	}

	
	public String getDatabase() {
		return this.database;
	}
	
	
	public void setDatabase( final String database ) {
		// A null name is stored as an empty string, and an empty name leaves the flags as they
		// are.
		this.database = database == null ? "" : database;
		if( this.database.length() > 0 ) {
			this.cluster = false;
			this.anyResource = false;
		}
	}

	
	public String getCollection() {
		return this.collection;
	}

	
	public void setCollection( final String collection ) {
		this.collection = collection == null ? "" : collection;
		if( this.collection.length() > 0 ) {
			this.cluster = false;
			this.anyResource = false;
		}
	}
	
	/** The whole cluster, or any resource: not bound to one database. */
	public boolean isGlobal() {
		return isCluster() || isAnyResource();
	}

	/** All collections of one database. */
	public boolean isDatabase() {
		// Example: of("sales", "") is a database resource and of("sales", "orders") is not; a
		// cluster resource never is.
		return !isGlobal() && (this.collection == null || this.collection.isEmpty());
	}

	public String toShortString() {
		if( isCluster() )
			return "Cluster";
		
		if( isAnyResource() )
			return "anyResource";
		
		return String.format( "DB: \"%s\" Coll: \"%s\"", this.database, this.collection );
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// A field copy is enough, because the fields are booleans and immutable strings.
		return super.clone();
	}
}
