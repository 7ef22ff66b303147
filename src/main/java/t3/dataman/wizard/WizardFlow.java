package t3.dataman.wizard;

import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.IWizardContainer;

import t3.environment.Environment;

/**
 * Navigation wizard for finite state machines. Models are copied before use, so the caller's instances are never
 * changed. The state of the wizard itself is mutable.
 */
public class WizardFlow {

   /** The context of any page factory. */
   final Object context;

   /** Keep track of all nodes we know about so far. */
   final Map<PageFactory, WizardPageNode> pageNodes = new HashMap<>();

   /** The actual dialog where everything is displayed. */
   final WizardFlowDialog dialog;

   /** Our little wizard cog. */
   private final WizardDelegate delegate;

   /** Abort/Finish/Next interceptor for the actual dialog navigation. */
   final WizardCallbacks navigator;

   /** History of pages. Latest entry = last user action. */
   final List<PageFactory> history = new ArrayList<>();
   
   /** The initial model with which the wizard is opened. A snapshot to copy when opening a page. */
   private final Serializable initialModel;

   /** The state at which we started the entire thing. */
   private final Enum<? extends PageState> startState;

   /** Parameters. */
   final String title;

   /** If the user chooses to finish the wizard ... */
   Enum<? extends PageState> finalState;
   Serializable finalModel;

   /**
    * Convenience constructor to create a wizard with the default size.
    */
   public WizardFlow(String title,
                     Object context,
                     Enum<? extends PageState> representingStartState,
                     Serializable initialModel) {

      this(title, context, representingStartState, initialModel, defaultWidth(), defaultHeight());
   }

   /**
    * Constructor.
    */
   public WizardFlow(String title, // window title
                     Object context, // the wizard context
                     Enum<? extends PageState> representingStartState, // state at which we start
                     Serializable initialModel, // one shot user data snapshot
                     int width,
                     int height) {

      Preconditions.checkNotNull(representingStartState);
      Preconditions.checkNotNull(initialModel);
      Preconditions.checkNotNull(title);

      this.title = title;
      startState = representingStartState;
      this.initialModel = copyModel(initialModel);

      this.context = context;

      // Collects one page node per distinct non-null page provider across all constants of the
      // start state's enum; the provider is used as a map key.
      EnumSet.allOf(representingStartState.getDeclaringClass()) //
            .stream() //
            .map((ph) -> {
               // ensure State.getPageProvider() returns the same PageProvider instance each time
               PageFactory firstProvider = ph.getPageProvider();
               // The provider is a map key, so it must be the same instance on every call or
               // lookups by state would miss.
               PageFactory secondProvider = ph.getPageProvider();
               if (firstProvider != secondProvider) {
                  throw new IllegalArgumentException(
                        "The page provider needs to map to the same object instance each time the getter is called!");
               }
               return ph.getPageProvider();
            }) //
            .filter((de) -> de != null) //
            .distinct() //
            .forEach((k) -> pageNodes.put(k, new WizardPageNode(this, k)));

      navigator = new WizardNavigator(this);
      delegate = new WizardDelegate(this);

      // Creating the dialog needs the delegate and navigator, so both are built first.
      dialog = new WizardFlowDialog(this, delegate, width, height);

      // only open the dialog if there is a page to start with
      if (initHistory()) {
         dialog.open();
      }
   }

   /**
    * Returns the default height when launching the wizard based on the operating system this app is currently running
    * on.
    * 
    * @return The default height of this platform.
    */
   private static int defaultHeight() {

      // Linux gets a taller default page, 530 instead of 450, before scaling in the dialog.
      int height = 450;
      if (Environment.getSystemInfo().isLinux()) {
         height = 530;
      }

      return height;
   }

   /**
    * @return The default width.
    */
   private static int defaultWidth() {
      return 850;
   }

   /**
    * Initialize {@link #history} from {@link #initialModel}.
    * 
    * @return true if a page to start with was found
    */
   private boolean initHistory() {
      PageState state;
      WizardPageNode pn;

      // A start state with its own page is used as is; otherwise the initial model is run through
      // the state machine to find the first page.
      if (pageNodeOf((PageState) startState) != null) {
         // the start state already has a page
         state = (PageState) startState;
         pn = pageNodeOf((PageState) startState);
      } else {
         // apply initial model to the initial state and resolve for a follow-up state
         state = resolveState((PageState) startState, initialModel);

         if (state == null) {
            // no follow-up state could be resolved
            return false;
         } else {
            pn = pageNodes.get(state.getPageProvider());
            if (pn == null) {
               // A terminal state with no page finishes the wizard immediately, with the initial
               // model as the result and no dialog shown.
               if (state.isTerminal()) {
                  finalState = (Enum<? extends PageState>) state;
                  finalModel = initialModel;
               }
               return false;
            }
         }
      }

      // Each page node gets its own copy, so edits on one page never reach the snapshot or other
      // pages.
      pn.model = copyModel(initialModel);
      pn.state = state;
      // Index 0 is always the current page; history is built by inserting at the front.
      history.add(0, pn.pageKey);
      return true;
   }

   /**
    * @return The currently active page state we have reached.
    */
   final PageState currentTerminalState() {
      // Assumes history is non-empty, which holds once the dialog opened.
      WizardPageNode pn = pageNodes.get(history.get(0));
      if (pn.model != null) {
         return resolveState(pn.state, pn.model);
      } else {
         return null;
      }
   }

   // GETTER

