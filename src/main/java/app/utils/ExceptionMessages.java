/*
 * Turns Throwables into short text for users. describe maps many known exception types to a
 * labelled message, then falls back to a formatter the caller supplies, then to the simple class
 * name. describeSimple, getCauseChain and formatWithCause all build on describe, and the last two
 * also walk the getCause chain into an indented tree. formatMongoMessage pretty-prints the server
 * response embedded in Mongo command errors, and findCause searches a chain for a given type.
 */
package app.utils;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoServerException;
import com.mongodb.MongoSocketException;
import com.mongodb.util.JSONParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.InvalidPathException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import net.schmizz.sshj.common.SSHException;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.cert.CertException;
import org.ietf.jgss.GSSException;
import org.pmw.tinylog.Logger;

import t3.dataman.aggregation.AggregationQueryException;
import t3.utils.certificates.CertificateProviderException;
import t3.utils.tls.TlsException;
import app.utils.docsview.DocsViewException;
import t3.utils.shelljson.JsonParseException;
import t3.utils.settings.ExecutableNotFoundException;
import t3.utils.ssh.SshException;
import db.veltavio.SqlException;
import t3.utils.r.DocumentConverter;

public class ExceptionMessages {

    /**
     * Each level of the chain gets its own line, indented by three underscores per depth, and
     * continuation lines of a multi-line message get the same prefix plus "... ". Example: an
     * exception wrapping one cause yields "\n|_/ outer" then "\n|____/ inner". Returns "" for
     * null; otherwise the result starts with a newline.
     */
    public static String getCauseChain(Throwable cause) {
        if (cause == null) {
            return "";
        }

        StringBuilder stacktraceBuilder = new StringBuilder();
        int i = 0;
        for (; cause != null; cause = cause.getCause(), i++) {
            stacktraceBuilder.append("\n");
            String prefix = "|" + StringUtils.repeat("___", i) + "_";
            String msg = describe(cause, Throwable::toString).trim().replaceAll("\\n", "\n" + prefix + "... ");
            stacktraceBuilder.append(prefix).append("/ ").append(msg);
        }
        return stacktraceBuilder.toString();
    }

    /**
     * Unmatched types fall back to "SimpleName: message"; a null message prints as "SimpleName:
     * null", which is not empty and so is kept.
     */
    public static String describeSimple(Throwable exception) {
        return describe(exception, ex -> String.format("%s: %s", ex.getClass().getSimpleName(), ex.getMessage()));
    }

    /**
     * Branch order matters because instanceof also matches subclasses: InvalidPathException is
     * tested before IllegalArgumentException, UnknownHostException, FileNotFoundException,
     * SSLException and SocketException before IOException, and the two specific Mongo types before
     * MongoException. Moving a general branch up would hide the specific label. A null message
     * inside a branch prints as "null", as in "Null pointer: null".
     */
    public static String describe(Throwable exception, Function<Throwable, String> defaultToString) {
        // Java standard exceptions with nice messages
        if (exception instanceof UnknownHostException) {
            return String.format("Unknown host: %s", exception.getMessage());
        } else if (exception instanceof NullPointerException) {
            return String.format("Null pointer: %s", exception.getMessage());
        } else if (exception instanceof InvalidPathException) {
            return String.format("Invalid path: %s", exception.getMessage());
        } else if (exception instanceof IllegalStateException) {
            return String.format("Illegal state: %s", exception.getMessage());
        } else if (exception instanceof IllegalArgumentException) {
            return String.format("Illegal argument: %s", exception.getMessage());
        } else if (exception instanceof UnsupportedOperationException) {
            return String.format("Unsupported operation: %s", exception.getMessage());
        } else if (exception instanceof FileNotFoundException) {
            return String.format("File not found: %s", exception.getMessage());
        } else if (exception instanceof ExecutableNotFoundException) {
            return String.format("Executable not found: %s", exception.getMessage());
        } else if (exception instanceof IndexOutOfBoundsException) {
            return String.format("Index out of bounds: %s", exception.getMessage());
        } else if (exception instanceof NoSuchElementException) {
            return String.format("Element not found: %s", exception.getMessage());
        } else if (exception instanceof NoSuchAlgorithmException) {
            return String.format("Algorithm not found: %s", exception.getMessage());

            // JSON
        } else if (exception instanceof JsonParseException) {
            return String.format("JSON parsing error: %s at line %d, col %d", exception.getMessage(),
                    ((JsonParseException) exception).getLine(), ((JsonParseException) exception).getColumn());
        } else if (exception instanceof JSONParseException) {
            return String.format("JSON parsing error: %s", exception.getMessage());

            // t3
        } else if (exception instanceof DocsViewException) {
            return String.format("Operation error: %s", exception.getMessage());

            // SSL and TLS
        } else if (exception instanceof SSLException) {
            return String.format("SSL error: %s", exception.getMessage());
        } else if (exception instanceof TlsException) {
            return String.format("SSL Factory error: %s", exception.getMessage());
        } else if (exception instanceof CertificateException || exception instanceof CertException) {
            return String.format("Certificate error: %s", exception.getMessage());
        } else if (exception instanceof CertificateProviderException) {
            return String.format("Certificate Provider error: %s", exception.getMessage());
        } else if (exception instanceof NoSuchProviderException) {
            return String.format("Security Provider not found: %s", exception.getMessage());
        } else if (exception instanceof KeyStoreException) {
            return String.format("KeyStore error: %s", exception.getMessage());

            // SSH error
        } else if (exception instanceof SshException || exception instanceof SSHException) {
            return String.format("SSH Tunnel error: %s", exception.getMessage());

            // Mongo errors
        } else if (exception instanceof MongoSocketException) {
            return String.format("Connection error (%s): %s", exception.getClass().getSimpleName(), formatMongoMessage((MongoSocketException) exception));
        } else if (exception instanceof MongoServerException) {
            return String.format("Mongo Server error (%s): %s", exception.getClass().getSimpleName(), formatMongoMessage((MongoServerException) exception));
        } else if (exception instanceof MongoException) {
            return String.format("Database error (%s): %s", exception.getClass().getSimpleName(), formatMongoMessage((MongoException) exception));

            // GSS
        } else if (exception instanceof GSSException) {
            return String.format("GSS error: %s", exception.getMessage());

            // t3 specific errors
        } else if (exception instanceof AggregationQueryException) {
            // The message follows "Invalid " directly, so a message "pipeline stage" reads
            // "Invalid pipeline stage".
            return String.format("Invalid %s", exception.getMessage());

            // SQL errors
        } else if (exception instanceof SqlException) {
            String message = exception.getMessage();
            // A message already starting with "SQL error" is returned as is, so the prefix is not
            // doubled; a null message becomes "SQL error: null".
            if (message != null && message.startsWith("SQL error")) {
                return message;
            }
            return String.format("SQL error: %s", message);
        } else if (exception instanceof SQLException) {
            // Adds the SQLState and vendor error code, e.g. "SQL error (SQLException): bad table
            // (state: 42S02, errcode: 1146)".
            return String.format("SQL error (%s): %s (state: %s, errcode: %d)", exception.getClass().getSimpleName(),
                    exception.getMessage(), ((SQLException) exception).getSQLState(), ((SQLException) exception).getErrorCode());

            // IO exceptions
        } else if (exception instanceof SocketException) {
            return String.format("Socket error: %s", exception.getMessage());
        } else if (exception instanceof IOException) {
            return String.format("I/O error: %s", exception.getMessage());
        }
        // Unmatched types use defaultToString when it is given, else getMessage; if that yields
        // null or "", the simple class name is returned instead.
        String message = null;
        if (defaultToString != null) {
            message = defaultToString.apply(exception);
        } else {
            message = exception.getMessage();
        }

        return Strings.isNullOrEmpty(message)
                ? exception.getClass().getSimpleName()
                : message;
    }

