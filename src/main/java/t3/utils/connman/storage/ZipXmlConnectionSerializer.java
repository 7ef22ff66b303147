/*
 * Writes a connection list as XStream XML inside a ZIP archive whose single entry is named
 * "3t.connectionmanager.connections", and reads it back. The XML root is a map holding a "VERSION"
 * string and a "connections" list, and a read returns only the list.
 */
package t3.utils.connman.storage;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import app.utils.XmlUtils;

public class ZipXmlConnectionSerializer implements ConnectionSerializer {
    /**
     * One XStream instance is shared by every serializer of this class.
     */
    protected static final XStream xstream = XmlUtils.createXStream();

    @Override
    public List deserialize(byte[] fileContent) throws IOException {
        try {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(fileContent))) {
                ZipEntry entry = in.getNextEntry();
                // Empty input, or bytes that are not a ZIP, yield no entry.
                if (entry == null) {
                    throw new IOException("Given input is not a ZIP file.");
                }
                String isXml = entry.getName();
                // Only the first entry is checked and read; any other name is rejected.
                if (!Objects.equals(isXml, "3t.connectionmanager.connections")) {
                    throw new IOException("Expected ZIP entry with name '3t.connectionmanager.connections' but found '"
                            + isXml + "'.");
                }
                String xml = new String(IOUtils.toByteArray(in));
                // Any failure, including a bad format, is logged and reported as an
                // IOException.
                return (ArrayList) ((Map) xstream.fromXML(xml)).get("connections");
            }
        } catch (Exception ex) {
            Logger.warn(ex, "Could not read connection list from disk");
            throw new IOException("Could not read connection list from disk", ex);
        }
    }

    @Override
    public byte[] serialize(Collection connectionsList) throws IOException {
        Map root = new LinkedHashMap();
        root.put("VERSION", "10");
        // Copied into an ArrayList so that deserialize can cast the list back to ArrayList.
        root.put("connections", new ArrayList(connectionsList));
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);

        try {
            // Closing the ZipOutputStream finishes the archive, so out holds complete bytes only
            // after this block.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("3t.connectionmanager.connections"));
                xstream.toXML(root, zip);
            }
        } catch (XStreamException | IOException ex) {
            Logger.warn(ex, "Internal error serializing connections");
            throw ex;
        } catch (Exception ex) {
            Logger.error(ex, "Error serializing connections");
            throw ex;
        }

        return out.toByteArray();
    }
}
