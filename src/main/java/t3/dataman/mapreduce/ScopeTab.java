/*
 * Stage tab for the global scope of a map-reduce job. Its header holds a description, an info
 * toolbar and a "Use scope" checkbox, above an editor loaded from a template resource.
 * collectParameters puts the editor text into the "scope" parameter only when it passes JSON
 * syntax validation; otherwise it returns one error. On activation, focus goes to the editor when
 * the tab is checked and to the checkbox otherwise.
 */
package t3.dataman.mapreduce;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TextUtils;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ScopeTab extends ParametersTab
{
    protected CodeEditor scopeEditor;
    final MapReduceTab parent;

    public ScopeTab(MapReduceTab parent)
    {
        super(parent);
        this.parent = parent;

        // buildUi runs after super(parent) has set checked to true, so the checkbox starts
        // selected.
        buildUi(this);
        tabItem.setToolTipText("Set a global scope for all functions");
    }

    @Override
    public Image getIcon()
    {
        return ImageCache.getImage("/t3/utils/fc/16x16/globe_place.png");
    }

    @Override
    public String getPlainTitle()
    {
        return "Global scope";
    }

    protected void buildUi(Composite parent)
    {
        // headers
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayout(LayoutBuilder.fillDefaults().numColumns(4).create());
        header.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        Label funDescription = new Label(header, SWT.NONE);
        funDescription.setText("Set scope parameter:");
        SwtUtils.createToolBar(header, TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/scope_info.txt"));
        createCheckbox(header, "Use scope");

        scopeEditor = createEditor(parent);
        scopeEditor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        // The template is set before the document listener is attached; setScopeText calls
        // refreshScope itself.
        setScopeText(TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/scope_template.txt"));
        scopeEditor.getDocument().addDocumentListener(new ScopeDocumentListener(this));
        scopeEditor.addTextFocusListener(new ScopeEditorFocusListener(this));
    }

    @Override
    protected List collectParameters(Map parameters)
    {
        List errors = new ArrayList(1);
        String error = parent.mapReduceService.validateJsonSyntax(scopeEditor.getText());
        if (error == null)
        {
            parameters.put("scope", scopeEditor.getText());
        }
        else
        {
            // Example error: "[Global scope] " followed by the validator's message; the scope
            // parameter is then left unset.
            errors.add("[" + getPlainTitle() + "] " + error);
        }
        return errors;
    }

    public void refreshScope()
    {
        StringBuilder params = new StringBuilder();

        String scopeValue = scopeEditor.getText().trim();
        if (!scopeValue.isEmpty())
        {
            params.append(scopeValue);
        }
    }

    public void setScopeText(String text)
    {
        scopeEditor.setText(text);
        refreshScope();
    }

    @Override
    public void onActivated(boolean activity)
    {
        super.onActivated(activity);
        if (activity)
        {
            if (isChecked())
            {
                scopeEditor.getViewer().getControl().setFocus();
            }
            else
            {
                // The checkbox is set by createCheckbox in buildUi, so it is non-null once the
                // constructor has finished.
                checkbox.setFocus();
            }
        }
    }
}
