/*
 * Paint listener that defers work until the panel first paints: it starts the page's monitor
 * thread, refreshes the discovered fields, then removes itself so later paints do nothing.
 */
package app.utils.export;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

class PaintOnce implements PaintListener {
		
		final Composite panel;
		final ExportFieldsPage owner;

		PaintOnce(ExportFieldsPage exportFieldsPage, Composite panel) {
			this.owner = exportFieldsPage;
			this.panel = panel;
		}

		@Override
		public void paintControl (PaintEvent pe) {
			owner.startMonitorThread();
			owner.refreshDiscoveredFields();
			panel.removePaintListener(this);
		}
	}
