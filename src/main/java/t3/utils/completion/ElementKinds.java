/*
 * Defines the string labels used to tag the kind of a completion or symbol element, and groups the
 * kinds that can be called.
 */
package t3.utils.completion;

import java.util.Arrays;
import java.util.List;

public interface ElementKinds
{
    /**
     * Interface fields are implicitly public static final, so each label is a constant shared by
     * every user.
     */
    public static final String
        UNKNOWN = "unknown",
        WARNING = "warning",

        KEYWORD = "keyword",
        VAR = "var",
        LOCAL_VAR = "local var",
        LET = "let",
        CONST = "const",
        FUNCTION = "function",
        LOCAL_FUNCTION = "local function",
        METHOD = "method",
        OBJECT = "object",
        GETTER = "getter",
        SETTER = "setter",
        PROPERTY = "property",
        CONSTRUCTOR = "constructor",
        CALL = "call",
        CONSTRUCT = "construct",
        PARAMETER = "parameter",
        TYPE_PARAMETER = "type parameter",
        PRIMITIVE_TYPE = "primitive type",
        LABEL = "label",
        ALIAS = "alias",
        DIRECTORY = "directory",
        EXTERNAL_MODULE_NAME = "external module name",
        SCRIPT = "script",
        MODULE = "module",
        CLASS = "class",
        LOCAL_CLASS = "local class",
        INTERFACE = "interface",
        TYPE = "type",
        ENUM = "enum",
        ENUM_MEMBER = "enum member",
        INDEX = "index",
        DATABASE = "database",
        DATABASE_NAME = "database-name",
        COLLECTION = "collection",
        COLLECTION_NAME = "collection-name",
        QUERY_CURSOR = "query-cursor",
        COMMAND_CURSOR = "command-cursor",
        OPERATOR = "operator",
        FIELD_KEY = "field-key",

        SHELL_HELPER = "shell-helper";

        /**
         * Arrays.asList gives a fixed-size list, so adding or removing entries throws. It holds
         * the three kinds treated as callable, the local function, function and method labels.
         */
        public static final List CALLABLE_KINDS = Arrays.asList(LOCAL_FUNCTION, FUNCTION, METHOD);
}
