/*
 * Supplies column comparisons for the connection table sorter: columns 1 to 3 compare by name,
 * describe(false) text and type name, and column 0 is not sortable.
 */
package app.utils.connman;

import t3.utils.tablecolumns.RowMatcher;

class ColumnSorter implements RowMatcher {
   final ConnectionTableView table;
   
   ColumnSorter(ConnectionTableView table) {
      super();
      this.table = table;
   }

   @Override
   public boolean accepts(int column) {
      return column >= 1 && column <= 3;
   }

   /**
    * Any column outside 1 to 3 compares as equal and leaves row order as it is; string comparisons
    * are case-sensitive.
    */
   public int compareByColumn(int col, ConnectionBase c1, ConnectionBase c2) {
      switch (col) {
         case 1:
            return c1.getName().compareTo(c2.getName());
         case 2:
            return c1.describe(false).compareTo(c2.describe(false));
         case 3:
            return c1.getTypeName().compareTo(c2.getTypeName());
      }
      return 0;
   }

   @Override
   public int compare(int col, Object o1, Object o2) {
      return compareByColumn(col, (ConnectionBase)o1, (ConnectionBase)o2);
   }
}
