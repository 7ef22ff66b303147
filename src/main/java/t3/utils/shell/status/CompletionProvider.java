/*
 * Turns completion candidates from the engine at a cursor offset into sorted, styled JFace
 * proposals. The nested engine returns a CompletionSet of symbol entries. matchPositions keeps
 * only entries whose name matches the typed prefix in camel-case fashion, and also gives the
 * characters to highlight. Each surviving entry becomes a ProposalItem wrapping a
 * CompletionProposal. The list is sorted by type rank, then by the sum of matched positions, then
 * by collated display text. Icons, colours and stylers live in static fields that are built on the
 * first detailed request and shared by all instances.
 */
package t3.utils.shell.status;

import com.google.common.base.Strings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.pmw.tinylog.Logger;

import t3.utils.gui.ImageCache;
import t3.utils.completion.CompletionSet;
import t3.utils.completion.ShellCache;
import t3.utils.completion.SymbolEntry;

public class CompletionProvider {

	/**
	 * Finds the candidate symbols; this class only filters, styles and sorts what it returns.
	 */
	private final t3.utils.completion.CompletionProvider engine;

	public CompletionProvider(MongoShell shellProcess) {
		// Builds a new ShellCache over the same shell for the engine to use.
		this(shellProcess, new ShellCache(shellProcess));
	}

	public CompletionProvider(MongoShell shellProcess, ShellCache shellCache) {
		this.engine = new t3.utils.completion.CompletionProvider(shellProcess, shellCache);
	}

	public void release() {
		if (engine != null)
			engine.release();
	}

	public void setShellProcess(MongoShell shellProcess) {
		engine.setShell(shellProcess);
	}

	/**
	 * Always asks for details, so icons, colours and documentation are filled in.
	 */
	public ICompletionProposal[] getProposals(String input, int offset) {
		return computeProposals(input, offset, true);
	}

	/**
	 * Returns an empty array when the engine yields no set. With includeDetails false, images and
	 * documentation are null and the icon and colour tables are not built.
	 */
	public ICompletionProposal[] computeProposals(String input, int offset, boolean includeDetails) {

		long startMs = System.currentTimeMillis();

		List<ICompletionProposal> cps = new ArrayList<>();

		CompletionSet set = engine.complete(input, offset);

		if (set != null) {
			List<ProposalItem> proposals = buildProposals(set, includeDetails);
			cps.addAll(proposals);

			// The comparator casts both sides to ProposalItem, so this list must hold only
			// ProposalItem instances, which buildProposals guarantees.
			cps.sort(proposalComparator());
		}

		Logger.info("computeCompletionProposals() took " + (System.currentTimeMillis() - startMs) + "ms");

		return cps.toArray(new ICompletionProposal[cps.size()]);
	}
	
	public IContextInformation[] getContextInfo(String input, int offset) {
		// No context information is ever offered; the result is always an empty array.
		return new IContextInformation[0];
	}

	/**
	 * Builds one ProposalItem per entry whose name matches every character of the set's prefix.
	 * The returned list is unsorted.
	 */
	private List<ProposalItem> buildProposals(CompletionSet cs, boolean includeDetails) {

		List<ProposalItem> proposals = new ArrayList<>();

		String input = cs.getPrefix();
		int offset = cs.getOffset();

		List<SymbolEntry> entries = cs.getEntries();
		if (entries.isEmpty()) {
			Logger.info("no environment elements found for prefix component '" + input + "'.");
			// Returns an immutable empty list; the caller only copies from it with addAll.
			return Collections.emptyList();
		}

		// Without details, every image is null, and the static stylers stay null until a detailed
		// request has run.
		Function<String, Image> iconLookup = s -> null;
		if (includeDetails) {
			// Both initialisers guard on static fields, so their bodies run only on the first
			// detailed request in the JVM.
			initIcons();
			initColors();
			iconLookup = this::lookupIcon;
		}

		// build a proposal for each entry that matches the prefix
		for (SymbolEntry entry : entries) {
			String name = entry.getName();
			String entryKind = entry.getType();

			int[] matches = matchPositions(input, name);
			// Drops the entry unless every prefix character found a position. An empty prefix
			// yields an empty array, so every entry is kept.
			if (matches.length != input.length())
				continue;

			Image image = iconLookup.apply(entryKind);
			String docs = null;
			if (includeDetails) {
				docs = entry.getDocumentation();
			}
			String containerKind = entry.getContainerKind();
			int replaceBegin = entry.getStartOffset();
			int replaceEnd = entry.getEndOffset();
			// Replacement starts at the beginning of the typed prefix, shifted by the entry's
			// start offset. For example, offset 10 with prefix "fi" and start offset 0 gives start
			// 8 and length 2.
			int start_ = (offset - input.length()) + replaceBegin;
			int length_ = input.length() - replaceBegin;
			// Cursor position after insertion, measured from start_: the length of the inserted
			// text plus the entry's end offset. For example, inserted text of 9 chars and end
			// offset 0 puts the cursor 9 chars past start_.
			int selStart_ = containerKind.length() + replaceEnd;
			String displayStringSuffix = "";
			String signature = entry.getSignature();
			// The suffix is the part of the signature past the name's length. For example, name
			// "find" with signature "find(query)" gives "(query)"; no suffix is added when the
			// signature is null or not longer than the name.
			if (signature != null && signature.length() > name.length())
				displayStringSuffix = signature.substring(name.length());
			String additionalInfo = entry.getContainerName();

			String replaceStr = containerKind;

			// Kinds listed in typeOrder rank 0 to 5; any other kind gets 6, so it sorts after all
			// listed kinds.
			int typeRank = typeOrder.lastIndexOf(entryKind);
			if (typeRank < 0)
				typeRank = typeOrder.size();

			// store information about how well the proposal matches the prefix and the type of proposed element
			int numMatches = Arrays.stream(matches).sum();

			StyledString displayString = styleDisplayString(name, displayStringSuffix, matches);

			// The argument order is replacement, offset, length, cursor, image, display string,
			// context info, additional info. The container name is therefore the plain display
			// string used in the comparator's last tie-break, and docs become the additional info.
			CompletionProposal cp = new CompletionProposal(replaceStr, start_, length_, selStart_, image, additionalInfo, null, docs);
			proposals.add(new ProposalItem(displayString, typeRank, numMatches, cp));
		}

		return proposals;
	}

