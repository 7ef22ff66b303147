/*
 * Computes code-completion proposals for shell script text at a cursor offset. complete parses the
 * text, builds a completion context (the code kind at the cursor, the dotted name being typed and
 * any enclosing call or index access), and then dispatches on it. A shell command word gets
 * built-in helper proposals. A valid name gets proposals from the metadata cache, the static
 * completion data and the user's environment. Every name outside a shell command also gets
 * TypeScript proposals. buildReference turns a name path into a parent-linked ExpressionReference
 * chain with inferred types such as "database", "collection" or "query-cursor", and later steps
 * test those types to choose which metadata to fetch. Each proposal is made by
 * createTransformedProposal and may be rewritten by composed ProposalTransform lambdas that prefix
 * or quote its label and shift its cursor offset.
 */
package t3.utils.completion;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.Token;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.EnvironmentElement;
import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.ExprListContext;
import t3.utils.parser.GrammarParser;
import t3.utils.parser.ParseResult;
import t3.utils.shell.completion.data.ShellCompletionData;
import t3.utils.shell.status.MongoShell;
import t3.utils.typescript.TypeScriptException;

public class CompletionProvider {
    /**
     * The shell whose environment supplies user-defined names; setShell replaces it together with
     * metadata.
     */
    private MongoShell shell;
    /**
     * Cache of database, collection and field names that the lookups below query; its results may
     * be null, and callers check for that.
     */
    private ShellCache metadata;
    /**
     * Created once per provider; release passes release on to it.
     */
    private TypeScriptCompletions typeScript;

    public CompletionProvider(MongoShell shell, ShellCache metadata) {
        this.shell = shell;
        this.metadata = metadata;
        this.typeScript = new TypeScriptCompletions();
    }

    public void release() {
        if (typeScript != null) {
            typeScript.release();
        }
    }

    /**
     * Replacing the shell also rebuilds the metadata cache so the two never describe different
     * shells.
     */
    public void setShell(MongoShell shell) {
        this.shell = shell;
        this.metadata = new ShellCache(shell);
    }

    /**
     * Returns null in two cases: when computeProposals throws, after the error is logged and
     * possibly dumped to files, and when no name segment is found at the cursor. Callers must
     * handle both.
     */
    public CompletionSet complete(final String expression, final int position) {
        CompletionSet result = null;

        try {
            result = computeProposals(expression, position);
        }
        catch (Exception exception) {
            Logger.error(exception, "Exception while getting MongoDB custom completion proposals");
            logFailedCompletion(expression, position, exception);
        }

        return result;
    }

    //region Proposal computing

    private CompletionSet computeProposals(String code, int position) throws Exception {
        // Stays null unless a component is found, so an empty but non-null set means a name was
        // found and nothing matched it.
        CompletionSet results = null;
        List<SymbolEntry> proposals = new ArrayList<>();

        //parse code
        GrammarParser parser = new GrammarParser(new ANTLRInputStream(code));
        // The console listener would print syntax errors for the partly typed code that completion
        // normally sees; removing it keeps parsing quiet.
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        CommonTokenStream tokens = new CommonTokenStream(parser);
        ParseResult parseResult = new ParseResult(tokens);
        parseResult.removeErrorListener(ConsoleErrorListener.INSTANCE);

        //get completion context
        CompletionContext context = CompletionContext.create(parseResult.program(), tokens, position);
        // Looked up with ExpressionReference path keys such as "root" or "root.db" in
        // buildReference and addRootProposals.
        Map<String, List<EnvironmentElement>> userProposals = (Map<String, List<EnvironmentElement>>) this.shell.getEnvironment();
        NameSegment component = context.getValue();

        // The literal text "null" is used only for the log line when no component exists.
        String componentText = "null";
        if (component != null) {
            componentText = component.getPath().stream()
                                     .map(NameSegment::toString)
                                     .collect(Collectors.joining("."));
        }
        Logger.info("component: " + componentText);

        // Inside a single- or multi-line comment nothing is gathered, but a non-null component
        // still yields an empty CompletionSet below.
        CodeContext stateType = context.getKind();
        //do nothing for comments
        if ((stateType != CodeContext.SingleLineComment) && (stateType != CodeContext.MultiLineComment)) {
            //check if shell command
            Token currentToken = context.getOpeningToken();
            // A shell command is detected when the opening token's text equals the first word of
            // any shell helper name. commandName spans from that token to the current token. The
            // component is reparsed from that text at the opening token's offset, so the set's
            // name comes from the command text.
            if (currentToken != null && isShellCommand(currentToken)) {
                String commandName = tokens.getText(currentToken, context.getToken());
                if (!commandName.isEmpty()) {
                    addBuiltinProposals(proposals);
                }
                //reparse, so last word is command
                component = NameSegment.parseDotted(commandName, currentToken.getStartIndex());
            }
            else if (component != null) {
                // An invalid component skips the shell-based proposals but still gets TypeScript
                // proposals.
                if (component.isValid()) {
                    // The call or index access enclosing the cursor. When it is null, reference
                    // proposals are skipped and addRootProposals adds the built-in helpers
                    // instead.
                    CallInfo expressionInfo = context.getCallInfo();
                    if (expressionInfo != null) {
                        addReferenceProposals(component,
                                              expressionInfo,
                                              userProposals,
                                              stateType,
                                              proposals);
                    }

                    // Root and member proposals are only made in plain code, not inside string
                    // literals, where only the quoted reference proposals apply.
                    if (stateType == CodeContext.Code) {
                        addRootProposals(component,
                                         expressionInfo,
                                         userProposals,
                                         proposals);
                    }
                }

                //scan all the TypeScript context for more
                addTypeScriptProposals(code, position, proposals);
            }
        }

        if (component != null) {
            // The set is named after the component's last segment and records the request
            // position.
            results = new CompletionSet(component.getName(), position, proposals);
        }

        return results;
    }

