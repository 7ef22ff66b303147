/*
 * Finds and parses a JSON configuration under a home directory, then exposes the parsed map and
 * the anonymous ID it holds. The search walks a fixed list of base folders under home. It keeps
 * versioned subfolders that contain the expected file, and the file itself when it sits directly
 * in a base folder. Candidates within a folder are ordered highest version first, and the first
 * one that parses to a map wins. getInstance searches the user's home once and remembers a failure
 * as an empty Optional.
 */
package t3.utils.settings;

import com.mongodb.util.JSON;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import app.utils.Triple;

public class RoboMongoConfig {

    /**
     * Each pair is a base folder relative to home and the file name expected in it; this list
     * order sets the search order across folders.
     */
    protected static final List<Pair<Path, String>> configLocations = Arrays.asList(
            new Pair<>(Paths.get(".3T", "robo-3t"), "robo3t.json"),
            new Pair<>(Paths.get(".3T", "robomongo"), "robomongo.json"),
            new Pair<>(Paths.get(".config", "robomongo"), "robomongo.json")
    );
    /**
     * Captures up to three dot-separated numbers that must end the text or be followed by one last
     * character; "1.4.2" gives v1=1, v2=4, v3=2.
     */
    protected static final Pattern versionPattern = Pattern.compile("^.*?(?<v1>\\d+)(\\.(?<v2>\\d+)(\\.(?<v3>\\d+))?)?.?$");

    /**
     * Null means no attempt yet, while an empty Optional records a failed attempt, so later calls
     * return null without searching again.
     */
    private static Optional<RoboMongoConfig> instance = null;

    public static RoboMongoConfig getInstance() {
        try {
            if (instance == null) {
                // The constructor throws FileNotFoundException when no candidate parses; that
                // exception and any runtime failure from the search are logged below.
                instance = Optional.of(new RoboMongoConfig());
            }
        } catch (Exception e) {
            Logger.info(e);
            instance = Optional.empty();
        }
        // Null means the search failed, either now or on an earlier call.
        return instance.orElse(null);
    }

    protected final String home;
    protected final Path configPath;
    protected final Map configuration;

    RoboMongoConfig() throws FileNotFoundException {
        // Searches under the directory given by the user.home system property.
        this(System.getProperty("user.home"));
    }

    public RoboMongoConfig(final String home) throws FileNotFoundException {
        this.home = home;
        // The first candidate in search order that parses to a non-null map is used.
        final Optional<Pair<Path, Map>> optionalConfig = loadConfigs().findFirst();
        if (!optionalConfig.isPresent()) {
            throw new FileNotFoundException("No valid Robo 3T JSON configuration was found: " + home);
        }
        this.configPath = optionalConfig.get().getFirst();
        this.configuration = Objects.requireNonNull(optionalConfig.get().getSecond(), "failed to parse config " + this.configPath);
    }

    public RoboMongoConfig(final Path path) throws IOException {
        // This constructor reads the given file directly with no search, so home stays empty.
        this.home = "";
        this.configPath = Objects.requireNonNull(path, "path to Robo 3T configuration");
        // Read and parse errors propagate to the caller here, whereas the search logs them and
        // skips the file.
        this.configuration = Objects.requireNonNull(parseConfig(path), "failed to parse " + path);
    }

    /**
     * Takes a map that is already parsed and touches no file.
     */
    RoboMongoConfig(final Path path, final Map map) {
        this.home = "";
        this.configPath = path;
        this.configuration = map;
    }

    protected boolean isDirectory(final Path path) {
        final File file = path.toFile();
        // A folder the process cannot read fails this check and is skipped, so it is not listed
        // later.
        return file.exists() && file.canRead() && file.isDirectory();
    }

    protected boolean isFile(final Path path) {
        final File file = path.toFile();
        return file.exists() && file.canRead() && file.isFile();
    }

    protected Map parseConfig(final Path content) throws IOException {
        // Reads the file with the platform default charset and parses it with the MongoDB driver's
        // JSON.parse. A top-level array fails the cast, and a top-level JSON null gives null,
        // which loadConfigs filters out.
        return (Map) JSON.parse(String.join("\n", Files.readAllLines(content, Charset.defaultCharset())));
    }

