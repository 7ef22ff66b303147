/*
 * Drives DocumentListView and DocsTreeView, either inside a full main window or on a bare shell.
 * The tests cover exporting a 70-document result, showing a group whose first document is an array
 * in both the tree and the table, disposing the tree's fonts when the window closes, routing F3 to
 * viewJson, and keeping several items selected after multi-select is switched off and on again.
 * Listeners are replaced by dynamic proxies that answer false to boolean methods and null to
 * everything else.
 */
package app.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

import app.utils.docsview.tableview.TableHandle;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentGroup;
import t3.dataman.actions.AppWindow;
import t3.dataman.aggregation.AggregationCompositeTest;
import t3.dataman.mongodb.app.AppController;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.r.DocumentConverter;
import t3.utils.settings.AppSettings;

/**
 * A list of documents that a shell command printed, in its result view in the main window: all of
 * them exported.
 */
class DocumentListViewTest {

    static {
        // Same redirect of user.home into target/test-home as in the other UI tests, skipped when
        // it is already in place.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private final Display display = Display.getDefault();

    @Test
    void exportsEveryDocumentOfAShellResultList() throws Exception {
        // Settings are loaded first, because the view is built with a documents view taken from
        // AppSettings.getInstance().
        AppSettings.loadOrCreate();
        AppWindow window = AppWindow.create(display);
        new AppController().attachWindow(window);
        // a result view of documents that a shell command printed, as the shell tab makes one
        ClosableTab tab = window.tabFolder.addItem(window.tabFolder.getActiveFolder(), SWT.NONE, 0, true);
        DocumentListView view = new DocumentListView(window.tabFolder.getActiveFolder(), window.app,
            AppSettings.getInstance().getDefaultDocumentsView());
        tab.setControl(view);
        window.tabFolder.selectItem(tab);
        List<Object> documents = new ArrayList<>();
        // Seventy documents of the form {qty: i} are converted with an empty second argument and
        // handed to the view in one call.
        for (int i = 0; i < 70; i++) {
            documents.add(DocumentConverter.toDocument(new BasicDBObject("qty", i), ""));
        }
        view.setDocuments(documents);

        // The count that the helper returns for the view's export must equal all 70 documents set
        // above.
        assertEquals(70, AggregationCompositeTest.export(view::exportDocuments));
        window.getShell().dispose();
    }

    @Test
    void showsEveryDocumentOfAGroupWhoseFirstIsAnArray() throws Exception {
        AppSettings.loadOrCreate();
        AppWindow window = AppWindow.create(display);
        new AppController().attachWindow(window);
        DocumentListView view = new DocumentListView(window.tabFolder.getActiveFolder(), window.app,
            AppSettings.getInstance().getDefaultDocumentsView());
        DocumentGroup group = DocumentGroup.empty();
        // The array document is added first, so the group starts with an ArrayDocument that holds
        // an ArrayNode named Values, and the plain document follows it.
        group.addDocument(new ArrayDocument(new ArrayNode("Values", 3)));
        group.addDocument(DocumentConverter.toDocument(new BasicDBObject("qty", 1), ""));
        view.view.setDocuments(group);

        // Both views must show both documents: two tree items, and two rows of field values in the
        // table model.
        assertEquals(2, view.view.getTreeView().getTree().getItemCount());
        // The final get() expects the table view to hold a model at this point.
        assertEquals(2, view.view.getTableView().tableHost.peek().map(TableHandle::getModel).get().getFieldValues().size());
        window.getShell().dispose();
    }

    @Test
    void closingTheWindowFreesTheTreeViewFonts() throws Exception {
        AppSettings.loadOrCreate();
        AppWindow window = AppWindow.create(display);
        new AppController().attachWindow(window);
        DocumentListView view = new DocumentListView(window.tabFolder.getActiveFolder(), window.app,
            AppSettings.getInstance().getDefaultDocumentsView());
        // The tree is kept before the window is disposed, so that its font fields can be checked
        // afterwards.
        DocsTreeView tree = view.view.getTreeView();
        window.getShell().dispose();

        // All four fonts must be disposed; a single one left open fails the check.
        assertTrue(tree.boldFont.isDisposed() && tree.boldItalicFont.isDisposed()
            && tree.italicFont.isDisposed() && tree.italicFontAlt.isDisposed());
    }

    @Test
    void f3OnTheTreeViewsTheDocumentJson() throws Exception {
        AppSettings.loadOrCreate();
        List<String> calls = new ArrayList<>();
        // The proxy records each listener call by method name and answers false to boolean methods
        // and null to all others, so the tree can call any listener method.
        DocsViewListener controller = (DocsViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DocsViewListener.class}, (p, m, a) -> {
                calls.add(m.getName());
                return m.getReturnType() == boolean.class ? false : null;
            });
        Shell shell = new Shell(display);
        DocsTreeView tree = new DocsTreeView(shell, controller, null, null, false);
        DocsViewFeatures features = new DocsViewFeatures(false);
        // With viewJson turned on in the features, F3 is expected to call viewJson and nothing
        // else.
        features.setViewJson(true);
        Event event = new Event();
        event.widget = tree.getTree();
        event.keyCode = SWT.F3;
        // Calls made while the tree was being built are dropped, so only the calls caused by the
        // key event are compared.
        calls.clear();
        tree.handleKeyEvent(new KeyEvent(event), features);
        shell.dispose();

        assertEquals(List.of("viewJson"), calls);
    }

    @Test
    void multiSelectTurnedOnAgainKeepsSeveralItemsSelected() {
        DocsViewListener controller = (DocsViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DocsViewListener.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        Shell shell = new Shell(display);
        DocsTreeView tree = new DocsTreeView(shell, controller, null, null, true);
        TreeItem[] items = {new TreeItem(tree.getTree(), SWT.NONE), new TreeItem(tree.getTree(), SWT.NONE)};
        // Multi-select is turned off and then on again before the items are selected, to check
        // that turning it back on restores multiple selection.
        tree.setMultiSelect(false);
        tree.setMultiSelect(true);
        tree.getTree().setSelection(items);
        Event event = new Event();
        event.item = items[1];
        // A selection event on the second item acts like a click, and afterwards both items must
        // still be selected.
        tree.getTree().notifyListeners(SWT.Selection, event);
        int selected = tree.getTree().getSelectionCount();
        shell.dispose();

        assertEquals(2, selected);
    }
}
