/*
 * Holds command-line options and answers questions about them by name, such as whether an archive,
 * database or collection is chosen and which argument an option carries. Lookups scan the list in
 * order, so when names repeat, the first match wins.
 */
package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import app.utils.Option;

/*
 * Represents the export options.
 */
@SuppressWarnings({"WeakerAccess"})
public class MongoToolOptions
{
    protected final List<Option> options = new ArrayList<>();

    // A null collection leaves the list empty; otherwise each option is wrapped in a new Option
    // built from it.
    public MongoToolOptions(Collection<Option> options)
    {
        if (options == null)
            return;

        for (Option option : options)
            this.options.add(new Option(option));
    }

    public List<Option> getOptions()
    {
        // Returns a new list, so adding to it does not change this instance, but the Option
        // objects themselves are shared.
        return new ArrayList<>(options);
    }

    public void addAll(Collection<Option> options)
    {
        this.options.addAll(options);
    }

    public void add(Option option)
    {
        this.options.add(option);
    }

    public boolean isArchive()
    {
        return hasOption("--archive");
    }

    public boolean isCollection()
    {
        return hasOption("--collection");
    }

    public boolean isDatabase()
    {
        // True only when --db is present and --collection is not; for example, --db together with
        // --collection counts as a collection.
        return hasOption("--db") && !isCollection();
    }

    public boolean isServer()
    {
        // Server scope means there is no --db option at all, whatever else is given.
        return !hasOption("--db");
    }

    public String getCollection()
    {
        return getArgumentOf("--collection").orElse(null);
    }

    public String getDatabase()
    {
        return getArgumentOf("--db").orElse(null);
    }

    public boolean isStopOnError()
    {
        return hasOption("--stopOnError");
    }

    protected boolean hasOption(String optionName)
    {
        return options.stream().map(Option::getName).anyMatch(optionName::equals);
    }

    private Optional<String> getArgumentOf(String optionName)
    {
        return getOption(optionName).map(Option::getArgument);
    }

    public Optional<Option> getOption(String optionName)
    {
        return options.stream().filter(o -> optionName.equals(o.getName())).findFirst();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof MongoToolOptions)
            return Objects.equals(this.options, ((MongoToolOptions) obj).options);
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(options);
    }

    public Map toMap()
    {
        Map map = new HashMap();
        map.put("version", "1.0");
        // The map holds this instance's own list rather than a copy, so later changes to the
        // options show up in it.
        map.put("options", options);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static MongoToolOptions fromMap(Map map)
    {
        return new MongoToolOptions((List) map.get("options"));
    }
}
