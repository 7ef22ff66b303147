/*
 * Places the license file in a folder named Public beside the user's home directory. The file is
 * named by the cleaned appId followed by the decimal String hashCode of the lower-cased user name,
 * so each user gets a separate file in that shared folder. Null is returned when no user name is
 * available.
 */
package t3.common.lic.location.user;

import java.io.File;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class PublicUserLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        File homeDirectory = Environment.getSystemInfo().getHomeDirectory();
        String baseDir = homeDirectory.getParent() + "/Public";
        if (null == baseDir)
            return null;

        String username = Environment.getSystemInfo().getUserName();
        if (null == username)
            return null;

        // Lower-casing makes "Alice" and "alice" give the same hash. hashCode can be negative,
        // which puts a minus sign in the file name.
        username = username.toLowerCase();
        Integer hash = new Integer(username.hashCode());
        String filename = appId.replaceAll("[^a-zA-Z0-9.-]", "_") + hash.toString();

        return new File(new File(baseDir, "t3/dataman/mongodb/app/AppRunner"), filename);
    }
}
