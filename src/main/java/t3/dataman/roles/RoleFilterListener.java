/*
 * Applies the role chosen in the filter combo. Combo index i matches entry i of the panel's
 * roleChoices, and that entry becomes selectedRole before the tree reloads; an index of -1 changes
 * nothing.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RoleFilterListener extends SelectionAdapter
{
	final UserManagerPanel panel;

	RoleFilterListener(UserManagerPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		int index = panel.roleFilter.getSelectionIndex();

		if (index >= 0)
		{
			panel.selectedRole = panel.roleChoices.get(index);
			panel.reloadTree();
		}
	}
}
