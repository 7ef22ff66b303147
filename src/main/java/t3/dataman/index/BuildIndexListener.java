/*
 * Starts an index build when the create button is pressed. Any pending JSON or partial-filter
 * edits are applied first. A re-creation is confirmed with the user. The editor's controls are
 * then disabled and progress is shown. Finally the request is passed to the application controller
 * with a callback for success and a consumer for errors.
 */
package t3.dataman.index;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BuildIndexListener extends SelectionAdapter
{

    final IndexEditor owner;


    BuildIndexListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        boolean isReIndex = false;

        // Edits in the JSON or partial-filter tab must be applied to the model before the build;
        // if applying fails, the build is abandoned and the editor is left unchanged.
        if (owner.isJsonTabSelected()) {
            boolean ok = owner.applyDefinitions();

            if (!ok) {
                return;
            }
        }
        else if (owner.isPartialTabSelected()) {
            boolean ok = owner.applyPartialFilter();

            if (!ok) {
                return;
            }
        }

        // The button's label decides the mode: "Re-create Index" marks a rebuild, which only
        // continues after the user confirms it.
        if (owner.createButton.getText().equals("Re-create Index")) {
            isReIndex = true;

            if (!owner.confirmRebuild()) {
                return;
            }
        }

        // Controls are disabled before the asynchronous request so the model cannot change while
        // the build runs. Re-enabling them is left to the success or error handler.
        owner.setEnabledState(false);
        owner.statusLabel.setText("Building index... " +
            "(You may close this tab at any time. The job will continue on the server.)");

        owner.showProgress();

        final BuildIndexCallback callback = new BuildIndexCallback(this);

        owner.appWindow.appController.createIndex(owner.connection, owner.databaseName,
            owner.collectionName, owner.model, isReIndex,
            owner.indexName, callback, (Consumer<Throwable>) error -> {
                owner.onIndexError(error);
            } );
    }
}