    /**
     * Gather proposals for shell built-in commands
     */
    private void addBuiltinProposals(List<SymbolEntry> proposals) {
        List<EnvironmentElement> databases = this.metadata.getDatabaseNames();
        // With no database list, every "<database-name>" helper falls back to one proposal with
        // the placeholder left in its name.
        if (databases == null) {
            databases = Collections.emptyList();
        }

        List<EnvironmentElement> builtins = ShellCompletionData.shellHelpers;
        List<SymbolEntry> builtinProposals = new ArrayList<>();
        for (EnvironmentElement shellBuiltin : builtins) {
            String shellName = shellBuiltin.getName();
            String shellType = shellBuiltin.getType();
            String shellSignature = shellBuiltin.getFunctionSignature();
            String shellJson = shellBuiltin.getFunctionDescriptionJson();

            //if special and there are databases, add a proposal for each database
            if (shellName.contains("<database-name>") && !databases.isEmpty()) {
                // Expands a placeholder helper once per known database. For example, "use
                // <database-name>" with databases admin and test yields "use admin" and "use
                // test", which share the helper's type, signature and description.
                List<SymbolEntry> dbBuiltins = databases.stream()
                                                               .map((dbEntry) -> createProposal(shellName.replace(
                                                                       "<database-name>",
                                                                       dbEntry.getName()), shellType,
                                                                                                shellSignature,
                                                                                                shellJson))
                                                               .collect(Collectors.toList());
                builtinProposals.addAll(dbBuiltins);
            }
            else {
                builtinProposals.add(createProposal(shellName, shellType, shellSignature, shellJson));
            }
        }

        proposals.addAll(builtinProposals);
    }

    private void addReferenceProposals(NameSegment component, CallInfo expressionInfo,
                                       Map<String, List<EnvironmentElement>> userProposals,
                                       CodeContext stateType, List<SymbolEntry> proposals) {
        // Builds the reference for the callee or indexed value. For db.getCollection( the
        // reference is the getCollection call, and its parent is db. For db[ the reference is db
        // itself.
        ExpressionReference reference = buildReference(expressionInfo.getValue(), userProposals);

        // Bracket access on a database, as in db[", proposes quoted collection names.
        if (expressionInfo.getKind() == CallKind.IndexAccess) {
            if (reference.getTypes().contains("database")) {
                //get collection names for 'db @ ['
                addCollectionNameProposals(component, reference, stateType, proposals);
            }
        }
        else if (expressionInfo.getKind() == CallKind.FunctionCall) {
            // For calls, the receiver (the parent reference) decides what is offered. On a
            // database, getCollection proposes collection names and getSiblingDB or getSisterDB
            // proposes database names. On a collection, an object-literal argument gets operators
            // and field names. On a query cursor, sort gets the field names of the collection
            // found up the chain.
            ExpressionReference parentReference = reference.getParent();
            String referenceName = expressionInfo.getValue().getName();

            if ((parentReference != null) && parentReference.getTypes().contains("database")) {
                if ("getCollection".equals(referenceName)) {
                    addCollectionNameProposals(component, parentReference, stateType, proposals);
                }
                else if ("getSiblingDB".equals(referenceName) || "getSisterDB".equals(referenceName)) {
                    addDatabaseProposals(component, parentReference, stateType, proposals);
                }
            }
            else if ((parentReference != null) && parentReference.getTypes().contains("collection")) {
                // Only when the call has a brace argument, such as db.users.find({, is the cursor
                // inside a document where field names and operators apply.
                if (expressionInfo.getArgumentTypes().contains(BracketKind.Brace)) {
                    addOperatorProposals(component, proposals);
                    addMemberProposals(component, parentReference, stateType, proposals);
                }
            }
            else if ((parentReference != null) && parentReference.getTypes().contains("query-cursor")) {
                if ("sort".equals(referenceName)) {
                    //find parent collection
                    ExpressionReference collectionReference = null;
                    // The walk climbs through chained cursor calls, such as
                    // db.users.find().limit(5).sort({. It passes limit and find, records users as
                    // the collection, and stops at the first ancestor that is neither a collection
                    // nor a query cursor. When more than one collection-typed ancestor is passed,
                    // the one nearest the root wins.
                    ExpressionReference queryReference = parentReference;
                    while (queryReference.getParent() != null) {
                        ExpressionReference testReference = queryReference.getParent();
                        Set<String> testTypes = testReference.getTypes();
                        queryReference = testReference;

                        if (testTypes.contains("collection")) {
                            collectionReference = testReference;
                        }
                        else if (!testTypes.contains("query-cursor")) {
                            break;
                        }
                    }

                    if ((collectionReference != null) && expressionInfo.getArgumentTypes().contains(BracketKind.Brace)) {
                        addMemberProposals(component, collectionReference, stateType, proposals);
                    }
                }
            }
        }
    }

