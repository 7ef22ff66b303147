/*
 * Locates mongorestore for ExecutableLocator by returning MongoRestore's default instance. It
 * supplies "mongorestore" for the dialog text and the MONGORESTORE category that Configure opens.
 */
package t3.utils.restore;

import app.mongo.tools.MongoRestore;
import app.utils.OptionSource;
import t3.utils.gui.prefs.PreferenceCategory;
import t3.utils.settings.ExecutableNotFoundException;

/**
 * Locator for mongorestore
 * 
 */
public class ServerRestoreLocator extends ExecutableLocator {

    private final String executableName = "mongorestore";

    private final PreferenceCategory productType = PreferenceCategory.MONGORESTORE;

    /**
     * Locates the '''mongorestore''' executable
     */
    public MongoRestore locateServerRestore() throws ExecutableNotFoundException {
        // A not-found exception from createDefault is not caught here; the supplier built by
        // ExecutableLocator reports it and offers the preferences dialog.
        return MongoRestore.createDefault();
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
        return locateServerRestore();
    }

}
