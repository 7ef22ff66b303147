package t3.dataman.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Shows the stats tooltip of the node under the resting pointer, and closes it when the pointer
 * leaves the tree.
 */
class HoverTrackListener extends MouseTrackAdapter {
	final ConnectionTreePane pane;

	HoverTrackListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseHover(MouseEvent e) {
		// The hover event is handed over whole; mouse entry alone does nothing, only a hover shows
		// the tooltip.
		pane.showStatsTooltip(e);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		pane.closeStatsTooltip();
	}
}
