/*
 * Supplies the dialog with the field controllers to show for a SQL dialect, and the dialect
 * selects one of them through its visit method. There are two fixed lists. The general list holds
 * host, user, password and database and is returned from the first, second and fourth slots. The
 * schema list holds host, schema user, role, password and service name and is returned from the
 * third.
 */
package t3.veltavio.connman;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import db.veltavio.ValueProvider;
import app.utils.FieldController;

final class DialogFieldLists implements ValueProvider {

    /**
     * Built from the dialog's static controllers when this object is created, so those controllers
     * must already be initialised. Both lists are unmodifiable and shared by every caller.
     */
    private final List connectionFields = 
            Collections.unmodifiableList(Arrays.asList(new FieldController[]{
                SqlConnectionDialog.hostField,
                SqlConnectionDialog.userField,
                SqlConnectionDialog.passwordField,
                SqlConnectionDialog.databaseField}));
    private final List schemaFields =
            Collections.unmodifiableList(Arrays.asList(new FieldController[] {
        SqlConnectionDialog.hostField,
        SqlConnectionDialog.schemaUserField,
        SqlConnectionDialog.roleField,
        SqlConnectionDialog.passwordField,
        SqlConnectionDialog.serviceNameField
    }));

    public List getHostFields() {
        return connectionFields;
    }

    public List getDriverFields() {
        return connectionFields;
    }

    public List getSchemaFields() {
        return schemaFields;
    }

    public List getUrlFields() {
        return connectionFields;
    }

    @Override
    public Object getFourth() {
        return getUrlFields();
    }

    @Override
    public Object getThird() {
        return getSchemaFields();
    }

    @Override
    public Object getSecond() {
        return getDriverFields();
    }

    @Override
    public Object getFirst() {
        return getHostFields();
    }
}
