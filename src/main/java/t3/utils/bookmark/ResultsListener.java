/*
 * Writes each result list the model publishes into the popup's table, which also reselects a row
 * and updates the model's selection.
 */
package t3.utils.bookmark;

import java.util.List;

import org.eclipse.swt.widgets.Table;

class ResultsListener implements QueryListener
{
	final Table table;
	final SearchPopup popup;

	ResultsListener( SearchPopup popup, final Table table )
	{
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void onResults( List<? extends Object> rows )
	{
		popup.fillTable( rows, table );
	}
}
