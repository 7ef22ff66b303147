/*
 * Keeps a name-to-class map of query generators and hands out new instances on request. The static
 * block builds one instance of each built-in generator only to register its class under getName().
 * Lookups then create a fresh instance through the no-argument constructor, so each caller gets
 * its own output buffer and writer state.
 */
package t3.utils.querycode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.d.bson.CSharpGenerator;
import t3.utils.codegen.mongo.JavaDriver2Generator;
import t3.utils.d.shell.JavaDriverV3Generator;
import t3.utils.d.javascript.JavaScriptGenerator;
import t3.utils.codegen.php.PhpGenerator;
import t3.utils.bson.python.PythonCodeGenerator;
import t3.utils.query.mongo.MongoShellGenerator;

public class QueryGeneratorRegistry {
    // fields
    private static HashMap registry = new LinkedHashMap();

    public static Iterable getAllGenerators() {
        // return
        return ((Iterable)registry.values().stream()
                .map(t -> instantiate((Class)t))
                .filter(t -> t != null)
                .collect(Collectors.toList()));
    }

    public static QueryGenerator getGenerator(String name) {
        // return
        return instantiate((Class)registry.get(name));
    }

    private static QueryGenerator instantiate(Class type) {
        // no type
        if (type == null) {
            // Unknown names reach here as null and give null back.
            return null;
        }

        // instantiate, handle invalid by returning null
        QueryGenerator generator = null;
        try {
            // instantiate
            generator = (QueryGenerator)type.newInstance();
        }
        catch (InstantiationException | IllegalAccessException ex) {
            // Construction failures are logged and produce null, which getAllGenerators filters
            // out.
            Logger.warn(ex.getMessage());
        }

        // return
        return generator;
    }

    static {
        // add generators
        (new MongoShellGenerator()).register();
        (new JavaScriptGenerator()).register();
        (new JavaDriver2Generator()).register();
        (new JavaDriverV3Generator()).register();
        (new CSharpGenerator()).register();
        (new PythonCodeGenerator()).register();
        (new PhpGenerator()).register();
    }

    static void registerGenerator(QueryGenerator generator) {
        // add
        registry.put(generator.getName(), generator.getClass());
    }
}