    /**
     * Starts at cause itself, walks down the getCause chain and applies f to the first throwable
     * that is an instance of causeClazz, subclasses included. The Optional is empty when nothing
     * matches or f returns null; deeper matches are ignored.
     */
    public static <E extends Throwable> Optional<?> findCause(Throwable cause, Class<E> causeClazz, Function<E, ?> f) {
        for (; cause != null; cause = cause.getCause()) {
            if (causeClazz.isInstance(cause)) {
                return Optional.ofNullable(f.apply(causeClazz.cast(cause)));
            }
        }
        return Optional.empty();
    }

    /**
     * With a null cause the message is returned untouched, possibly null. Otherwise the result is
     * the message, a blank line, then describe of the cause with getMessage as fallback, trimmed
     * so that a null or empty message leaves no leading blank lines. The indented chain is
     * appended only when the cause has its own cause, and it repeats the top cause as its first
     * line.
     */
    public static String formatWithCause(String message, Throwable cause) {
        if (cause == null) {
            return message;
        }
        String errMessage = String.format("%s\n\n%s", Strings.nullToEmpty(message), describe(cause, Throwable::getMessage)).trim();
        if (cause.getCause() != null) {
            return String.format("%s\n\nStacktrace: %s", Strings.nullToEmpty(errMessage), getCauseChain(cause)).trim();
        }
        return Strings.nullToEmpty(errMessage).trim();
    }

    /**
     * Without DOTALL the dots do not cross line breaks, so only single-line messages match, and
     * the greedy first group splits at the last "The full response is ". Example: "Command failed.
     * The full response is {"ok": 0}" gives msg "Command failed. " and response "{"ok": 0}".
     */
    private static final Pattern COMMAND_ERROR_PATTERN = Pattern.compile("^(?<msg>.*)The full response is (?<response>.*)$");
    /**
     * One shared converter serves every call; here it only renders the parsed response as text.
     */
    private static final DocumentConverter MONGO_CONVERTER = new DocumentConverter();

    /**
     * Returns the raw message when the pattern does not match. A null message, a response that is
     * not valid JSON, or a failed conversion is logged at debug level, and the raw message is
     * returned instead.
     */
    public static String formatMongoMessage(MongoException ex) {
        try {
            String message = ex.getMessage();
            Matcher m = COMMAND_ERROR_PATTERN.matcher(message);
            if (m.find()) {
                BasicDBObject response = BasicDBObject.parse(m.group("response"));
                String console = MONGO_CONVERTER.getCodec().toText(DocumentConverter.toDocument(response, "respose")).text;
                return String.format("%s\n\nThe full response is:\n%s", m.group("msg"), console);
            }
            return message;
        } catch (Exception exFormat) {
            Logger.debug(exFormat, "Failed to parse the response of the command exception");
            return ex.getMessage();
        }
    }

}
