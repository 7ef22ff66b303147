/*
 * Maps a field's declared class to a ControlCreator and builds the matching EditorControl for a
 * FieldController. The constructor registers one anonymous creator per supported class. create
 * looks up fc.getFieldClass(), and the creator casts the parent and controller back to Composite
 * and FieldController. It returns the new control, or null when no creator is registered. char[]
 * and Path fields go through adapter factories, which wrap the controller in one of a different
 * value type before building the editor.
 */
package t3.utils.gui;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.ssh.AuthMethod;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;
import t3.utils.types.DescriptiveEnum;
import t3.utils.proxy.ProxyProtocol;

/**
 * Factory to create editors based on field class.
 */
public class ControlFactory {
    /**
     * Keys are Class objects and values are ControlCreator instances. The LinkedHashMap keeps
     * registration order. Because the field is protected, subclasses can add or replace entries,
     * and putting a class again replaces its earlier creator.
     */
    protected final Map factories = new LinkedHashMap();

    public ControlFactory() {
        factories.put(Boolean.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new BooleanControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        factories.put(String.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new TextControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        factories.put(ConnectionInfo.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new ConnectionControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        // Raw char[] fields get a PasswordControl through createPassword, which wraps the
        // controller so the editor reads and writes Password values.
        factories.put(char[].class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return PasswordControl.createPassword((Composite) composite, (FieldController) field, supplier);
            }
        });

        factories.put(Password.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new PasswordControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        // Path fields are edited as text: createPathChooser wraps the controller so the editor
        // reads and writes Strings.
        factories.put(Path.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return FileChooserControl.createPathChooser((Composite) composite, (FieldController) field, supplier);
            }
        });

        factories.put(AuthMethod.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new AuthMethodControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        // The lookup uses the exact key, so this entry serves fields whose getFieldClass() returns
        // DescriptiveEnum.class itself.
        factories.put(DescriptiveEnum.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new DescriptionEnumControl((Composite) composite, (FieldController) field, supplier);
            }
        });

        // ProxyProtocol has its own entry because TextEnumControl casts every value to
        // ProxyProtocol to get its label.
        factories.put(ProxyProtocol.class, new ControlCreator() {
            @Override
            public Object apply(Object composite, Object field, Supplier supplier) {
                return new TextEnumControl((Composite) composite, (FieldController) field, supplier);
            }
        });
    }

    public EditorControl create(Composite parent, FieldController fc, Supplier supplier) {
        // Map.get matches the class exactly and does no superclass or interface lookup. For
        // example, a field class of Integer finds no creator, so create returns null.
        ControlCreator creator = (ControlCreator) factories.get(fc.getFieldClass());
        if (creator != null)
            return (EditorControl) creator.apply(parent, fc, supplier);

        // no creator registered for the field class
        return null;
    }
}
