/*
 * Runs an analysis when the run button is pressed. It validates the owner's query panel, records
 * usage telemetry, switches to the progress panel and passes the query settings and source node to
 * the controller.
 */
package app.solrinia.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.model.DbNode;
import app.utils.TextUtils;
import t3.utils.stats.Telemetry;

class RunAnalysisListener extends SelectionAdapter {
    final DbNode config;
    final AnalysisTab owner;

    RunAnalysisListener(AnalysisTab owner, DbNode config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // An invalid query panel stops the run before telemetry is recorded or the panels change.
        if (!owner.queryPanel.isValid())
            return;

        // Telemetry records only whether the query and filter are non-blank, never their text.
        Telemetry.INSTANCE.logRanAnalysisInSolriNia(owner.queryPanel.getSamplingMethod().toString(),
                owner.queryPanel.getSampleSize(), owner.queryPanel.getSampleLimit(),
                !TextUtils.isEmptyObjectOrBlank(owner.queryPanel.getQuery()),
                !TextUtils.isEmptyObjectOrBlank(owner.queryPanel.getFilter()));

        // The progress panel is shown before generation starts, so the toolbar is disabled before
        // the first progress update can arrive.
        owner.showProgressPanel();
        owner.analysisController.startGeneration(
                owner,
                owner.getShell(),
                config,
                owner.queryPanel.getQuery(),
                owner.queryPanel.getFilter(),
                owner.queryPanel.getSamplingMethod(),
                owner.queryPanel.getSampleSize(),
                owner.queryPanel.getSampleLimit());
    }
}
