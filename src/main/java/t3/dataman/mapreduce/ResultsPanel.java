/*
 * Document list view for a job's results that works like ResultsDocsView. The job's decorator adds
 * its controls to the top bar before the view-type combo, and each non-null query state gets the
 * job's duration as its timeout. On focus it updates the app window and marks the results area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.widgets.Composite;

import app.utils.QueryState;
import app.utils.docsview.DocumentListView;
import t3.utils.settings.DocsSettings;
import t3.utils.bookmark.SearchHost;
import t3.utils.gui.TabKind;

class ResultsPanel extends DocumentListView
{
    final JobPanel job;

    ResultsPanel(JobPanel job, Composite parent, SearchHost output, DocsSettings docsSettings)
    {
        super(parent, output, docsSettings);
        this.job = job;
    }

    @Override
    protected void createViewTypeCombo()
    {
        // Runs in the base constructor, before job is set: the job is the results container's
        // parent.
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
    public void onFocusGained()
    {
        super.onFocusGained();
        job.screen.updateAppWindow();
        job.screen.focusArea = TabKind.RESULTS_TAB;
    }
}
