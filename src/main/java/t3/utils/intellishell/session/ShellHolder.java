package t3.utils.intellishell.session;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;

import t3.utils.completion.ShellCache;
import t3.utils.shell.status.CompletionProvider;
import t3.utils.shell.status.MongoShell;

/**
 * Holds the shell session of a shell tab for the parts that read from it: code completion and the
 * collection and field names that the query builder offers. A restarted shell is handed in with
 * setSession, and the cached names start over.
 */
public class ShellHolder {

	private ShellCache collectionSource;

	private CompletionProvider completion;

	public ShellHolder(MongoShell session) {
		// Goes through setSession, so both fields are set from the start.
		setSession(session);
	}

	public void setSession(MongoShell session) {
		// The old provider is released before the new one is built. The cache is replaced, so
		// cached names start over.
		release();
		collectionSource = new ShellCache(session);
		completion = new CompletionProvider(session, collectionSource);
	}

	/** Database, collection and field names read from the shell. */
	public ShellCache getCollectionSource() {
		return collectionSource;
	}

	public ICompletionProposal[] computeProposals(String text, int offset) {
		return completion.getProposals(text, offset);
	}

	public IContextInformation[] computeInformation(String text, int offset) {
		return completion.getContextInfo(text, offset);
	}

	/**
	 * Safe to call twice. Afterwards, setSession must run before computeProposals or
	 * computeInformation, which use completion unchecked.
	 */
	public void release() {
		if (completion != null) {
			completion.release();
			completion = null;
		}
	}
}
