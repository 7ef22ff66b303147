/*
 * Drop-down editor for the connection role. It labels each choice with SysRole.getDisplayString,
 * so NONE shows as "default" and every other role shows its constant name.
 */
package t3.veltavio.connman;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.gui.EnumControl;

class RoleField extends EnumControl {

    final SqlConnectionDialog owner;

    RoleField(SqlConnectionDialog parent, Composite composite,
            FieldController field, Supplier extractors) {
        super(composite, field, extractors);
        this.owner = parent;
    }

    protected String formatRole(SysRole role) {
        return role.getDisplayString();
    }

    @Override
    protected String getLabel(Enum roleValue) {
        // The cast holds because the field this control edits is typed SysRole.
        return formatRole((SysRole) roleValue);
    }

}
