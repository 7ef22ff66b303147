/*
 * Base composite for the rows of a projection group. It holds the owning group panel. Its defaults
 * describe an empty, unchecked row with an empty expression, and refresh and setChecked do nothing
 * unless a subclass overrides them.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ProjectionPanel extends Composite
{
	
	/** The group panel that holds this panel. */
	protected FilterGroupPanel container;
	
	public ProjectionPanel(Composite parent, FilterGroupPanel filterGroup)
	{
		super(parent, SWT.NONE);
		this.container = filterGroup;
	}
	
	
	void refreshItems()
	{
		return;
	}
	
	public boolean isEmpty()
	{
		return true;
	}
	
	public String toExpression()
	{
		return "";
	}
	
	public boolean isChecked()
	{
		return false;
	}
	
	public void setChecked(boolean checked)
	{
		return;
	}
}