    private void addMemberProposals(NameSegment component,
                                    ExpressionReference parentReference,
                                    CodeContext stateType,
                                    List<SymbolEntry> proposals) {
        // Field map keyed by dotted field path; the empty key holds the top-level fields.
        Map<String, List<EnvironmentElement>> memberMap = getMemberMap(parentReference);

        String key = "";
        // For a nested path such as address.ci, the parent segment gives the key "address".
        NameSegment parentMember = component.getParent();
        if (parentMember != null) {
            //check nested children
            key = parentMember.getPath().stream().map(NameSegment::getName).collect(Collectors.joining("."));
        }

        List<EnvironmentElement> memberProposals = memberMap.get(key);
        if (memberProposals != null) {
            // Top-level fields are proposed as plain names. Nested fields get the parent path as a
            // prefix and are then quoted for the context. For example, with key "address" in plain
            // code, city becomes the label "address.city" wrapped in double quotes.
            if (key.isEmpty()) {
                proposals.addAll(toProposals(memberProposals));
            }
            else {
                proposals.addAll(applyTransform(memberProposals,
                                                prefixTransform(component, true).then(quoteTransform(stateType))));
            }
        }
    }

    private List<EnvironmentElement> getDatabaseNames(ExpressionReference reference) {
        // Returns the cache's whole database list whatever the reference; it may be null, which
        // addDatabaseProposals checks.
        return this.metadata.getDatabaseNames();
    }

    private List<EnvironmentElement> getCollectionNames(ExpressionReference parentReference) {
        // Stays null unless the reference is database-typed and is either a plain identifier chain
        // or a getSiblingDB or getSisterDB call with a literal name.
        List<EnvironmentElement> collectionNames = null;
        if (parentReference.getTypes().contains("database")) {
            if (parentReference.isIdentifierChain()) {
                //context is the complete database path, for example 'db'
                String databasePath = parentReference.getDottedName();
                // For example, db or an alias chain such as a.b is looked up by its full dotted
                // path.
                collectionNames = this.metadata.getCollectionNamesFor(databasePath);
            }
            else if (parentReference.getKind() == ReferenceKind.DatabaseGetSiblingOrSisterDB) {
                //context is a database getter function call
                //for example 'db.getSisterDB("SAMPLE")'
                String databaseName = parentReference.getName();
                // The reference's name here is the database-name argument, not the method name, as
                // set up in buildReference.
                collectionNames = this.metadata.getCollectionNames(databaseName);
            }
        }
        return collectionNames;
    }

