/*
 * Keeps a stack of table views sized by the path depth of their models, where depth is the number
 * of path nodes. push saves the top view's selection and pops views deeper than the new model. It
 * then reuses or replaces the view at the top, and creates and activates views only through the
 * ViewStackCallbacks. Selections are stored per model source, so moving back up can restore what
 * was selected there. close pops every view through discardView and drops the callbacks.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import t3.utils.ui.Positioned;

/**
 * Stack of table views, one per path level, which remembers the selection of each view.
 */
public final
class ViewStack implements AutoCloseable
{
    private final List<TableHandle>                     entries         = new ArrayList<>();
    /**
     * IdentityHashMap compares keys with ==, so two distinct sources that are equal still keep
     * separate selections.
     */
    private final Map <Object,List<FieldEntry>>         savedSelections = new IdentityHashMap<> ();
    private ViewStackCallbacks callbacks;

    @Override
    public void                                         close()
    {
        while (!entries.isEmpty())
            pop();

        // With the callbacks cleared, the stack must not be pushed to after close.
        callbacks = null;
    }

    public
    ViewStack (ViewStackCallbacks callbacks)
    {
        Preconditions.checkNotNull (callbacks);
        this.callbacks = callbacks;
    }

    public List<TableHandle>                            getEntries()
    {
        // A copy is returned, so callers cannot change the stack through it.
        return entries.stream().collect(Collectors.toList());
    }

    public Optional<TableHandle>                        peek()
    {
        return entries.isEmpty() ? Optional.empty() : Optional.of(entries.get(entries.size() - 1));
    }

    /**
     * Example: with three views on the stack, pushing a model with one path node pops two views.
     * The size, now one, matches the level, so the top view is reused if canReuse allows, or
     * popped and replaced. Because views were popped, the selection saved for that model's source
     * is then restored.
     */
    public void                                         push (TableViewModel snapshot)
    {
        Preconditions.checkNotNull(snapshot);

        // The selection must be saved before any pop, while the current top view still exists.
        saveSelection();
        boolean                         isChildOfCurrent = false;
        int                             level = snapshot.getPathNodes ().size();
        while (level < entries.size())
        {
            pop();
            // This flag is set only when at least one deeper view was popped, and only then is a
            // saved selection restored.
            isChildOfCurrent = true;
        }

        TableHandle                     newEntry = null;
        // Have we seen this path before at this level?
        // If so, then replace it.
        if (level == entries.size())
        {
            // keep the current view when the callbacks allow it
            if (peek().isPresent() && callbacks.canReuse(peek().get(), snapshot))
            {
                // we can reuse it so just activate it
                callbacks.activateView(peek().get());
                if (isChildOfCurrent)
                    restoreSelection();
                return;
            }
            final Positioned headerInfo = peek().isPresent() ? peek().get().getPosition() : null;
            pop();
        }

        // A new view is created when the level is greater than the stack size, or when the view at
        // the same level could not be reused.
        newEntry = callbacks.createView (snapshot);
        entries.add (newEntry);
        callbacks.activateView (newEntry);
        if (isChildOfCurrent)
            restoreSelection();
    }

    /**
     * Restores the top view's selection from the map, keyed by its model source; nothing changes
     * when no selection was saved.
     */
    private void                                        restoreSelection()
    {
        peek().ifPresent(h ->
        {
            Object          key = h.getModel().getSource();
            List<FieldEntry>  selection = savedSelections.getOrDefault(key,null);
            if (selection != null)
                h.setSelectedEntries(selection);
        });
    }

    /**
     * An empty selection removes any saved entry, so an old selection is not restored later.
     */
    public void                                         saveSelection()
    {
        peek().ifPresent(h ->
        {
            List                    sel = h.getSelectedEntries ();
            Object                  key = h.getModel().getSource();
            if (sel.isEmpty())
                savedSelections.remove (key);
            else
                savedSelections.put (key, sel);
        });
    }

    /**
     * Doing nothing on an empty stack lets close and push call this freely; each removed view is
     * handed to discardView.
     */
    private void                                        pop()
    {
        if (entries.isEmpty())
            return;

        TableHandle             snapshot = entries.remove(entries.size() - 1);
        callbacks.discardView(snapshot);
    }
}
