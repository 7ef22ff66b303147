package t3.dataman.mongodb.querybuilder;

/**
 * Callbacks the query, projection and sort panels use to report edits, drags and confirmation to
 * the query builder that owns them.
 */
public interface QueryBuilderHost
{
	public void layoutContent();
	public void confirm();
	
	public void setDragging(boolean dragging);
	public boolean isDragging();
	
	public String[] getFieldNames();
	public void fireChanged();
	
	/**
	 * Does nothing unless an implementation overrides it.
	 */
	default public void clearAll() {}
}