	/**
	 * The name is appended first, so name indices from matchPositions equal StyledString offsets;
	 * each matched character is then recoloured with matchStyler.
	 */
	private static StyledString styleDisplayString(String name, String displayStringSuffix, int[] matches) {
		StyledString displayString = new StyledString();
		displayString.append(name, identifierStyler);
		displayString.append(displayStringSuffix, signatureStyler);

		// apply styles to StyledString in place
		for (int m : matches) {
			// only positions inside the name are highlighted
			if (m >= 0 && m < name.length())
				displayString.setStyle(m, 1, matchStyler);
		}
		return displayString;
	}

	/**
	 * Greedy camel-case match returning the name index for each matched prefix character. The
	 * first prefix character must equal some name character exactly. Later ones may match only an
	 * uppercase character or the character right after the last match, and a lowercase prefix
	 * character also matches an uppercase one. For "fo" against "findOne": 'f' matches at 0, 'o'
	 * fails against 'i' at 1, and matches 'O' at 4, giving {0,4}. Returns fewer positions than the
	 * prefix length when matching stops short.
	 */
	private int[] matchPositions(String input, String name) {
		int m = 0;
		int mc = -1;
		int nl_ = name.length();
		int[] matches = new int[input.length()];
		for (int i = 0; i < nl_; i++) {
			// Every prefix character has matched, so the rest of the name is ignored.
			if (m >= input.length())
				break;

			char i_ = input.charAt(m);
			char n_ = name.charAt(i);

			// test for case (capital or after match) or begin of sequence
			if (m == 0 || Character.isUpperCase(n_) || i == mc + 1) {
				if (i_ == n_) {
					mc = i;
					matches[m++] = i;
					continue;
				}

				if (m != 0 && i_ == Character.toLowerCase(n_)) {
					mc = i;
					matches[m++] = i;
					continue;
				}
			}
		}
		// Trims to the characters actually matched; callers compare this length with the prefix
		// length.
		return Arrays.copyOfRange(matches, 0, m);
	}

	public ShellCache getShellCache() {
		return engine.getMetadata();
	}

	/**
	 * Ascending order: type rank first (field keys before operators, and so on), then the
	 * match-position sum, then the plain display string compared with the default locale's
	 * Collator, with null treated as empty.
	 */
	private static Comparator<ICompletionProposal> proposalComparator() {
		final Collator collator = Collator.getInstance();
		return (o1, o2) -> {
			int i = Integer.compare(((ProposalItem) o1).getTypeRank(), ((ProposalItem) o2).getTypeRank());
			if (i != 0)
				return i;

			i = Integer.compare(((ProposalItem) o1).getMatchCount(), ((ProposalItem) o2).getMatchCount());
			if (i != 0)
				return i;

			return collator.compare(Strings.nullToEmpty(o1.getDisplayString()), Strings.nullToEmpty(o2.getDisplayString()));
		};
	}

	/**
	 * Maps an entry's kind to its icon. Kinds without a key give a null image. Shared by all
	 * instances once built.
	 */
	protected static Map<String, Image> iconsByType = null;

	private Image lookupIcon(String elementType) {
		return iconsByType.get(elementType);
	}

