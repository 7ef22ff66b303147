/*
 * Creates XStream instances for XML serialization, each configured by a shared list of converter
 * registrars, and uses a fresh instance for every toXML and fromXML call. The registrars listed in
 * the static block run in that order on each new instance, and other code may add more through
 * addConverterRegistrar; a registrar added after an instance is made affects only instances
 * created later.
 */
package app.utils;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.function.Consumer;

import t3.veltavio.connman.ConnectionConfig;
import t3.veltavio.connman.SqlConnectionInfoV1;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.description.ConnectionDetailsConverters;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.description.MongosDescription;
import app.utils.connman.ConnectionColors;
import app.utils.connman.MongoVueImportSource;
import app.utils.docsview.DocsTableViewState;
import app.utils.docsview.DocPath;
import app.utils.export.SqlColumnMapping;
import app.utils.export.FileNameOptions;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;
import app.utils.export.ExportSettings;
import t3.utils.crypto.Password;
import t3.utils.ssh.SshSettings;

public class XmlUtils {

    /**
     * A LinkedHashSet keeps registration order and drops a registrar object that is already
     * present.
     */
    private static final Collection<Consumer<XStream>> converters = new LinkedHashSet<>();

    static {
        // The order here is the order in which the registrars run on each new XStream.
        addConverterRegistrar(ConnectionConfig::registerConverters);
        addConverterRegistrar(SqlConnectionInfoV1::registerConverters);
        addConverterRegistrar(MongoConnectionInfo::registerConverters);
        addConverterRegistrar(Password::registerConverters);
        addConverterRegistrar(SshSettings::configureXStream);
        addConverterRegistrar(ConnectionInfo::registerConverters);
        addConverterRegistrar(ConnectionDetailsConverters::registerConverters);
        addConverterRegistrar(MongosDescription::registerConverters);
        addConverterRegistrar(ConnectionColors::registerConverters);
        addConverterRegistrar(MongoVueImportSource::registerXStreamAliases);
        addConverterRegistrar(DocsTableViewState::registerConverters);
        addConverterRegistrar(DocPath::registerConverters);
        addConverterRegistrar(ExportSettings::registerConverters);
        addConverterRegistrar(JsonOptions::registerConverters);
        addConverterRegistrar(CsvOptions::registerConverters);
        addConverterRegistrar(SqlOptions::registerConverters);
        addConverterRegistrar(FileNameOptions::registerConverters);
        addConverterRegistrar(SqlColumnMapping::registerConverters);
        addConverterRegistrar(Option::registerConverters);
    }

    private XmlUtils() {
    }

    /**
     * Synchronized like createXStream, so a registrar cannot be added while another thread
     * iterates the set.
     */
    public static synchronized void addConverterRegistrar(Consumer<XStream> registrar) {
        converters.add(registrar);
    }

    public static synchronized XStream createXStream() {
        final XStream xstream = new XStream();
        // Default security is set up first, and then only types in the app and t3 package trees
        // are allowed on top of it, limiting which classes XStream will instantiate when reading.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"app.**", "t3.**"});
        // Registrars run after the type permissions and before annotation detection is turned on.
        converters.forEach(registrar -> registrar.accept(xstream));
        xstream.autodetectAnnotations(true);
        return xstream;
    }

    public static String toXML(final Object obj) {
        // Each call builds and configures a new XStream, so no instance is shared between threads,
        // at the cost of repeating the setup every time.
        final XStream xstream = createXStream();
        return xstream.toXML(obj);
    }

    public static void toXML(final Object obj, final OutputStream out) {
        final XStream xstream = createXStream();
        xstream.toXML(obj, out);
    }

    public static Object fromXML(final InputStream in) {
        final XStream xstream = createXStream();
        // Returns the decoded object untyped, so the caller must cast it; errors raised by XStream
        // for bad input reach the caller.
        return xstream.fromXML(in);
    }

    public static Object fromXML(final String xml) {
        final XStream xstream = createXStream();
        return xstream.fromXML(xml);
    }
}
