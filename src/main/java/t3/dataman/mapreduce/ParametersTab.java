/*
 * Base for map-reduce stage tabs that hold a code editor and an optional enable checkbox. Each tab
 * registers itself in the parent's tabs map under getPlainTitle(), first closing any tab already
 * registered under that title. It removes itself from the map when its tab item is disposed. The
 * checked flag drives the tab label, and checkbox and editor listeners report focus and
 * modification back to the parent MapReduceTab.
 */
package t3.dataman.mapreduce;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.editor.CodeEditor;
import t3.utils.ui.SwtUtils;

/**
 * Stage tab that is registered in the parent map by getPlainTitle(), so there is at most one tab per
 * title.
 */
public abstract class ParametersTab extends MapReduceInnerTab
{
    protected boolean checked = true;
    protected Button checkbox;

    final MapReduceTab parent;

    public ParametersTab(MapReduceTab parent)
    {
        super(parent, parent.topTabFolder);
        this.parent = parent;

        // getPlainTitle() runs here inside the super constructor, so subclasses must return it
        // without relying on their own fields.
        if (parent.tabs.containsKey(getPlainTitle()))
        {
            Logger.error("MapReduceTab: " + getPlainTitle() + ": Opening a new tab while the other still exists");
            ParametersTab old = (ParametersTab) parent.tabs.get(getPlainTitle());
            old.close();
        }
        parent.tabs.put(getPlainTitle(), this);
        tabItem.addDisposeListener(e -> unregister());

        // The checkbox does not exist yet, so this call only sets the tab label.
        setChecked(true);
    }

    protected CodeEditor createEditor(Composite content)
    {
        CodeEditor editor = new CodeEditor(content, SWT.NONE, 25);
        editor.addTextFocusListener(new EditorFocusListener(this));
        // Any edit marks the parent as modified.
        editor.addTextModifyListener(e -> parent.setModified(true));
        return editor;
    }

    protected abstract List collectParameters(Map parameters);

    private void unregister()
    {
        // The two-argument remove deletes the entry only while it still maps to this tab, so
        // disposing a replaced tab leaves its successor registered.
        if (parent.tabs.remove(getPlainTitle(), this))
        {
            Logger.debug(getPlainTitle() + " was removed from the map<String, ParametersTab>");
        }
    }

    public abstract Image getIcon();

    /**
     * Updates the flag, the checkbox when one exists, and the tab label; unchecking the scope tab
     * relabels it "Global scope [disabled]".
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;

        if (checkbox != null)
        {
            checkbox.setSelection(checked);
        }
        tabItem.setText(getTitle());
    }

    public boolean isChecked()
    {
        return this.checked;
    }

    protected Button createCheckbox(Composite parent, String title)
    {
        checkbox = SwtUtils.createCheckbox(parent);
        checkbox.setText(title);
        checkbox.setSelection(isChecked());
        checkbox.addSelectionListener(new CheckboxSelectionListener(this));
        checkbox.addFocusListener(new CheckboxFocusListener(this));
        checkbox.addSelectionListener(new CheckboxStageSelectionListener(this));
        return checkbox;
    }

    public abstract String getPlainTitle();

    @Override
    public String getTitle()
    {
        // A disposed tab returns a fixed marker, so getPlainTitle() is not called on it.
        return isDisposed() ?
                "(disposed)" :
                getPlainTitle() + (isChecked() ? "" : " [disabled]");
    }
}