   /**
    * @return final page state after pressing finish or null (user cancelled)
    */
   public Enum<? extends PageState> getFinalState() {
      return finalState;
   }

   /**
    * @return page set model after pressing finish or null (user cancelled)
    */
   public Serializable getFinalModel() {
      // A copy is returned so callers cannot change the stored result; copying null serializes and
      // returns null.
      return copyModel(finalModel);
   }

   // HELPER

   final void refresh() {
      IWizardContainer c = delegate.getContainer();
      c.updateButtons();
      c.updateMessage();
      c.updateTitleBar();
   }

   private WizardPageNode pageNodeOf(PageState s) {
      return s.getPageProvider() == null ? null : pageNodes.get(s.getPageProvider());
   }

   /**
    * @return Returns the page state of the given pageNode, advanced using its copy of the model, if that state has a
    *         page; null otherwise.
    *
    * @param pageNode an arbitrary page node
    */
   private PageState stateOf(WizardPageNode pageNode) {
      if (pageNode.model == null || pageNode.state == null) {
         return null;
      }
      return resolveTerminal(pageNode.state, pageNode.model);
   }

   /**
    * Resolves the next state while applying the model.
    * <p>
    * Works on a copy of the model so that states cannot change the given model.
    * 
    * @param startState the possibly non terminal state to resolve from
    * @param model      the model to apply to the process
    * @return A terminal state, a state whose page is among {@link #pageNodes}, or null.
    */
   private PageState resolveState(PageState startState, Serializable model) {
      // Page content and state transitions write into this throwaway copy, never into the node's
      // model.
      Serializable test = copyModel(model);

      // user specified start state is already associated with a page?
      PageState s = startState;
      if (pageNodeOf(s) != null) {
         PageContent pi = pageNodeOf(s).page;
         if (pi != null) {
            pi.loadModel(test);
         }
      }

      // shift until we reach a terminal state
      PageState n;
      // Advances through states without a page until a terminal state or a state with a page is
      // reached.
      do {
         n = s;
         if (n.isTerminal()) {
            // found a terminal state
            return n;
         }
         // shift
         s = s.advance(context, test);
         // A null successor or a state advancing to itself would loop forever, so resolution stops
         // with null.
         if (s == null || s == n) {
            // can't determine a final state
            return null;
         }
      } while (s.getPageProvider() == null);

      // final state not amongst our pages? Well, then they're misusing their API!
      if (pageNodes.containsKey(s.getPageProvider()) == false) {
         // Every state with a provider must have had a node built in the constructor from the same
         // enum.
         throw new IllegalStateException("State '" + s + "' does refer to unknown page '" + s.getPageProvider() + "'.");
      }

      return s;
   }

   /**
    * Like {@link #resolveState(PageState, Serializable)} but returns 'null' if the resolved state has no page.
    */
   private PageState resolveTerminal(PageState startState, Serializable model) {
      Preconditions.checkNotNull(startState);
      Preconditions.checkNotNull(model);

      PageState s = resolveState(startState, model);

      if (s == null) {
         return null;
      }
      if (pageNodeOf(s) != null) {
         return s;
      }
      return null;
   }

   /**
    * @return A serialized deep copy of the given object.
    * @param model the object to copy
    */
   private Serializable copyModel(Serializable model) {
      // Any non-serializable object inside the model fails here as IllegalStateException.
      try {
         // deep copy via a serialization round trip
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         new ObjectOutputStream(bos).writeObject(model);
         return (Serializable) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
      } catch (Exception ex) {
         throw new IllegalStateException("Could not serialize model.", ex);
      }
   }

   /**
    * @return The next page for 'from'.
    */
   final WizardPageNode nextPage(WizardPageNode from) {
      PageState s = stateOf(from);
      if (s == null) {
         return null;
      }
      return pageNodeOf(s);
   }

   /**
    * @return The previous page for 'from'.
    */
   WizardPageNode previousPage(WizardPageNode from) {
      // History index 1 is the page shown before the current one.
      if (history.size() < 2) {
         return null;
      }
      return pageNodes.get(history.get(1));
   }

   /**
    * Called when a page is no longer visible.
    */
   final void onPageHidden(WizardPageNode pageNode) {
      // update the model with the active page content
      if (pageNode.model != null) {
         pageNode.page.loadModel(pageNode.model);
      }
   }

   /**
    * Called when a page is in front and ready for user interaction.
    */
   final void onPageShown(WizardPageNode pageNode) {
      WizardPageNode top = pageNodes.get(history.get(0));
      // Showing the page below the top of history means the user went back, so the top entry is
      // dropped.
      if (previousPage(top) == pageNode) {
         // the user pressed back
         history.remove(0);
      } else if (history.get(0) != pageNode.pageKey) {

         // user has gone forward
         // create a new model copy of the top
         boolean modelExisted = pageNode.model != null;
         // The new page takes its state from resolving the previous top page, and a fresh copy of
         // that page's model.
         pageNode.state = stateOf(top);
         pageNode.model = copyModel(top.model);

         // A revisited page writes its previous inputs into the new copy; a first visit starts
         // from the predecessor's data only.
         if (modelExisted) {
            // only a page that had a model before gets to write into the new copy
            pageNode.page.loadModel(pageNode.model);
         }

         // put this page on top
         history.add(0, pageNode.pageKey);
      }

      // we have updated the model
      // push it to the page
      pageNode.page.updateModel(pageNode.model);

      // Refresh after the history update, since button enablement depends on the current top page.
      navigator.refresh();
   }
}
