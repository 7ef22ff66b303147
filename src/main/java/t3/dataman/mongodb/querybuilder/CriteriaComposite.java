package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** The base composite for entries of the sort panel; subclasses override the hooks below. */
public class CriteriaComposite extends Composite
   {
   /**
    * The sort panel that owns this entry.
    */
   protected SortPanel panel;


   public CriteriaComposite(Composite parent, SortPanel panel)
      {
      super(parent, SWT.NONE);
      this.panel = panel;
      }


   /** To be overridden in subclasses. */
   void refreshFieldNames()
      {
      }


   /** To be overridden in subclasses. */
   public boolean isEmpty()
      {
      return true;
      }


   /** To be overridden in subclasses. */
   public String toJsonFragment()
      {
      return "";
      }


   /** To be overridden in subclasses. */
   public boolean hasCustomValue()
      {
      return false;
      }


   /** To be overridden in subclasses. */
   public void setIncluded(boolean included)
      {
      }

   }
