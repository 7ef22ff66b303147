/*
 * When a results control gains focus, records the results tab as the focus area of the job's
 * screen.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ResultsFocusListener extends FocusAdapter
{
    final JobPanel job;

    ResultsFocusListener(JobPanel job)
    {
        this.job = job;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        job.screen.focusArea = TabKind.RESULTS_TAB;
    }
}
