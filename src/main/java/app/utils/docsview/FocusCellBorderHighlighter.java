/*
 * Highlights the focused cell of a column viewer with a double border. The constructor registers a
 * BorderPaintListener on the control's erase events, which calls back into drawFocusBorder;
 * focusCellChanged redraws both the new and the previously focused cell so the border appears in
 * one and disappears from the other, then remembers the new cell.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Border Cell Highlighter for ViewerCell.
 */
public class FocusCellBorderHighlighter extends FocusCellHighlighter {

  /**
   * Last focused cell, kept so its area can be repainted when focus moves.
   */
  private ViewerCell focusedCell = null;

  public FocusCellBorderHighlighter(ColumnViewer viewer) {
    super(viewer);
    registerPaintListener(viewer);
  }

  final void drawFocusBorder(Event event, ViewerCell cell) {
    GC gc = event.gc;
    Rectangle rect = event.getBounds();
    // draw a double rectangle over the paint area.
    gc.drawRectangle(rect.x, rect.y, rect.width, rect.height);
    // The inner rectangle is inset by 2 pixels per side: bounds (0, 0, 100, 20) give (2, 2, 96,
    // 16).
    gc.drawRectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);
    // unset selected flag, we already handled the background.
    event.detail = event.detail & ~SWT.SELECTED;
  }

  final void paintOtherCell(Event event, ViewerCell cell) {
    // Intentionally empty; called by BorderPaintListener for cells without focus.
  }

  private void registerPaintListener(ColumnViewer viewer) {
    BorderPaintListener listener = new BorderPaintListener(this);
    viewer.getControl().addListener(SWT.EraseItem, listener);
  }

  protected Color getSelectedCellBackgroundColor(ViewerCell cell) {
    return null;
  }

  protected Color getSelectedCellForegroundColor(ViewerCell cell) {
    return null;
  }

  @Override
  protected void focusCellChanged(ViewerCell cell) {
    super.focusCellChanged(cell);
    if(cell != null) {
      Rectangle bounds = cell.getBounds();
      // Column 0 redraws from the control's left edge: bounds x 20 and width 80 give start 0 and
      // width 100; other columns use their own x and width.
      int startX = cell.getColumnIndex() == 0 ? 0 : bounds.x;
      int endX = cell.getColumnIndex() == 0 ? bounds.x + bounds.width : bounds.width;
      cell.getControl().redraw(startX, bounds.y, endX, bounds.height, true);
    }

    // to restore normal colors in the previously selected cell
    if(this.focusedCell != null) {
      Rectangle previousBounds = this.focusedCell.getBounds();
      int startX = this.focusedCell.getColumnIndex() == 0 ? 0 : previousBounds.x;
      int endX = this.focusedCell.getColumnIndex() == 0 ? previousBounds.x + previousBounds.width : previousBounds.width;
      this.focusedCell.getControl().redraw(startX, previousBounds.y, endX, previousBounds.height,
              true);
    }
    this.focusedCell = cell;
  }
}
