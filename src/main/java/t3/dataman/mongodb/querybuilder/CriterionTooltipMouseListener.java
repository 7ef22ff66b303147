/*
 * On mouse release, opens a popup anchored to the row's drag handle that shows the handle's
 * tooltip text, then makes the returned shell visible and gives it focus.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.PopupUtils;

class CriterionTooltipMouseListener extends MouseAdapter {
	final FieldCriterionEditor container;
	
	CriterionTooltipMouseListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void mouseUp(MouseEvent e) {
		Shell s = PopupUtils.showPopupForControl(
				container.getShell(),
				container.dragHandle.getToolTipText(),
				200,
				200,
				container.dragHandle);
		s.setVisible(true);
		s.setFocus();
	}
}
