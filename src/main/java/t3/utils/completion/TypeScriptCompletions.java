/*
 * Turns TypeScript language-service completions for a text and offset into SymbolEntry proposals.
 * The service is created lazily and reused. Each request replaces the service's content, asks for
 * completions, and then fetches details in one batch for callable entries not already cached.
 * Details supply parameter names for call snippets, and the signature and documentation that
 * TypeDocBuilder renders. Details of global entries whose modifiers contain declare are kept
 * across requests.
 */
package t3.utils.completion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.editor.TypeDocBuilder;
import t3.utils.typescript.CompletionDetails;
import t3.utils.typescript.CompletionEntry;
import t3.utils.typescript.CompletionInfo;
import t3.utils.typescript.DisplayPart;
import t3.utils.typescript.LanguageService;
import t3.utils.typescript.TypeScriptEngine;
import t3.utils.typescript.TypeScriptException;

public class TypeScriptCompletions {
	/**
	 * Null while creation keeps failing. getLanguageService tries again on each call.
	 */
	private LanguageService languageService;
	/**
	 * Maps entry name to details for global declare entries only, so their details are not
	 * requested again.
	 */
	private Map detailCache;

	public TypeScriptCompletions() {
		// Tries to create the service up front. If that fails, later calls try again.
		getLanguageService();
		this.detailCache = new HashMap();
	}

	public void release() {
		if(languageService != null) {
			try {
				languageService.release();
			} catch(TypeScriptException err) {
				Logger.info(err, "Could not release file language service");
			}
		}
	}

	public List getCompletions(String text, int offset) throws TypeScriptException {

		LanguageService service = getLanguageService();
		if(service == null) {
			// With no service the result is an empty list rather than an exception.
			return Collections.emptyList();
		}

		List ans = new ArrayList();

		// add an extra space at the end
		service.updateContent(text + " ");

		CompletionInfo info = service.getCompletionsAt(offset);

		if(info != null) {
			// Names to request details for: entries of callable kinds that are not already in
			// detailCache.
			String[] completionDetailsEntries = ((List<CompletionEntry>) info.getEntries()).stream()
					.filter(e -> !detailCache.containsKey(e.getName()))
					.filter(e -> ElementKinds.CALLABLE_KINDS.contains(e.getKind()))
					.map(CompletionEntry::getName)
					.toArray(c -> new String[c]);
			Logger.info("fetching typescript completion details for " + completionDetailsEntries.length + " entries");
			// One batched request for all selected names. Names not requested have no value in
			// this map.
			Map detailsMap = service.getAllCompletionEntryDetails(offset, completionDetailsEntries);
			for(CompletionEntry entry : (List<CompletionEntry>) info.getEntries()) {
				String entryName = entry.getName();
				String displayName = entryName;
				String completion = "";
				String kind = entry.getKind();

				// Cached details take priority. Otherwise the batch result is used, which may be
				// null.
				CompletionDetails details = (CompletionDetails) detailCache.get(entryName);
				if(details == null) {
					details = (CompletionDetails) detailsMap.get(entryName);
				}

				String kindModifiers = entry.getKindModifiers();
				if(info.isGlobalCompletion() && kindModifiers != null && kindModifiers.contains("declare")) {
					detailCache.put(entryName, details);
				}
				int moveCurserBeforeLastChar = 0;

				// For example, findOne whose details list predicate and projection? gets display
				// findOne(), completion findOne(predicate, projection?) and cursor offset -1. With
				// no parameter names known, the completion is findOne() with offset 0.
				if(ElementKinds.CALLABLE_KINDS.contains(kind)) {
					displayName = displayName + "()";

					List paramNames = Collections.emptyList();
					if(details != null) {
						paramNames = paramNamesOf(details);
					}
					if(paramNames.isEmpty()) {
						completion = entryName + "()";
						moveCurserBeforeLastChar = 0;
					} else {
						completion = entryName + "(" + String.join(", ", paramNames) + ")";
						moveCurserBeforeLastChar = -1;
					}
				}

				// Non-callable entries insert the bare name, since their completion stays empty.
				String replacement = entryName;
				if(!completion.isEmpty()) {
					replacement = completion;
				}
				
				String docs = null;
				// Documentation is built only when details exist. Otherwise docs stays null.
				if(details != null) {
					String signature = methodTextOf(details);
					docs = TypeDocBuilder.build(signature, joinText(details.getDocumentation())).toJson();
				}
				SymbolEntry proposal = new SymbolEntry(entryName, kind, completion, docs, replacement, displayName, 0, moveCurserBeforeLastChar);
				ans.add(proposal);
			}
		}

		return ans;
	}

	/**
	 * Creation errors are swallowed and null is returned, leaving the next call to try again.
	 */
	private LanguageService getLanguageService() {
		if(languageService == null) {
			TypeScriptEngine engine = TypeScriptEngine.getInstance();
			try {
				languageService = engine.createSession();
			} catch(TypeScriptException err) {
			}
		}
		return languageService;
	}

	/**
	 * Concatenates part texts starting at index from. Null parts give null.
	 */
	private static String joinTextFrom(DisplayPart[] parts, int from) {
		if(parts == null) {
			return null;
		}
		return Arrays.stream(parts).skip(from).map(DisplayPart::getText).collect(Collectors.joining());
	}

	/**
	 * Drops the parts before the first methodName part, so the signature starts at the method
	 * name. For example, if methodName is at index 4, parts 0 to 3 are dropped. With no such part,
	 * the whole text is kept.
	 */
	private static String methodTextOf(CompletionDetails details) {
		// signature := methodName parameterName(optional),...
		int preambleSize = 0;
		DisplayPart[] signatureParts = details.getDisplayParts();
		for(int i = 0; i < signatureParts.length; i++) {
			if("methodName".equals(signatureParts[i].getKind())) {
				preambleSize = i;
				break;
			}
		}
		return joinTextFrom(signatureParts, preambleSize);
	}

	private static String joinText(DisplayPart[] parts) {
		return joinTextFrom(parts, 0);
	}

	private List paramNamesOf(CompletionDetails details) {

		// e.g. [{text: "findOne", kind: "methodName"}, {text: "(", kind:
		// "punctuation"}, {text: "predicate", kind : "parameterName"},
		// {text: ",", kind: "punctuation"},
		// {text: "projection", kind : "parameterName"}, {text: "?", kind:
		// "punctuation"} ...
		return collectParamNames(details.getDisplayParts());
	}

	private List collectParamNames(DisplayPart[] signatureParts) {
		// findOne(predicate, projection?) ==> [predicate, projection?]
		// (note trailing '?')

		List ans = new ArrayList();
		for(DisplayPart part : signatureParts) {
			String kind = part.getKind();
			String optionalParamSuffix = part.getText();
			if("parameterName".equals(kind)) {
				ans.add(optionalParamSuffix);
			} else if(!ans.isEmpty() && "punctuation".equals(kind) && "?".equals(optionalParamSuffix)) {
				String last = (String) ans.get(ans.size() - 1);
				ans.set(ans.size() - 1, last + optionalParamSuffix);
			}
		}
		return ans;
	}

}
