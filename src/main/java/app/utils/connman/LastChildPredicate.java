/*
 * Matches the connection whose license index is the last allowed slot, e.g. index 4 with a limit
 * of 5; without a limit nothing matches.
 */
package app.utils.connman;

class LastChildPredicate implements ConnectionFilter {
   final ConnectionManagerDialog manager;
   
   LastChildPredicate(ConnectionManagerDialog manager) { 
      this.manager = manager; 
   }
   
   @Override
   public boolean matches(Object element) {
      if (manager.license.isLimited() && element instanceof ConnectionBase) {
         ConnectionBase connection = (ConnectionBase)element;
         return manager.license.indexOf(connection) == manager.license.getLimit() - 1;
      }
      return false;
   }
}
