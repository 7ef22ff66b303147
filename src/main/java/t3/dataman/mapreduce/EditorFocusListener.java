/*
 * When a stage tab's code editor gains focus, asks the owning map-reduce screen to update the
 * application window.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusListener extends FocusAdapter
{
    final ParametersTab parent;

    EditorFocusListener(ParametersTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        parent.parent.updateAppWindow();
    }
}
