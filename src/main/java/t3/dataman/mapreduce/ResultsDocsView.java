/*
 * Documents panel that shows a map-reduce job's results and is tied to its JobPanel. The job
 * inserts its own controls into the top bar, and each query result is stamped with the job's
 * duration. The panel builds no toolbar and limits the context menu to copy, expand, collapse and
 * refresh actions. On focus it reports the results area to the screen.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import app.utils.QueryState;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentsPanel;
import app.utils.connman.MongoConnection;
import t3.utils.settings.DocsSettings;
import t3.utils.bookmark.SearchHost;
import t3.utils.gui.TabKind;

class ResultsDocsView extends DocumentsPanel
{
    final JobPanel job;

    ResultsDocsView(JobPanel job, Composite parent, SearchHost output, MongoConnection conn2,
                    DocsSettings docsSettings)
    {
        super(parent, output, conn2, docsSettings);
        this.job = job;
    }

    @Override
    protected void createViewTypeCombo()
    {
        // The job decorator adds its controls to the top bar before the base class fills it with
        // the view-type combo, so they come first. This runs in the base constructor, before job
        // is set: the job is the results container's parent.
        ((JobPanel) getParent().getParent()).decorator.accept(topBar);
        super.createViewTypeCombo();
    }

    @Override
    public void onResult(QueryState queryState, boolean resetCache)
    {
        if (queryState != null)
        {
            queryState.setTimeout(job.getDuration());
        }

        super.onResult(queryState, resetCache);
    }

    @Override
    protected void createToolBar()
    {
    }

    @Override
    protected void buildContextMenu(Menu menu, DocsViewFeatures features)
    {
        // Only the copy, expand, collapse and refresh settings are taken from the caller; document
        // editing, pasting and adding are always off.
        DocsViewFeatures newFeatures = new DocsViewFeatures(true) ;
        newFeatures.setCopyValue(features.isCopyValue());
        newFeatures.setCopyMultiple(features.isCopyMultiple());
        newFeatures.setExpand(features.isExpand());
        newFeatures.setExpandRecursive(features.isExpandRecursive());
        newFeatures.setCollapse(features.isCollapse());
        newFeatures.setRefresh(features.isRefresh());
        newFeatures.setUpdateRemoveDialog(false);
        newFeatures.setPasteDocument(false);
        newFeatures.setAddDoc(false);
        super.buildContextMenu(menu, newFeatures);
    }

    @Override
    public void onFocusGained()
    {
        // The app window is updated before the focus area is set to results.
        super.onFocusGained();
        job.screen.updateAppWindow();
        job.screen.focusArea = TabKind.RESULTS_TAB;
    }
}
