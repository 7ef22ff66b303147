/*
 * Glue between TypeScriptEngine/LanguageServiceBridge and the TypeScript language service of
 * typescriptServices.js. File contents live in the engine's virtual file system and are read
 * through the global readFileContents; the script keeps only the names and versions of the files.
 */

var compilerOptions = {
    allowJs: true,
    target: ts.ScriptTarget.ES5
};

/* The bridge maps the category number to its values(): Warning, Error, Message. */
function toBridgeCategory(category) {
    return category === ts.DiagnosticCategory.Warning || category === ts.DiagnosticCategory.Error ? category : 2;
}

function toBridgeDiagnostics(diagnostics) {
    return diagnostics.map(function (diagnostic) {
        return {
            category: toBridgeCategory(diagnostic.category),
            start: diagnostic.start,
            length: diagnostic.length,
            messageText: ts.flattenDiagnosticMessageText(diagnostic.messageText, "\n")
        };
    });
}

function createLanguageServiceAccess() {
    var versions = {};

    var host = {
        getCompilationSettings: function () {
            return compilerOptions;
        },
        getScriptFileNames: function () {
            return Object.keys(versions);
        },
        getScriptVersion: function (fileName) {
            return String(versions[fileName] || 0);
        },
        getScriptSnapshot: function (fileName) {
            var contents = readFileContents(fileName);
            return typeof contents === "string" ? ts.ScriptSnapshot.fromString(contents) : undefined;
        },
        getCurrentDirectory: function () {
            return currentWorkingDirectory();
        },
        getDefaultLibFileName: function () {
            return "lib.es5.d.ts";
        },
        fileExists: function (fileName) {
            return typeof readFileContents(fileName) === "string";
        },
        readFile: function (fileName) {
            var contents = readFileContents(fileName);
            return typeof contents === "string" ? contents : undefined;
        }
    };

    var service = ts.createLanguageService(host, ts.createDocumentRegistry());

    return {
        addFile: function (fileName) {
            versions[fileName] = 1;
        },
        removeFile: function (fileName) {
            delete versions[fileName];
        },
        updateFile: function (fileName) {
            versions[fileName] = (versions[fileName] || 0) + 1;
        },
        getCompilerOptionsDiagnostics: function () {
            return toBridgeDiagnostics(service.getCompilerOptionsDiagnostics());
        },
        getSyntacticDiagnostics: function (fileName) {
            return toBridgeDiagnostics(service.getSyntacticDiagnostics(fileName));
        },
        getSemanticDiagnostics: function (fileName) {
            return toBridgeDiagnostics(service.getSemanticDiagnostics(fileName));
        },
        getCompletionsAtPosition: function (fileName, position) {
            return service.getCompletionsAtPosition(fileName, position, undefined);
        },
        getAllCompletionEntryDetails: function (fileName, position, entryNames) {
            var details = [];
            for (var i = 0; i < entryNames.length; i++) {
                var entryDetails = service.getCompletionEntryDetails(fileName, position, entryNames[i],
                    undefined, undefined, undefined);
                if (entryDetails) {
                    details.push(entryDetails);
                }
            }
            return details;
        },
        getFormattingEditsForDocument: function (fileName, options) {
            var settings = ts.getDefaultFormatCodeSettings(options.newLineCharacter);
            for (var key in options) {
                settings[key] = options[key];
            }
            return service.getFormattingEditsForDocument(fileName, settings);
        }
    };
}
