/*
 * Keeps one checkbox and the chart dialog's working selection in step: each click sets or clears
 * the bit at the chart's id to match the box's checked state.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ChartButtonListener extends SelectionAdapter
{

final StatusChart series;
final Button      button;
final ChartSelectDialog dialog;

ChartButtonListener( ChartSelectDialog dialog, StatusChart series, Button button )
{
	this.dialog = dialog;
	this.series = series;
	this.button = button;
}



@Override
public void widgetSelected( SelectionEvent e )
{
	dialog.selected.set( series.id, button.getSelection() );
}


}
