/*
 * Callback that receives a loaded role list, optionally narrows it to built-in roles, and hands it
 * to the panel. It then selects the earlier role again, and apply always returns null.
 */
package t3.dataman.roles;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

import t3.utils.roles.model.Role;
import t3.utils.roles.model.RoleType;

class RoleListCallback implements Function {

	final UserFilter filter;
	final Role previousSelection;
	final RolesPanel panel;

	RoleListCallback(RolesPanel panel, UserFilter filter, Role previousSelection) {
		this.panel = panel;
		this.filter = filter;
		this.previousSelection = previousSelection;
	}

	public Void filterAndSelect(List list) {
		
		// With the BUILTIN filter, only roles whose type is RoleType.BUILTIN are kept. ALL and
		// USER pass the list through unchanged.
		if (filter.equals(UserFilter.BUILTIN)) {
			
			List tmp = new ArrayList();
			for (Role r : (List<Role>) list) {
				if (r.getType().equals(RoleType.BUILTIN)) {
					tmp.add(r);
				}
			}
			list = tmp;
			
		}

		panel.setRoles(list);

		// Reselect the previously selected role, if it is still listed.
		if (previousSelection != null) {
			for (Role role : (List<Role>) panel.roles) {
				// Matches on name plus database rather than object identity, so a role that was
				// reloaded as a new object is still found.
				if (role.getName().equals(previousSelection.getName())
						&& role.getDatabase().equals(previousSelection.getDatabase())) {
					panel.tableViewer.setSelection(new StructuredSelection(role));
					break;
				}
			}
		}

		return null;
	}

	@Override
	public Object apply(Object roleList) {
		return filterAndSelect((List) roleList);
	}
}
