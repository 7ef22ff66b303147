package t3.utils.gui;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Control;

/**
 * Offers a fixed list of choices as completions for a field. The choices are filtered by the typed
 * text, and an accepted choice replaces the field's contents.
 */
public class ChoiceProposalAdapter extends ContentProposalAdapter {

    public ChoiceProposalAdapter(Control control, IControlContentAdapter contentAdapter, String[] choices) {
        // With no key stroke and no auto-activation characters given, the popup opens as soon as
        // any alphanumeric character is typed.
        super(control, contentAdapter, filtered(choices), null, null);
        setProposalAcceptanceStyle(PROPOSAL_REPLACE);
    }

    private static SimpleContentProposalProvider filtered(String[] choices) {
        SimpleContentProposalProvider provider = new SimpleContentProposalProvider(choices);
        // Only the choices that start with the typed text are offered.
        provider.setFiltering(true);
        return provider;
    }
}
