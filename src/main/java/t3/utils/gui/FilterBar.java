package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A one-line bar above a view: it shows the text of the view's filter, and on Enter hands the
 * edited text to the filter and the result to the view.
 */
public class FilterBar extends Composite {

    /**
     * What the bar edits: the text shown, a hint for an empty text, and how a text becomes a
     * result.
     */
    public interface Filter<T> {
        String getText();

        String getHint();

        T apply(String text);
    }

    private final Text text;
    /**
     * Does nothing until bind is called, so Enter on an unbound bar is ignored.
     */
    private Runnable applyAction = () -> {
    };

    public FilterBar(Composite parent) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 2;
        setLayout(layout);
        Label label = new Label(this, SWT.NONE);
        label.setText("Fields:");
        text = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Enter fires DefaultSelection. The cancel icon fires it too, with detail ICON_CANCEL, so
        // that also applies the current text.
        text.addListener(SWT.DefaultSelection, event -> applyAction.run());
    }

    /**
     * Shows the filter's text and hint; Enter applies the edited text and passes the result on.
     */
    public <T> void bind(Filter<T> filter, Consumer<T> onApply) {
        // Setting the text only when it differs avoids a needless Modify event and keeps the
        // user's caret in place.
        if (!filter.getText().equals(text.getText())) {
            text.setText(filter.getText());
        }
        text.setMessage(filter.getHint());
        // Each bind replaces the earlier action, so only the last filter and consumer receive
        // Enter. The text is read when Enter is pressed, not when bind runs.
        applyAction = () -> onApply.accept(filter.apply(text.getText()));
    }
}
