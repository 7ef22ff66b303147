/*
 * Gives the star icon path for rows whose position in the shared connection list is below the
 * wizard's maxConnections, and null for every other row.
 */
package app.utils.connman;

import java.util.List;

class StarIconProvider implements OverlayTextProvider {

	final List connections; 
	final TopConnectionsWizardPage page; 
	
	StarIconProvider(TopConnectionsWizardPage page, List connections) {
		this.page = page;
		this.connections = connections;
	}
	
	@Override
	public String getOverlayText(Object element) {
		int idx = connections.indexOf(element);
		return (idx < page.wizardState.maxConnections) ? 
				"/t3/utils/fc/16x16/star.png" : null;
	}
	
}
