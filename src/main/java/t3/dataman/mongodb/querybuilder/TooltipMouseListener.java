/*
 * On mouse-up over the drag handle, opens a popup through PopupUtils for that label, showing its
 * tooltip text and passing the numbers 200 and 200. The returned shell is then made visible and
 * given focus.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.PopupUtils;

class TooltipMouseListener extends MouseAdapter
{
	final Label tooltipLabel;
	final ProjectionFieldPanel fieldPanel;
	
	TooltipMouseListener(ProjectionFieldPanel panel, Label tooltipLabel)
	{
		this.fieldPanel = panel;
		this.tooltipLabel = tooltipLabel;
	}
	
	@Override
	public void mouseUp(MouseEvent event)
	{
		String tooltip = tooltipLabel.getToolTipText();
		Shell shell = PopupUtils.showPopupForControl(fieldPanel.getShell(), tooltip, 200, 200, tooltipLabel);
		shell.setVisible(true);
		shell.setFocus();
	}
}
