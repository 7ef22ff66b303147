/*
 * Function callback that casts its argument to User and closes the owning UserEditDialog, but only
 * while that dialog's roles table has not been disposed.
 */
package t3.dataman.roles;

import com.google.common.base.Function;

import t3.utils.roles.model.User;

class ReloadIfAlive implements Function {
    final UserEditDialog owner;

    ReloadIfAlive(UserEditDialog owner) {
        super();

        this.owner = owner;
    }

    public Void reloadTree(User result) {
        if (this.owner.rolesTable.isDisposed()) {
            return null;
        }

        this.owner.closeDialog();
        return null;
    }

    @Override
    public Object apply(Object value) {
        return this.reloadTree((User)value);
    }
}
