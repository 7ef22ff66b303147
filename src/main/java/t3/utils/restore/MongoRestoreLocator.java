/*
 * Locates mongodump for the shared locator flow by returning MongoDump's default instance. It
 * supplies the name "mongodump" for the dialog title and messages, and the MONGODUMP category that
 * the Configure button opens.
 */
package t3.utils.restore;

import app.mongo.tools.MongoDump;
import app.utils.OptionSource;
import t3.utils.gui.prefs.PreferenceCategory;
import t3.utils.settings.ExecutableNotFoundException;

/**
 * Locator for mongodump
 * 
 */
public class MongoRestoreLocator extends ExecutableLocator {

    private final String executableName = "mongodump";
    /**
     * Points the Configure button at the MONGODUMP preferences category.
     */
    private final PreferenceCategory productType = PreferenceCategory.MONGODUMP;

    /**
     * Locates the '''mongodump''' executable
     */
    public MongoDump locateBundledRestore() throws ExecutableNotFoundException {
        // An ExecutableNotFoundException from createDefault passes straight up to the supplier
        // built by ExecutableLocator, which turns it into the configuration dialog.
        return MongoDump.createDefault();
    }

    @Override
    public String getExecutableName() {
        return executableName;
    }

    @Override
    public PreferenceCategory getProductType() {
        return productType;
    }

    @Override
    public OptionSource locateExecutable() throws ExecutableNotFoundException {
        return locateBundledRestore();
    }

}