    private Map<String, List<EnvironmentElement>> getMemberMap(ExpressionReference parentReference) {
        // Empty map, not null, so addMemberProposals can call get on it without a check.
        Map<String, List<EnvironmentElement>> memberMap = Collections.emptyMap();
        if (parentReference.isIdentifierChain()) {
            //context is a plain chain of identifiers
            String collectionPath = parentReference.getDottedName();
            // An identifier chain such as db.users is looked up by its dotted path "db.users".
            memberMap = this.metadata.getFieldsFor(collectionPath);
        }
        else if (parentReference.getKind() != ReferenceKind.Expression) {
            //context is a named member of a database reference
            String memberName = parentReference.getName();
            ExpressionReference parentIdentifierReference = parentReference.getParent();
            if (parentIdentifierReference.getTypes().contains("database")) {
                if (parentIdentifierReference.isIdentifierChain()) {
                    String databasePath = parentIdentifierReference.getDottedName();
                    memberMap = this.metadata.getFieldsOf(databasePath, memberName);
                }
                else if (parentIdentifierReference.getKind() == ReferenceKind.DatabaseGetSiblingOrSisterDB) {
                    String databaseName = parentIdentifierReference.getName();
                    memberMap = this.metadata.getFields(databaseName, memberName);
                }
            }
        }
        return memberMap;
    }

    private void addOperatorProposals(NameSegment component, List<SymbolEntry> proposals) {
        // Operators are offered only for a root component, not for a dotted continuation of a
        // field path.
        if (component.isRoot()) {
            proposals.addAll(toProposals((List<EnvironmentElement>) ShellCompletionData.completionTree.get("operators")));
        }
    }

    private void addDatabaseProposals(NameSegment component,
                                      ExpressionReference reference,
                                      CodeContext stateType,
                                      List<SymbolEntry> proposals) {
        List<EnvironmentElement> databaseNames = getDatabaseNames(reference);
        if (databaseNames != null) {
            // Database names go through the context quoting without a parent prefix, so inside
            // db.getSiblingDB(' a name gets only its closing quote.
            proposals.addAll(applyTransform(databaseNames,
                                            prefixTransform(component, false).then(quoteTransform(stateType))));
        }
    }

    private void addCollectionProposals(ExpressionReference reference, List<SymbolEntry> proposals) {
        // Used after a dot on a database reference; collectionNameTransform relabels only names
        // that cannot be written as a plain member access.
        List<EnvironmentElement> collectionNames = getCollectionNames(reference);
        if (collectionNames != null) {
            proposals.addAll(applyTransform(collectionNames, collectionNameTransform()));
        }
    }

    private void addCollectionNameProposals(NameSegment component,
                                            ExpressionReference reference,
                                            CodeContext stateType,
                                            List<SymbolEntry> proposals) {
        // Used inside brackets or getCollection arguments, where each name is quoted for the
        // literal context and shifted by prefixTransform.
        List<EnvironmentElement> collectionNames = getCollectionNames(reference);
        if (collectionNames != null) {
            proposals.addAll(applyTransform(collectionNames,
                                            prefixTransform(component, false).then(quoteTransform(stateType))));
        }
    }

    /**
     * Gather proposals for shell built-in commands, and root item and user
     * defined globals, which are usually user defined variables or functions
     */
    private void addRootProposals(NameSegment component,
                                  CallInfo expressionInfo,
                                  Map<String, List<EnvironmentElement>> userProposals,
                                  List<SymbolEntry> proposals) {
        // At the root, built-in helpers are added only when there is no enclosing call, and BSON
        // constructors are added in every case.
        if (component.isRoot()) {
            if (expressionInfo == null) {
                addBuiltinProposals(proposals);
            }
            proposals.addAll(toProposals((List<EnvironmentElement>) ShellCompletionData.bsonConstructors));
        }

        // At the root the parent is null and the key is "root". For db.us the parent is db and the
        // key is "root.db".
        ExpressionReference reference = buildReference(component.getParent(), userProposals);
        Map<String, List<EnvironmentElement>> userProposalMap = new HashMap<>(userProposals);
        String parentPathKey = ExpressionReference.getPathKey(reference);
        List<EnvironmentElement> userMembers = userProposalMap.get(parentPathKey);
        List<EnvironmentElement> memberFields = (List<EnvironmentElement>) ShellCompletionData.completionTree.get(parentPathKey);

        // A database-typed parent also gets its collection names, so db. offers collections
        // alongside the members listed under its path key.
        if ((reference != null) && reference.getTypes().contains("database")) {
            addCollectionProposals(reference, proposals);
        }

        // When neither the user environment nor the static tree lists members for the path, the
        // type-level entries for each of the parent's types are used instead.
        if ((userMembers == null) && (memberFields == null)) {
            Set<String> types = reference.getTypes();
            addKeywordProposals(types, proposals);
        }
        else {
            mergeProposals(userMembers, memberFields, proposals);
        }
    }

