/*
 * Marks for a drawn line only the row at index maxConnections - 1, so with a limit of three only
 * the third row (index 2) gets it.
 */
package app.utils.connman;

import java.util.List;

class TopConnectionFilter implements RowLinePredicate {

	final List connections; 
	final TopConnectionsWizardPage page;
	
	TopConnectionFilter(TopConnectionsWizardPage page, List connections) {
		this.page = page;
		this.connections = connections;
	}
	
	@Override
	public boolean shouldDrawLine(Object element) {
		return connections.indexOf(element) == (page.wizardState.maxConnections-1);
	}
	
}
