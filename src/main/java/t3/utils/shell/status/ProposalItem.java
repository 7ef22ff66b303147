/*
 * Completion proposal that delegates applying, selection, image, context information and the plain
 * display string to a wrapped JFace CompletionProposal. It keeps its own styled display string and
 * two sort keys that CompletionProvider's comparator reads.
 */
package t3.utils.shell.status;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

class ProposalItem  implements ICompletionProposal, ICompletionProposalExtension4, ICompletionProposalExtension6 {

	private StyledString styledDisplay;
	private final CompletionProposal proposal;
	/**
	 * Index of the entry's kind in the type order; a lower value sorts first.
	 */
	private final int itemRank;
	/**
	 * Sum of matched character positions, not a count; a lower value sorts first.
	 */
	private final int matchCount;

	public ProposalItem(StyledString styledDisplay, int typeRank, int matchCount, CompletionProposal proposal) {
		this.itemRank = typeRank;
		this.matchCount = matchCount;
		this.proposal = proposal;
		this.styledDisplay = styledDisplay;
	}

	/**
	 * @return proposal rank from type of element.
	 */
	public int getTypeRank() {
		return itemRank;
	}

	/**
	 * @return  proposal matching prefix rank.
	 */
	public int getMatchCount() {
		return matchCount;
	}

	@Override
	public void apply(IDocument document) {
		proposal.apply(document);
	}

	@Override
	public Point getSelection(IDocument document) {
		return proposal.getSelection(document);
	}

	@Override
	public String getAdditionalProposalInfo() {
		return proposal.getAdditionalProposalInfo();
	}

	@Override
	public String getDisplayString() {
		// The wrapped proposal's display string, which CompletionProvider sets to the container
		// name, not the styled name.
		return proposal.getDisplayString();
	}

	@Override
	public Image getImage() {
		return proposal.getImage();
	}

	@Override
	public IContextInformation getContextInformation() {
		return proposal.getContextInformation();
	}

	@Override
	public boolean isAutoInsertable() {
		// Always true, so content assist may insert this proposal on its own when it is the only
		// one.
		return true;
	}

	@Override
	public StyledString getStyledDisplayString() {
		// The styled name with its signature suffix and highlighted matches, as built by
		// CompletionProvider.
		return styledDisplay;
	}
}