    /**
     * Get user and builtin proposals, and merge to list
     */
    private static void mergeProposals(List<EnvironmentElement> userProposals,
                                       List<EnvironmentElement> builtinProposals,
                                       List<SymbolEntry> proposals) {
        // User entries are kept in their order, and a built-in entry with the same name replaces
        // the user entry in place. When a user list exists, built-ins without a user counterpart
        // are not added. For example, user [a, find] with built-in [find, count] gives [a,
        // built-in find].
        List<EnvironmentElement> mergedProposals = new ArrayList<>();
        if (userProposals != null) {
            mergedProposals.addAll(userProposals);
        }
        if (builtinProposals != null) {
            if (userProposals == null) {
                mergedProposals.addAll(builtinProposals);
            }
            else {
                mergedProposals = mergeByName(mergedProposals, builtinProposals);
            }
        }
        proposals.addAll(applyTransform(mergedProposals, collectionNameTransform()));
    }

    private void addKeywordProposals(Set<String> types, List<SymbolEntry> proposals) {
        // One block of entries is added for each type the completion tree knows, in the set's
        // iteration order.
        for (String type : types) {
            if (ShellCompletionData.completionTree.containsKey(type)) {
                proposals.addAll(toProposals((List<EnvironmentElement>) ShellCompletionData.completionTree.get(type)));
            }
        }
    }

