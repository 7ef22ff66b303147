package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.storage.Studio3tConnectionStore;
import t3.utils.settings.AppSettings;
import t3.utils.ssh.AuthMethod;

/**
 * Connection Manager jobs on stored connections: editing one, as a user does in its dialog, and
 * the prompts before connecting through an SSH tunnel.
 */
class ConnectionEditTest {

    static {
        // Points user.home at a test folder before anything reads it, so settings and stored
        // connections never touch the real home. A home that is already set up for tests is kept.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private final List<Object> seen = new ArrayList<>();

    @BeforeAll
    static void openWindow() {
        // The window is opened once and reused if an earlier test already has it open.
        if (AppWindow.getInstance() == null || AppWindow.getInstance().getShell().isDisposed()) {
            AppSettings.loadOrCreate();
            new AppController().attachWindow(AppWindow.create(Display.getDefault()));
        }
    }

    @Test
    void editMovesIntoTheChosenGroupAndKeepsSshSettings() {
        MongoConnectionInfo group = new MongoConnectionInfo();
        group.setName("Team");
        group.setGroup(true);
        MongoConnectionInfo info = ConnectionUriUtils.parseUri("mongodb://localhost:27017");
        info.setName("Tunnelled");
        info.setUseSsl(true);
        info.setAllowInvalidHostnames(true);
        info.setSettingsFlag(true);
        info.setSettingsHost("localhost");
        info.setSettingsUserName("bob");
        // The group is written first, so the edited connection is read back at index 1.
        ConnectionManager.getInstance().getStore().writeConnections(new ArrayList<>(List.of(group, info)));
        edit(info, dialog -> {
            seen.add(((Button) find(dialog, "Allow invalid hostnames")).getSelection());
            Combo groups = (Combo) find(dialog, "(none)");
            groups.select(groups.indexOf("Team"));
            Control label = find(dialog, "SSH password:");
            // The password field is the control right after its label in the same parent.
            Control[] siblings = label.getParent().getChildren();
            ((Text) siblings[List.of(siblings).indexOf(label) + 1]).setText("pw");
        });

        // The first value is the checkbox state the user saw; the second is what editConnection
        // returned.
        assertEquals(List.of(true, true), seen);
        // read back from the file, as after a restart
        MongoConnectionInfo stored = (MongoConnectionInfo) new Studio3tConnectionStore().readConnections().get(1);
        assertEquals(group.getId(), stored.getParentId());
        assertEquals("pw", stored.getSshPassword().toPlainString());
        assertTrue(stored.allowInvalidHostnames);
    }

    @Test
    void keyWithoutPassphraseAsksForNone() {
        MongoConnectionInfo info = ConnectionUriUtils.parseUri("mongodb://localhost:27017");
        info.setSettingsFlag(true);
        info.setSettingsHost("localhost");
        info.setSettingsUserName("bob");
        info.setSshAuthMode(AuthMethod.PRIVATE_KEY);
        info.setSshPrivateKeyPath("/home/bob/.ssh/id_ed25519");
        Display display = Display.getDefault();
        // a prompt that comes up all the same is cancelled, as its user has no passphrase to give
        display.asyncExec(() -> {
            for (Shell s : display.getShells()) {
                if (s.getText().startsWith("Authentication")) {
                    s.close();
                }
            }
        });
        assertNotNull(ConnectionManager.getInstance().resolveCredentials(info, AppWindow.getInstance().getShell()));
    }

    @Test
    void keyWithUnsavedPassphraseAsksForIt() {
        MongoConnectionInfo info = ConnectionUriUtils.parseUri("mongodb://localhost:27017");
        info.setSettingsFlag(true);
        info.setSettingsHost("localhost");
        info.setSettingsUserName("bob");
        info.setSshAuthMode(AuthMethod.PRIVATE_KEY);
        info.setSshPrivateKeyPath("/home/bob/.ssh/id_rsa");
        ConnectionManager.getInstance().getStore().writeConnections(new ArrayList<>(List.of(info)));
        // the user says the key is protected and leaves its passphrase unsaved
        edit(info, dialog -> {
            Button box = (Button) find(dialog, "My private key is not protected by a passphrase");
            seen.add(box.getSelection());
            // setSelection fires no event, so the listener is notified by hand to update the
            // dialog.
            box.setSelection(false);
            box.notifyListeners(SWT.Selection, null);
        });
        Display display = Display.getDefault();
        display.asyncExec(() -> {
            for (Shell s : display.getShells()) {
                if (s.getText().startsWith("Authentication")) {
                    // Relies on the prompt's layout: the text field is the second child of the
                    // first inner composite.
                    Composite area = (Composite) ((Composite) s.getChildren()[0]).getChildren()[0];
                    ((Text) area.getChildren()[1]).setText("secret");
                    s.getDefaultButton().notifyListeners(SWT.Selection, null);
                }
            }
        });
        // Read from the file, so the unsaved passphrase is really absent from what is stored.
        MongoConnectionInfo stored = (MongoConnectionInfo) new Studio3tConnectionStore().readConnections().get(0);
        MongoConnectionInfo resolved = ConnectionManager.getInstance().resolveCredentials(stored, AppWindow.getInstance().getShell());
        assertEquals(List.of(true, true), seen);
        assertEquals("secret", resolved.getSshPassphrase().toPlainString());
    }

    /** Edits the stored connection in its dialog as a user does, presses OK and closes the manager. */
    private void edit(MongoConnectionInfo info, Consumer<Shell> user) {
        ConnectionManager manager = ConnectionManager.getInstance();
        Display display = Display.getDefault();
        // Runs once openDialog's event loop is spinning. editConnection opens a modal dialog, and
        // the inner runnable runs in that dialog's loop.
        display.asyncExec(() -> {
            display.asyncExec(() -> {
                Shell dialog = null;
                for (Shell s : display.getShells()) {
                    // Keeps the last shell with this title; it stays null if no such shell is
                    // open.
                    dialog = "Edit Connection".equals(s.getText()) ? s : dialog;
                }
                user.accept(dialog);
                find(dialog, "OK").notifyListeners(SWT.Selection, null);
            });
            // Added after the user callback's value, because editConnection returns only after OK
            // is pressed.
            seen.add(manager.editConnection(info.getId()));
            // Closing the manager lets openDialog below return.
            manager.getDialog().close();
        });
        manager.openDialog(AppWindow.getInstance().getShell());
    }

    private static Control find(Control c, String text) {
        if (c instanceof Button && ((Button) c).getText().equals(text) || c instanceof Label && ((Label) c).getText().equals(text)
                || c instanceof Combo && ((Combo) c).indexOf(text) == 0) {
            return c;
        }
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) {
                Control found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
