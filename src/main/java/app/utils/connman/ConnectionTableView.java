/*
 * Builds a four-column connection table inside a TablePanel: a color tile, the name, a server
 * description and the security type, with weighted widths, column sorting, select-all on Ctrl or
 * Command+A and an optional thick line under chosen rows. Callers plug in a RowLinePredicate for
 * the lines and an OverlayTextProvider for text drawn on the tile; either may stay null, which
 * turns that feature off. The createTable override sets the tableControl and tableViewer fields
 * that refresh and the helper classes read, and finishes by hooking listeners.
 */
package app.utils.connman;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.OperatingSystem;
import t3.utils.tablecolumns.TableSorter;
import t3.utils.ui.SwtUtils;

public class ConnectionTableView extends TablePanel {
   private RowLinePredicate linePredicate;
   /**
    * Package-visible so IconLabelProvider can read it for each row; null means no overlay text.
    */
   OverlayTextProvider textProvider;
 
   public ConnectionTableView(Composite parent) {
      super(parent);
   }

   public ConnectionTableView(Composite parent, boolean showBorder) {
      super(parent, showBorder);
   }

   public ConnectionTableView(Composite parent, boolean quoteFontNames, boolean quoteMimeTypes, boolean showBorder) {
      super(parent, quoteFontNames, quoteMimeTypes, showBorder);
   }
   
   public void setLinePredicate(RowLinePredicate predicate) {
      this.linePredicate = predicate;
   }
   
   public void setTextProvider(OverlayTextProvider textProvider) {
      this.textProvider = textProvider;
   }
   
   /**
    * Returns quietly when the panel or table is disposed or the viewer is not built yet, so
    * calling it before createTable or after disposal does nothing.
    */
   public void refresh() {
      if (this.isDisposed())
         return;
      
      if (this.tableViewer == null || this.tableControl.isDisposed())
         return;

      this.tableViewer.refresh();
   }
   
   @Override
   protected void createTable(Composite parent, int flags) {
      this.tableControl = new Table(parent, flags);
      this.tableControl.setHeaderVisible(true);
      if (OperatingSystem.isWindows())
         this.tableControl.setLinesVisible(false);
      else
         this.tableControl.setLinesVisible(true);
      TableColumn cName;
      TableColumn cServer;
      TableColumn cSecure;
      // ColumnSorter addresses columns by index, so index 0 must stay the untitled icon column and
      // 1 to 3 the name, server and security columns.
      TableColumn cIcon = new TableColumn(this.tableControl, SWT.NONE);
      cName = new TableColumn(this.tableControl, SWT.NONE);
      cName.setText("Name");
      cServer = new TableColumn(this.tableControl, SWT.NONE);
      cServer.setText("DB Server");
      cSecure = new TableColumn(this.tableControl, SWT.NONE);
      cSecure.setText("Security");
      
      TableColumnLayout layout = new TableColumnLayout();
      // Weights are relative: 2 + 20 + 15 + 25 = 62, so the name column gets about a third (20/62)
      // of the width.
      layout.setColumnData(cIcon, new ColumnWeightData((this.tableControl.getStyle() & SWT.CHECK) > 0 ? 2 : 2));
      layout.setColumnData(cName, new ColumnWeightData(20));
      layout.setColumnData(cServer, new ColumnWeightData(15));
      layout.setColumnData(cSecure, new ColumnWeightData(25));
      
      this.tableViewer = new TableViewer(this.tableControl);
      // With ArrayContentProvider the viewer expects its input to be an array or collection of
      // rows.
      this.tableViewer.setContentProvider(new ArrayContentProvider());

      final TableViewerColumn colIcon = new TableViewerColumn(this.tableViewer, cIcon);
      final TableViewerColumn colName = new TableViewerColumn(this.tableViewer, cName);
      final TableViewerColumn colServer = new TableViewerColumn(this.tableViewer, cServer);
      final TableViewerColumn colSecure = new TableViewerColumn(this.tableViewer, cSecure);

      // The Name column shows the server icon and name, the DB Server column shows describe(), and
      // the Security column shows the key icon and type name.
      colIcon.setLabelProvider(new IconLabelProvider(this));
      colName.setLabelProvider(new TableViewNameLabelProvider(this));
      colServer.setLabelProvider(new TableViewServerLabelProvider(this));
      colSecure.setLabelProvider(new TableViewSecurityLabelProvider(this));

      // PaintItem fires once per cell, so the line is drawn across each column in turn and
      // together forms a full-width underline.
      this.tableControl.addListener(SWT.PaintItem, (event) -> {
         TableItem item = (TableItem)event.item;
         if (this.linePredicate != null && this.linePredicate.shouldDrawLine(item.getData())) { 
            int width = this.tableControl.getColumn(event.index).getWidth();
            int lineWidth = event.gc.getLineWidth();
            // Scaled for display density; the previous line width is restored afterwards so later
            // painting on the same GC is unaffected.
            event.gc.setLineWidth(SwtUtils.scaleY(4));
            event.gc.drawLine(event.x, event.y + event.height, event.x + width, event.y + event.height);
            event.gc.setLineWidth(lineWidth);
         }
      });
       
      // Sorting by column
      new TableSorter(tableViewer, new ColumnSorter(this));
      
      // TableColumnLayout must be the layout of the table's parent for the column weights to take
      // effect.
      parent.setLayout(layout);
      this.hookListeners();
   }
 
   @Override
   protected void hookListeners() {
      this.getTable().addKeyListener(new SelectAllKeyListener(this));
   }
}