    private void addTypeScriptProposals(String expression, int position, List<SymbolEntry> proposals) {
        final long startTime = System.currentTimeMillis();

        // TypeScript failures are logged and swallowed, so proposals already gathered are still
        // returned; other exceptions reach complete.
        try {
            if (this.typeScript != null) {
                proposals.addAll(this.typeScript.getCompletions(expression, position));
            }
        }
        catch (TypeScriptException exception) {
            logFailedCompletion(expression, position, exception);
            Logger.error(exception, "Exception while getting TypeScript completion proposals");
        }

        Logger.info("addTypeScriptCompletionProposals() took " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private static List<EnvironmentElement> mergeByName(List<EnvironmentElement> signatures1,
                                                        List<EnvironmentElement> signatures2) {
        // On duplicate names the first entry is kept; without the merge function, toMap would
        // throw IllegalStateException.
        Map<String, EnvironmentElement> signatures2Map = signatures2
                .stream()
                .collect(Collectors.toMap(EnvironmentElement::getName, Function.identity(), (EnvironmentElement cp1, EnvironmentElement cp2) -> cp1));

        return signatures1
                .stream()
                .map((sig) -> {
                    EnvironmentElement sig2 = signatures2Map.get(sig.getName());
                    return (sig2 == null) ? sig : sig2;
                })
                .collect(Collectors.toList());
    }

    /**
     * First whitespace-separated word of each helper name; for example, "show dbs" contributes
     * "show".
     */
    private static final Set<String> shellWords = ((List<EnvironmentElement>) ShellCompletionData.shellHelpers)
            .stream()
            .map((cp) -> {
                String name = cp.getName();
                String[] pieces = name.split("\\s", -1);
                return pieces[0];
            })
            .distinct()
            .collect(Collectors.toSet());

    private static boolean isShellCommand(Token currentToken) {
        // Exact, case-sensitive match of the whole token text.
        return shellWords.contains(currentToken.getText());
    }

    /**
     * normalize type names to known typeScript values
     */
    private static String normalizeType(String type) {
        // Maps "undefined" to "unknown" and boolean, number and string to "var", and returns other
        // values unchanged. A null type makes the string switch throw NullPointerException.
        switch (type) {
            case "undefined":
                type = "unknown";
                break;

            case "boolean":
            case "number":
            case "string":
                type = "var";
                break;
        }
        return type;
    }

    //endregion

    //region Reference handling

    private ExpressionReference buildReference(NameSegment component,
                                      Map<String, List<EnvironmentElement>> userProposals) {
        // Walks the component's path from its root segment, turning each segment into one or two
        // stack entries. It pops them into a chain of ExpressionReference nodes whose types come
        // from the parent's types. Returns the reference for the last segment, or null for a null
        // component or an empty path.
        if (component == null) {
            return null;
        }

        ExpressionReference parentReference = null;

        // The types of the reference built most recently; empty before the first segment, so the
        // database checks below cannot fire for a root name.
        Set<String> parentTypes = new HashSet<>();
        ImmutableMap<String, ImmutableList<EnvironmentElement>> completionTree = ShellCompletionData.completionTree;

        for (NameSegment reference : component.getPath()) {
            // A fresh stack per segment; only index segments push two entries.
            Stack<ReferenceEntry> nameStack = new Stack<>();
            String referenceName = reference.getName();
            if (reference instanceof IdentifierSegment) {
                nameStack.push(new ReferenceEntry(referenceName, ReferenceKind.Identifier));
            }
            else if (reference instanceof InvocationSegment) {
                InvocationSegment functionCall = (InvocationSegment) reference;
                ArgumentsContext arguments = functionCall.getArgs();

                Set<String> newTypes = new HashSet<>();
                newTypes.add("function");

                ReferenceKind referenceSource = ReferenceKind.Expression;

                // On a database, getCollection("users") becomes a reference named users of kind
                // DatabaseGetCollection. A blank or unnamed argument keeps the name getCollection
                // and the kind Expression, but the collection type is still added.
                if (parentTypes.contains("database") &&
                    "getCollection".equals(referenceName) &&
                    !arguments.getChildNodes().isEmpty()) {
                    String collectionName = ParseUtils.getNameText(arguments.getChildNode(0), Integer.MAX_VALUE);
                    if (StringUtils.isNotBlank(collectionName)) {
                        referenceName = collectionName;
                        referenceSource = ReferenceKind.DatabaseGetCollection;
                    }

                    newTypes.add("collection");
                }
                else if (parentTypes.contains("database") &&
                         ("getSiblingDB".equals(referenceName) || "getSisterDB".equals(referenceName)) &&
                         !arguments.getChildNodes().isEmpty()) {
                    // getSiblingDB("x") or getSisterDB("x") on a database becomes a reference
                    // named x, typed database, so later lookups use the literal database name.
                    String databaseName = ParseUtils.getNameText(arguments.getChildNode(0), Integer.MAX_VALUE);
                    if (StringUtils.isNotBlank(databaseName)) {
                        referenceName = databaseName;
                        referenceSource = ReferenceKind.DatabaseGetSiblingOrSisterDB;
                    }

                    newTypes.add("database");
                }

                nameStack.push(new ReferenceEntry(referenceName, referenceSource, newTypes));
            }
            else if (reference instanceof IndexSegment) {
                IndexSegment memberLookup = (IndexSegment) reference;
                String memberChildName = memberLookup.getName();
                // "?" stands in for an empty index list, so the reference still has a name.
                String memberValue = "?";
                ExprListContext indexExpressions = memberLookup.getIndex();
                if (!indexExpressions.getOperands().isEmpty()) {
                    memberValue = ParseUtils.getNameText(indexExpressions.getOperand(0), Integer.MAX_VALUE);
                }

                // The index value is pushed first so that the base name pops first. db["users"]
                // therefore becomes db, followed by a child users of kind MemberIndexAccess.
                nameStack.push(new ReferenceEntry(memberValue, ReferenceKind.MemberIndexAccess));
                if (ParseUtils.isJavaIdentifier(memberChildName)) {
                    nameStack.push(new ReferenceEntry(memberChildName, ReferenceKind.Identifier));
                }
                else {
                    nameStack.push(new ReferenceEntry(memberChildName, ReferenceKind.Expression));
                }
            }
            else {
                nameStack.push(new ReferenceEntry(referenceName, ReferenceKind.Expression));
            }

            while (!nameStack.isEmpty()) {
                // Recomputed on every pop, so the second entry of an index segment sees the first
                // one as its parent.
                String parentPathKey = ExpressionReference.getPathKey(parentReference);
                List<EnvironmentElement> members = null;
                List<EnvironmentElement> userMembers = null;

                // Static and user entries are consulted only under a root or identifier parent.
                // Members of call results and index lookups get their types only from collection
                // names and methodTypeMap.
                if ((parentReference == null) || (parentReference.kind == ReferenceKind.Identifier)) {
                    members = completionTree.get(parentPathKey);
                    userMembers = userProposals.get(parentPathKey);
                }
                ReferenceEntry childReference = nameStack.pop();
                String childName = childReference.name;

                // Copied into a new set because the entry's own set may be the immutable empty
                // set.
                Set<String> memberTypes = new HashSet<>(childReference.types);

                if (members != null) {
                    Optional<EnvironmentElement> match = members
                            .stream()
                            .filter((cp) -> childName.equals(cp.getName()))
                            .findFirst();
                    match.ifPresent((cp) -> memberTypes.add(cp.getType()));
                }
                if (userMembers != null) {
                    Optional<EnvironmentElement> match = userMembers
                            .stream()
                            .filter((cp) -> childName.equals(cp.getName()))
                            .findFirst();
                    match.ifPresent((cp) -> memberTypes.add(cp.getType()));
                }

                //special handling for collection names of a database
                if (parentTypes.contains("database")) {
                    // A child whose name matches one of the parent database's collections is typed
                    // collection. For example, if db is database-typed and the cache lists users,
                    // db.users gains collection.
                    List<EnvironmentElement> collectionNames = getCollectionNames(parentReference);
                    if (collectionNames != null) {
                        for (EnvironmentElement collectionName : collectionNames) {
                            if (childName.equals(collectionName.getName())) {
                                memberTypes.add("collection");
                                break;
                            }
                        }
                    }
                }

                //special handling for types
                for (String parentType : parentTypes) {
                    // For each parent type, the child's name is looked up among that type's
                    // methods, and the result types listed there are added. For example, a
                    // collection-typed parent with child find gets whatever types the map lists
                    // for find.
                    ImmutableMap<String, ImmutableSet<String>> typeMethods = (ImmutableMap<String, ImmutableSet<String>>) ShellCompletionData.methodTypeMap.get(
                            parentType);
                    if (typeMethods != null) {
                        ImmutableSet<String> methodTypes = typeMethods.get(childName);
                        if (methodTypes != null) {
                            memberTypes.addAll(methodTypes);
                        }
                    }
                }

                ReferenceKind childReferenceKind = childReference.kind;
                // Each popped entry becomes the new tail of the chain, and its types seed the
                // checks for the next entry.
                parentReference = new ExpressionReference(childName, childReferenceKind, memberTypes, parentReference);
                parentTypes = memberTypes;
            }
        }

        return parentReference;
    }

    //endregion

    //region Proposal creation

    private static SymbolEntry createProposal(String name, String type, String signature, String descriptionJson) {
        return createTransformedProposal(name, type, signature, descriptionJson, null);
    }

    private static SymbolEntry createTransformedProposal(String name,
                                                                String type,
                                                                String signature,
                                                                String descriptionJson,
                                                                ProposalTransform transform) {
        // The cursor offset starts at 0. A callable type shows its trimmed signature (defaulting
        // to "()") as text and adds "()" to the label. The row offset becomes -1 when the
        // signature does not end in "()". For example, find with "(query, projection)" gives text
        // "(query, projection)", label "find()" and row offset -1; an empty signature gives text
        // "()" and row offset 0.
        int cursorPosition = 0;
        int cursorRowOffset = 0;
        StringBuilder displayTextBuilder = new StringBuilder();
        StringBuilder labelTextBuilder = new StringBuilder();

        labelTextBuilder.append(name);

        // Normalized before the callable check and before any transform, so transforms see "var"
        // or "unknown" rather than the raw type.
        type = normalizeType(type);
        if (ElementKinds.CALLABLE_KINDS.contains(type)) {
            String functionSignature = StringUtils.trimToEmpty(signature);
            if (functionSignature.isEmpty()) {
                functionSignature = "()";
            }
            displayTextBuilder.append(functionSignature);
            labelTextBuilder.append("()");
            if (!functionSignature.endsWith("()")) {
                //if not function with no arguments,
                // move cursor back inside the ()
                cursorRowOffset = -1;
            }
        }
        // Non-callable types, and any case that left the text empty, show the bare name.
        if (displayTextBuilder.length() == 0) {
            displayTextBuilder.append(name);
        }

        String text = displayTextBuilder.toString();
        String label = labelTextBuilder.toString();

        if (transform != null) {
            TransformResult result = transform.process(name, type, signature, text, label, cursorPosition,
                                                       cursorRowOffset);

            // A null transform result keeps the untransformed text, label and offsets.
            if (result != null) {
                text = result.getText();
                label = result.getLabel();
                cursorPosition = result.getCursorOffset();
                cursorRowOffset = result.getCursorAdjust();
            }
        }

        return new SymbolEntry(name, type, signature, descriptionJson, text, label, cursorPosition,
                                      cursorRowOffset);
    }

    private static SymbolEntry toProposal(EnvironmentElement shellProposal) {
        // No transform: label and cursor come straight from createTransformedProposal.
        return toTransformedProposal(shellProposal, null);
    }

    private static SymbolEntry toTransformedProposal(EnvironmentElement shellProposal,
                                                            ProposalTransform transform) {
        String name = shellProposal.getName();
        String type = shellProposal.getType();
        String signature = shellProposal.getFunctionSignature();
        String descriptionJson = shellProposal.getFunctionDescriptionJson();

        return createTransformedProposal(name, type, signature, descriptionJson, transform);
    }

    private static List<SymbolEntry> toProposals(List<? extends EnvironmentElement> shellProposals) {
        return shellProposals.stream()
                             .map(CompletionProvider::toProposal)
                             .collect(Collectors.toList());
    }

    private static List<SymbolEntry> applyTransform(List<? extends EnvironmentElement> basicProposals,
                                                           ProposalTransform transform) {
        // Each element gets the same transform instance, so prefix offsets computed once apply to
        // every proposal.
        return basicProposals.stream()
                             .map((cp) -> CompletionProvider.toTransformedProposal(cp, transform))
                             .collect(Collectors.toList());
    }

    private static String quoteForContext(String name, CodeContext contextState) {
        String quotedName = name;
        // In plain code the name is escaped and wrapped in double quotes. Inside an unterminated
        // single- or double-quoted literal, the opening quote is already typed, so only the
        // matching closing quote is appended. Other contexts return the name unchanged. For
        // example, a"b in code becomes "a\"b".
        if (contextState == CodeContext.Code) {
            quotedName = '"' + StringEscapeUtils.escapeEcmaScript(name) + '"';
        }
        else if (contextState == CodeContext.UnterminatedSingleQuoteStringLiteral) {
            quotedName = StringEscapeUtils.escapeEcmaScript(name) + "'";
        }
        else if (contextState == CodeContext.UnterminatedDoubleQuoteStringLiteral) {
            quotedName = StringEscapeUtils.escapeEcmaScript(name) + '"';
        }
        return quotedName;
    }

    private static ProposalTransform quoteTransform(CodeContext contextState) {
        return (String name, String type, String signature, String text, String label, int position, int rows) -> {
            // Only the label is quoted; the display text and the cursor values pass through.
            String quotedName = quoteForContext(label, contextState);
            return new TransformResult(text, quotedName, position, rows);
        };
    }

    private static ProposalTransform prefixTransform(NameSegment targetComponent, boolean includeParentName) {
        // With includeParentName and a parent, the prefix is the parent path joined by dots plus a
        // trailing dot, for example "address.".
        String startNamePrefix = "";

        if (includeParentName) {
            NameSegment nameParent = targetComponent.getParent();
            if (nameParent != null) {
                startNamePrefix = nameParent.getPath().stream().map(NameSegment::getName)
                                            .collect(Collectors.joining(".")) + '.';
            }
        }

        final String finalStartNamePrefix = startNamePrefix;

        // Each proposal's cursor offset is reduced by the distance from the root's start to this
        // component's start. For example, a component starting at 14 with its root at 10 moves the
        // offset back by 4.
        int startIndex = targetComponent.getStartIndex();
        int endIndex = targetComponent.getRoot().getStartIndex();
        return (String name, String type, String signature, String text, String label, int position, int rows) -> {
            String finalLabel = finalStartNamePrefix + label;
            return new TransformResult(text, finalLabel, position - (startIndex - endIndex), rows);
        };
    }

    private static ProposalTransform collectionNameTransform() {
        return (String name, String type, String signature, String text, String label, int position, int rows) -> {
            // Only collection names that start with "_" or are not valid identifiers are
            // relabelled. For example, my-logs becomes getCollection("my-logs"). Any other name
            // returns null, which leaves the proposal unchanged.
            if ("collection-name".equals(type)) {
                if (name.startsWith("_") || !ParseUtils.isJavaIdentifier(name)) {
                    String quotedName = quoteForContext(name, CodeContext.Code);
                    String newLabel = "getCollection(" + quotedName + ')';
                    return new TransformResult(text, newLabel, position, rows);
                }
            }

            return null;
        };
    }

    private void logFailedCompletion(String expression, int position, Exception exception) {
        // Returns at once unless the build version equals the version literal checked here, so
        // dumps are written only for that build.
        if (!"100.0.0".equals(AppSupport.loadBuildInfo().getVersion())) {
            return;
        }

        String timeText = Long.toString(System.currentTimeMillis());
        // Current millis plus the offset gives each failure its own file name; the same stem is
        // used for the script and the trace.
        String fileName = timeText + "-completion-exception-at-offset-" + position;

        try {
            //write code to file
            Path scriptPath = AppSupport.resolveInBaseDirectory(fileName + ".js");
            // With no base-directory path nothing is written, not even the trace.
            if (scriptPath == null) {
                return;
            }
            File scriptFile = scriptPath.toFile();
            FileUtils.writeStringToFile(scriptFile, expression, "UTF-8");
            Logger.info("Logged code completion exception script to '" + scriptFile.getAbsolutePath());

            //write exception stack trace to file
            Path tracePath = AppSupport.resolveInBaseDirectory(fileName + ".trace");
            if (tracePath != null) {
                File traceFile = tracePath.toFile();
                FileUtils.writeStringToFile(traceFile, ExceptionUtils.getStackTrace(exception), "UTF-8");
                Logger.info("Logged code completion exception stack trace to '" + traceFile.getAbsolutePath());
            }
        }
        catch (IOException ex) {
            //do nothing
        }
    }

    //endregion

    public ShellCache getMetadata() {
        return metadata;
    }
}
