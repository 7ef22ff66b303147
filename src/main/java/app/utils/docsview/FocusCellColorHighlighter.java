package app.utils.docsview;

import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import app.utils.OperatingSystem;
import t3.utils.gui.ColorUtils;

/**
 * Paints the focused table cell with custom colors through an EraseItem listener instead of the
 * native selection.
 */
public class FocusCellColorHighlighter
   extends FocusCellHighlighter
{
   private Color highlightColor;

   public FocusCellColorHighlighter(ActionTableViewer viewer)
   {
      super(viewer);
      
      addPaintListener(viewer);
      
      // The muted selection color is computed only on Windows; elsewhere highlightColor stays null
      // and paintCell uses gray instead.
      if (OperatingSystem.isWindows())
      {
         highlightColor =
            ColorUtils.getMutedColor(
               Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
      }
   }

   final void paintFocusCell(Event event, ViewerCell cell)
   {
      // On macOS nothing is painted and the native drawing is left alone.
      if (OperatingSystem.isMac())
         return;

      // Extract information about the cell.
      GC gc = event.gc;
      Color bg = cell.getItem().getDisplay().getSystemColor(
         SWT.COLOR_LIST_SELECTION);

      Color fg = cell.getItem().getDisplay().getSystemColor(
         SWT.COLOR_LIST_SELECTION_TEXT);

      // Paint the focus cell with the list selection colors.
      gc.setBackground(bg);
      gc.setForeground(fg);
      gc.fillRectangle(event.getBounds());

      // Keep the native selection background from being drawn.
      event.detail &= ~SWT.SELECTED;
   }

   final void paintCell(Event event, ViewerCell cell)
   {
      // Extract information about the cell.
      GC gc = event.gc;

      // Paint the cell using either the muted selection color or grey.
      if (OperatingSystem.isWindows())
         gc.setBackground(highlightColor);
      else
         gc.setBackground(event.display.getSystemColor(SWT.COLOR_GRAY));

      // Paint with foreground color.
      gc.setForeground(cell.getViewerRow().getForeground(cell.getColumnIndex()));
      // Fills only the cell bounds.
      gc.fillRectangle(cell.getBounds());

      // Keep the native selection background from being drawn.
      event.detail &= ~SWT.SELECTED;
   }

   private void addPaintListener(ActionTableViewer viewer)
   {
      // Create a paint listener.
      CellPaintListener paintListener =
         new CellPaintListener(this, viewer);

      // Attach the paint listener.
      viewer.getControl().addListener(SWT.EraseItem, paintListener);
   }

   @Override
   protected void focusCellChanged(ViewerCell oldCell,
      ViewerCell newCell)
   {
      // Inform about the old cell change.
      super.focusCellChanged(oldCell, newCell);

      // Redraw the holder of the old cell.
      if (oldCell != null)
      {
         // Calculate the update region.
         Rectangle bounds = oldCell.getBounds();
         // Old cell area is redrawn so its highlight is erased; one extra pixel above covers the
         // row edge.
         int x = 0;
         int w = 0;

         // The first column is redrawn from the left edge of the control.
         if (oldCell.getColumnIndex() ==
            0)
         {
            // Calculate the bounds x.
            x = 0;

            // Calculate the bounds width.
            w = bounds.x + bounds.width;
         }
         else
         {
            // Calculate the bounds x.
            x = bounds.x;

            // Calculate the bounds width.
            w = bounds.width;
         }

         // Redraw the updated cell area.
         oldCell.getControl().redraw(x, bounds.y - 1,
            w, bounds.height + 1, true);
      }

      // Redraw the holder of the new cell.
      if (newCell != null)
      {
         // Calculate the update region.
         Rectangle bounds = newCell.getBounds();
         // Same region rule for the new cell, so its highlight is painted fresh.
         int x = 0;
         int w = 0;

         // The first column is redrawn from the left edge of the control.
         if (newCell.getColumnIndex() ==
            0)
         {
            // Calculate the bounds x.
            x = 0;

            // Calculate the bounds width.
            w = bounds.x + bounds.width;
         }
         else
         {
            // Calculate the bounds x.
            x = bounds.x;

            // Calculate the bounds width.
            w = bounds.width;
         }

         // Redraw the updated cell area.
         newCell.getControl().redraw(x, bounds.y - 1,
            w, bounds.height + 1, true);
      }
   }
}
