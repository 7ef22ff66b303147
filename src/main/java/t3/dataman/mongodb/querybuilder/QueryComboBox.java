package t3.dataman.mongodb.querybuilder;

import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Combo;

/**
 * Offers the known field names while a field name is typed into a combo. A new helper is made when
 * the names change; the old one is unregistered first.
 */
public class QueryComboBox {

	private final ContentProposalAdapter adapter;

	public QueryComboBox(Combo combo, String[] fieldNames) {
		// Filtering limits the proposals to names matching the text typed so far.
		SimpleContentProposalProvider provider = new SimpleContentProposalProvider(fieldNames);
		provider.setFiltering(true);
		// With a null key stroke and null activation characters, any typed character opens the
		// proposals.
		adapter = new ContentProposalAdapter(combo, new ComboContentAdapter(), provider, null, null);
		adapter.setPropagateKeys(true);
		// An accepted proposal replaces the whole combo text instead of being inserted at the
		// caret.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/**
	 * Stops proposing; the combo itself stays as it is.
	 */
	public void unregister() {
		adapter.setEnabled(false);
	}
}
