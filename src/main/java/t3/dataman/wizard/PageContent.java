package t3.dataman.wizard;

import java.io.Serializable;

public interface PageContent {

   /**
    * The title of this page or null.
    */
   public String getTitle();

   /**
    * Model has been set onto this page, either for display purposes or to restore data from an earlier visit of this
    * page.
    */
   public void updateModel(Serializable model);

   /**
    * Called if this page has to copy its data into the given model. This is really a fixture to prevent pages from
    * writing into the model while hidden.
    *
    * @param model the model to write into
    */
   public void loadModel(Serializable model);
}
