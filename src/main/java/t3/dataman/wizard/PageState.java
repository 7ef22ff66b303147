package t3.dataman.wizard;

import java.io.Serializable;

public interface PageState {

   /**
    * Evaluates the successor of this state for the given model.
    * <p>
    * Implement this method and transit to another state depending on model values.
    * 
    * @return The next state based on the current state or null if none could be found.
    */
   default PageState advance(Object context, Serializable model) {
      // Default null means no successor, which makes resolution stop with no result.
      return null;
   }

   /**
    * @return The page provider of this state, null if it has no page.
    */
   default PageFactory getPageProvider() {
      // Must return the same instance on every call, or the wizard rejects the enum.
      return null;
   }

   /**
    * @return true when the wizard can finish in this state.
    */
   default boolean isTerminal() {
      return false;
   }
}
