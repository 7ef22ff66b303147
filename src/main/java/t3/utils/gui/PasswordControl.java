/*
 * Edits a Password value in a single-line masked text box, with a toolbar button that shows or
 * hides the characters. createControl builds the widgets during the superclass constructor; the
 * constructor then picks the mask character and applies it together with the eye icon. activate
 * fills the box from the field's Password, and save stores a new Password built from the box's
 * characters. createPassword adapts a raw char[] field by wrapping its controller in a
 * Password-typed one.
 */
package t3.utils.gui;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.FieldController;
import app.utils.OperatingSystem;
import t3.utils.crypto.Password;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Standard SWT-based password control.
 */
public class PasswordControl extends EditorControl {

    private static String eyeIconPath = "/t3/utils/fc/connman/16x16/eye.png";
    private static String blockedEyeIconPath = "/t3/utils/fc/connman/16x16/eye-blocked_tn.png";

    /**
     * An echo char of '\0' makes the Text show its characters plainly; toggleEchoChar treats it as
     * the revealed state.
     */
    private static final char NO_ECHO_CHAR = '\0';
    /**
     * Chosen per platform in the constructor: a filled circle on macOS and Windows, and '*'
     * elsewhere.
     */
    private final char echoChar;

    private Text textField;
    private ToolBar toolBar;
    private ToolItem toggleItem;

    public PasswordControl(Composite parent, FieldController fc, Supplier supplier) {
        super(parent, fc, supplier);

        if (OperatingSystem.isMac() || OperatingSystem.isWindows())
            echoChar = '\u25CF';
        else
            echoChar = '*';

        // textField and toggleItem must already be built by createControl at this point. echoChar
        // is assigned only after the super call, so the mask is applied here rather than in
        // createControl.
        toggleItem.setImage(ImageCache.getImage(eyeIconPath));
        textField.setEchoChar(echoChar);
    }

    /**
     * Clears only the widget; the field keeps its value until save runs.
     */
    public void reset() {
        textField.setText("");
    }

    @Override
    protected void createControl(Composite parent) {
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(2)
                .create());
        group.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        textField = new Text(group, SWT.SINGLE | SWT.BORDER);

        textField.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        toolBar = new ToolBar(group, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.swtDefaults()
                .align(SWT.RIGHT, SWT.CENTER)
                .grab(false, false)
                .create());

        toggleItem = new ToolItem(toolBar, SWT.PUSH);
        toggleItem.addSelectionListener(new PasswordToggleListener(this));

    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    /**
     * For example, while masked, a click sets '\0' and shows the blocked-eye icon; the next click
     * restores echoChar and the eye icon.
     */
    final void toggleEchoChar() {
        if (textField.getEchoChar() == NO_ECHO_CHAR) {
            textField.setEchoChar(echoChar);
            toggleItem.setImage(ImageCache.getImage(eyeIconPath));
        } else {
            textField.setEchoChar(NO_ECHO_CHAR);
            toggleItem.setImage(ImageCache.getImage(blockedEyeIconPath));
        }
    }

    @Override
    public void activate() {
        // Expects get() to return a Password. Its characters are handed as a char[] straight to
        // setTextChars.
        Password password = (Password) get();
        password.acceptChars((Consumer<char[]>) textField::setTextChars);
    }

    /**
     * The Password is built from the char[] that getTextChars returns.
     */
    @Override
    public void save() {
        set(new Password(textField.getTextChars(), true));
    }

    public static PasswordControl createPassword(Composite parent, final FieldController original, Supplier supplier) {
        // The wrapper exposes the char[] field as a Password. The setter unpacks the chars through
        // acceptChars into the original field, and the getter wraps the stored array in a new
        // Password on each read.
        FieldController pc = new FieldController(Password.class, new BiConsumer<Object, Password>() {

            @Override
            public void accept(Object owner, Password value) {
                value.acceptChars(new Consumer<char[]>() {

                    @Override
                    public void accept(char[] chars) {
                        original.set(owner, chars);
                    }
                });
            }
        }, new Function<Object, Password>() {

            @Override
            public Password apply(Object owner) {
                return new Password((char[]) original.get(owner));
            }
        }, original.getFieldName());

        return new PasswordControl(parent, pc, supplier);
    }
}