    protected Stream<Pair<Path, Map>> loadConfigs() {
        return this.findConfigPaths()
                .map(p -> {
                    try {
                        // A failure in one file is logged and turned into null, so the remaining
                        // candidates are still tried.
                        return new Pair<>(p, this.parseConfig(p));
                    } catch (Exception e) {
                        Logger.info(e, "Failed to parse Robomongo config {0}", p);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .filter(p -> p.getSecond() != null);
    }

    protected Stream<Path> findConfigPaths() {
        // Resolves each base folder against home, drops those that are not readable folders, lists
        // the matching entries of each folder and flattens the results in configLocations order.
        return RoboMongoConfig.configLocations.stream()
                .map(pair -> new Pair<>(Paths.get(home, pair.getFirst().toString()), pair.getSecond()))
                .filter(pair -> this.isDirectory(pair.getFirst()))
                .map(pair -> {
                    try {
                        // The filter keeps two kinds of entry: versioned subfolders that hold the
                        // expected file, and the expected file itself directly in the base folder.
                        return new Pair<>(Files.newDirectoryStream(pair.getFirst(), path -> {
                            if (isDirectory(path)) {
                                // Only versioned sub-directories holding the config file
                                final String currentName = path.getName(path.getNameCount() - 1).toString();
                                // For example, "1.4.2" and "v2" pass, while "1.4.2-beta" and
                                // "cache" fail, because the digits must end the name or be
                                // followed by only one character.
                                if (!versionPattern.matcher(currentName).find()) {
                                    return false;
                                }
                                return isFile(Paths.get(path.toString(), pair.getSecond()));
                            } else {
                                final String currentName = path.getName(path.getNameCount() - 1).toString();
                                // A plain file counts only when its name exactly equals the
                                // expected file name, such as robomongo.json directly in
                                // .config/robomongo.
                                if (pair.getSecond().equals(currentName)) {
                                    return isFile(path);
                                }
                                return false;
                            }
                        }).iterator(), pair.getSecond());
                    } catch (Exception e) {
                        // A folder that cannot be listed yields null and is filtered out, so the
                        // search moves on to the next base folder.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .flatMap(this::sortedConfigPaths);
    }

    // Highest version first; directories are resolved to the config file inside them.
    public Stream<Path> sortedConfigPaths(Pair<Iterator<Path>, String> pair) {
        final String lastPathElement = pair.getSecond();
        // The iterator is wrapped in a sequential stream, and sorting reads every entry of the
        // folder before anything is emitted.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(pair.getFirst(), Spliterator.NONNULL | Spliterator.ORDERED), false)
                .sorted(Comparator.comparing((Path v) -> {
                    // The pattern runs on the whole path, but the digits must sit at its end, so
                    // .../robo-3t/1.4.2 gives (1,4,2). A number too large for int makes parseInt
                    // throw, and the exception leaves the sort.
                    final Matcher matcher = versionPattern.matcher(v.toString());
                    if (matcher.find()) {
                        // Missing minor and patch parts count as 0, so "2" gives (2,0,0).
                        return new Triple(
                                (matcher.group("v1") != null) ? Integer.parseInt(matcher.group("v1")) : 0,
                                (matcher.group("v2") != null) ? Integer.parseInt(matcher.group("v2")) : 0,
                                (matcher.group("v3") != null) ? Integer.parseInt(matcher.group("v3")) : 0
                        );
                    }
                    // A path with no trailing digits, such as .../robomongo.json, gets version
                    // (0,0,0); after the reversal it comes after every higher version.
                    return new Triple(0, 0, 0);
                }, Triple::compareTriple).reversed())
                .map(v -> (isDirectory(v)) ? Paths.get(v.toString(), lastPathElement) : v)
                .map(Path::toAbsolutePath);
    }

    public String getAnonymousId() {
        // The value stored under "anonymousID" is passed through normalizeId below.
        return normalizeId(configuration.get("anonymousID"));
    }

    public static String normalizeId(final Object anonymousID) {
        // Trims the value and strips one pair of enclosing braces, so " {abc-123} " becomes
        // "abc-123". Spaces inside the braces are kept, and "{}" or blank input gives null.
        String id = TextUtils.toStringOrEmpty(anonymousID).trim();
        if (id.startsWith("{") && id.endsWith("}")) {
            id = id.substring(1, id.length() - 1);
        }
        if (id.isEmpty()) {
            return null;
        }
        return id;
    }

    public Map getConfiguration() {
        // Returns the parsed map itself, not a copy, so changes made by callers show up in this
        // instance.
        return configuration;
    }
}
