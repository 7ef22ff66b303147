/*
 * Erase listener registered by FocusCellBorderHighlighter. For items painted as selected, it looks
 * up the cell at the erased column in the focused cell's row and either draws the focus border or
 * passes the cell to paintOtherCell.
 */
package app.utils.docsview;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Erase listener used to draw the highlighted cell border.
 */
class BorderPaintListener implements Listener {

  final FocusCellBorderHighlighter highlighter;

  BorderPaintListener(FocusCellBorderHighlighter highlighter) {
    this.highlighter = highlighter;
  }

  @Override
  public void handleEvent(Event event) {
    // Items not painted as selected get no custom drawing.
    if((event.detail & SWT.SELECTED) > 0) {
      ViewerCell cell = highlighter.getFocusCell();
      if(cell == null) {
        return;
      }
      final ViewerRow row = cell.getViewerRow();
      // Assert.isNotNull throws AssertionFailedException when the row is null.
      Assert.isNotNull(row, "Internal structure invalid. Item without associated row is not possible.");
      ViewerCell itemCell = row.getCell(event.index);
      if(cell != null && itemCell.equals(cell)) {
        highlighter.drawFocusBorder(event, itemCell);
      } else {
        highlighter.paintOtherCell(event, itemCell);
      }
    }
  }
}
