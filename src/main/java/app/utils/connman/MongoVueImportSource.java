/*
 * Imports connections from MongoVUE connections.xml files. getConnections in
 * AbstractConnectionSource walks the paths from getFilePaths and passes each file's text to
 * parseConnections. That method deserializes the text with a restricted XStream into
 * ArrayOfMConnection and converts each entry to a MongoConnectionInfo. Candidate paths exist only
 * on Windows, and one shared instance is exposed through getInstance.
 */
package app.utils.connman;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.utils.OperatingSystem;

import org.pmw.tinylog.Logger;

public class MongoVueImportSource extends AbstractConnectionSource {
	
	/**
	 * Parse string, assuming it contains ArrayOfMConnection in XML format.
	 * 
	 * @param xmlData XML string
	 * @return list of ConnectionInfo instances
	 */
	@Override
	public List parseConnections(String xmlData) throws ConnectionManagerException {
		// the data holds credentials, so only the fact of parsing is logged
		Logger.debug("Parsing MongoVue connection data");
		try {
			// Malformed XML, a type outside the allowed list, or a root that is not
			// ArrayOfMConnection fails here. Both exception kinds become a
			// ConnectionManagerException, which getConnections logs before moving on to the next
			// path.
			ArrayOfMConnection connectionArray = (ArrayOfMConnection) createConnectionXStream().fromXML(xmlData);
			return connectionArray.getConnections();
		} catch (XStreamException | ClassCastException ex) {
			throw new ConnectionManagerException(ex);
		} catch (Throwable unexpected) {
			Logger.error(unexpected);
			throw new ConnectionManagerException(unexpected, "Unexpected exception");
		}
	}

	/**
	 * Builds a new XStream on each call. It denies every type by default, then allows null,
	 * primitives and only the four classes a connections file needs, so any other type named in
	 * the XML is rejected.
	 */
	private static XStream createConnectionXStream() {
		XStream xStream = new XStream();
		// NONE has to be added first: it clears the permissions already in place, and the
		// allowances added after it widen that empty set.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { ArrayOfMConnection.class, MConnection.class, ArrayList.class, String.class });
		registerXStreamAliases(xStream);
		xStream.processAnnotations(new Class[] { ArrayOfMConnection.class, MConnection.class });
		return xStream;
	}

	static public void registerXStreamAliases(XStream xStream) {
		xStream.alias("ArrayOfMConnection", ArrayOfMConnection.class);
		// The MConnection elements sit directly under the root with no wrapping element, so they
		// are gathered into the connections field as an implicit collection.
		xStream.addImplicitCollection(ArrayOfMConnection.class, "connections");
		xStream.alias("MConnection", MConnection.class);
	}
	
	@Override
	public String getSourceName() {
		return "MongoVue";
	}
	
	/**
	 * @return a list of paths to look for importable connections
	 */
	protected List getDefaultFilePaths() {
		// Unset or empty variables are dropped. For example, if only APPDATA is set, to D:\Data,
		// the list is just D:\Data\MongoVUE\connections.xml. On other systems the list is empty,
		// so getConnections returns an empty list.
		if (OperatingSystem.isWindows()) {
			// user-writable roots
			return Arrays.asList(System.getenv("APPDATA"), System.getenv("LOCALAPPDATA"), System.getenv("TEMP")).stream()
					.filter(rootPath -> (rootPath != null) && !rootPath.isEmpty())
					.map(rootPath -> Paths.get(rootPath, "MongoVUE", "connections.xml"))
					.collect(Collectors.toList());
		} else {
			return Collections.emptyList();
		}
	}
	
	// singleton
	
	public static MongoVueImportSource getInstance() {
		return instance;
	}
	
	/**
	 * Created eagerly when the class initializes, so getInstance always returns this same object
	 * without locking.
	 */
	private static MongoVueImportSource instance = new MongoVueImportSource();
	
	private MongoVueImportSource() {
	}

	// main class - for testing only
	
	public static void main(String[] args) {
		// Five MConnection entries, followed by extra text after the closing root tag.
		String sampleXml = "<?xml version=\"1.0\"?>\n"
+		"<ArrayOfMConnection xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
+		"  <MConnection Name=\"localhost\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n"
+		"  <MConnection Name=\"172.19.4.82\" Server=\"172.19.4.82\" Port=\"27017\" Username=\"manatee\" Password=\"t\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"true\" SshHost=\"sshostaddres\" SshUsername=\"usernamessh\" SshPass=\"m\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"X:\\AnalysisController.java\" />\n"
+		"  <MConnection Name=\"db-host.example\" Server=\"db-host.example\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n"
+		"  <MConnection Name=\"rsT1\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"PrimaryPreferred\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n"
+		"  <MConnection Name=\"rsss\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n"
+		"</ArrayOfMConnection>"
+		"% ";
		MongoVueImportSource ms = MongoVueImportSource.getInstance();
		// Also runs the file scan; its result is discarded, and only its logging shows what was
		// found.
		ms.getConnections();
		try {
			List<MongoConnectionInfo> hmm = ms.parseConnections(sampleXml);
			System.out.println("Expecting 5 connections:\n");
			hmm.forEach(System.out::println);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Iterable getFilePaths() {
		return getDefaultFilePaths();
	}

}
