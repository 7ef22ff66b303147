package t3.dataman.roles;

import com.google.common.base.Function;

import t3.utils.roles.model.UserStore;

/**
 * Guava function that receives the loaded UserStore. It re-enables the controls, swaps in the
 * store, and rebuilds the tree and the filter.
 */
class UsersLoadCallback implements Function<UserStore, Object>
{
	final UserManagerPanel panel;
	
	UsersLoadCallback(UserManagerPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	public Object onUsersLoaded(UserStore result)
	{
		panel.userTree.setEnabled(true);
		panel.addButton.setEnabled(true);
		panel.editButton.setEnabled(true);
		panel.dropButton.setEnabled(true);
		panel.directory = result;
		panel.reloadTree();
		// The tree reloads with the old selectedRole first. If refreshRoleFilter then resets that
		// role to "<any>", it reloads the tree again.
		panel.refreshRoleFilter();
		return null;
	}

	@Override
	public Object apply(UserStore input)
	{
		return onUsersLoaded(input);
	}
}
