/*
 * Callback for a User result: apply casts its argument to User and closes the owner dialog, unless
 * the owner's roles table is already disposed, in which case nothing happens.
 */
package t3.dataman.roles;

import com.google.common.base.Function;

import t3.utils.roles.model.User;

class RefreshIfAlive implements Function {

    RefreshIfAlive(UserEditDialog owner) {
        this.owner = owner;
    }

    public Void refreshTree(User result) {
        if (owner.rolesTable.isDisposed()) {
            return null;
        }
        owner.closeDialog();
        return null;
    }

    final UserEditDialog owner;
    
    @Override
    public Object apply(Object value) {
        return refreshTree ((User)value);
    }
}