	private void initIcons() {
		// Already built by an earlier detailed request.
		if (iconsByType != null)
			return;

		Map<String, Image> iconMap = new HashMap<>();
		iconsByType = iconMap;
		iconsByType.put("unknown", ImageCache.getImage("/t3/utils/icons/completion/script-attribute.png"));
		iconsByType.put("warning", ImageCache.getImage("/t3/utils/icons/completion/script--exclamation.png"));
		iconsByType.put("keyword", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-k.png"));
		iconsByType.put("var", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-v.png"));
		iconsByType.put("local var", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-v.png"));
		iconsByType.put("let", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-v.png"));
		iconsByType.put("const", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-v.png"));
		iconsByType.put("function", ImageCache.getImage("/t3/utils/icons/completion/_function.png"));
		iconsByType.put("local function", ImageCache.getImage("/t3/utils/icons/completion/_function.png"));
		iconsByType.put("object", ImageCache.getImage("/t3/utils/icons/completion/script-block.png"));
		iconsByType.put("method", ImageCache.getImage("/t3/utils/icons/completion/_function.png"));
		iconsByType.put("getter", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-m.png"));
		iconsByType.put("setter", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-m.png"));
		iconsByType.put("property", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-p.png"));
		iconsByType.put("constructor", ImageCache.getImage("/t3/utils/icons/completion/new.png"));
		iconsByType.put("call", ImageCache.getImage("/t3/utils/icons/completion/ghost.png"));
		iconsByType.put("construct", ImageCache.getImage("/t3/utils/icons/completion/new.png"));
		iconsByType.put("parameter", ImageCache.getImage("/t3/utils/icons/completion/script-attribute.png"));
		iconsByType.put("type parameter", ImageCache.getImage("/t3/utils/icons/completion/script-attribute.png"));
		iconsByType.put("primitive type", ImageCache.getImage("/t3/utils/icons/completion/script-code.png"));
		iconsByType.put("label", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-l.png"));
		iconsByType.put("alias", ImageCache.getImage("/t3/utils/icons/completion/ghost.png"));
		iconsByType.put("directory", ImageCache.getImage("/t3/utils/icons/completion/folder-horizontal.png"));
		iconsByType.put("external module name", ImageCache.getImage("/t3/utils/icons/completion/ghost.png"));
		iconsByType.put("script", ImageCache.getImage("/t3/utils/icons/completion/script-globe.png"));
		iconsByType.put("module", ImageCache.getImage("/t3/utils/icons/completion/script-import.png"));
		iconsByType.put("class", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-c.png"));
		iconsByType.put("local class", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-c.png"));
		iconsByType.put("interface", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-i.png"));
		iconsByType.put("type", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-t.png"));
		iconsByType.put("enum", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-e.png"));
		iconsByType.put("enum member", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-e.png"));
		iconsByType.put("index", ImageCache.getImage("/t3/utils/icons/completion/script.png"));

		// Kinds specific to database-shell completion.
		iconsByType.put("database", ImageCache.getImage("/t3/utils/icons/completion/_database.png"));
		iconsByType.put("database-name", ImageCache.getImage("/t3/utils/icons/completion/_database.png"));
		iconsByType.put("collection", ImageCache.getImage("/t3/utils/icons/completion/_collection.png"));
		iconsByType.put("collection-name", ImageCache.getImage("/t3/utils/icons/completion/_collection.png"));
		iconsByType.put("operator", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-o.png"));
		iconsByType.put("field-key", ImageCache.getImage("/t3/utils/icons/completion/script-attribute-f.png"));
		iconsByType.put("shell-helper", ImageCache.getImage("/t3/utils/icons/completion/_shell-helper.png"));
	}

	private void initColors() {
		// A non-null registry means the colours and all three stylers have already been created.
		if (colorRegistry != null)
			return;


		// Registers three colours in the shared JFace registry; each styler looks up its colour by
		// key at paint time.
		colorRegistry = JFaceResources.getColorRegistry();
		colorRegistry.put(identifierColorKey, new RGB(0, 0, 0));
		colorRegistry.put(signatureColorKey, new RGB(128, 128, 128));
		colorRegistry.put(matchColorKey, new RGB(40, 140, 40));

		// Foreground colours only; the background key is null.
		identifierStyler = StyledString.createColorRegistryStyler(identifierColorKey, null);
		signatureStyler = StyledString.createColorRegistryStyler(signatureColorKey, null);
		matchStyler = StyledString.createColorRegistryStyler(matchColorKey, null);
	}

	private static ColorRegistry colorRegistry = null;
	private static Styler identifierStyler;
	private static Styler signatureStyler;
	private static Styler matchStyler;

	private static final String identifierColorKey = "3T_COMPLETION_IDENTIFIER";
	private static final String signatureColorKey = "3T_COMPLETION_SIGNATURE";
	private static final String matchColorKey = "3T_COMPLETION_MATCH";

	/**
	 * Sort priority of entry kinds: earlier in this list means higher in the proposal list.
	 */
	private static final List<String> typeOrder = Arrays.asList(new String[] { "field-key", "operator", "database-name", "collection-name", "database", "collection" });
}
