/*
 * Starts the desktop application, runs the SWT event loop until the main window closes, then tears
 * everything down. The start-up order matters: the crash handler and settings come first, then the
 * Display, tool path lookup, GUI setup and the main window. License and telemetry setup, the
 * TypeScript engine and the AppController follow, and the controller is published through
 * AppContext before the schema analyzer is attached. After the window opens, a features or What's
 * New dialog may appear; if neither does, the window's startup runs. Static fields keep the window
 * and those dialogs for later callers.
 */
package t3.dataman.mongodb.app;

import com.google.common.base.Strings;

import java.security.Security;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.common.crash.CrashHandler;
import t3.common.license.Version;
import t3.dataman.actions.AppWindow;
import t3.dataman.dialog.DialogMode;
import t3.dataman.dialog.SplashConfigs;
import t3.dataman.dialog.WelcomeDialog;
import t3.schema.analysis.SchemaAnalyzer;
import app.solrinia.view.DocumentController;
import app.task.TaskManager;
import app.task.TaskScheduler;
import app.utils.AppSupport;
import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.connman.ConnectionManager;
import t3.utils.gui.GuiSetup;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;
import t3.utils.settings.ServerVersion;
import t3.utils.stats.Telemetry;
import t3.utils.typescript.TypeScriptEngine;

public class Studio3TLauncher
{
    private static AppController    appController;

    private static AppWindow mainWindow;

    /**
     * This build version is read once in the static block and compared with the stored What's New
     * version.
     */
    private static Version license;

    /**
     * A small dialog used to show features to user at startup.
     */
    private static WelcomeDialog featuresDialog = null;

    /**
     * A small dialog used to show What's New at startup.
     */
    private static WelcomeDialog whatsNewDialog = null;

    private static Display display;

    /**
     * Runs once when the class loads, before main, so the provider is registered and the build
     * info is read before any start-up step.
     */
    static
    {
        // Add Bouncy Castle encryption provider.
        Security.addProvider(new BouncyCastleProvider());
        license = AppSupport.loadBuildInfo().getLicenseInfo();
    }

    public static void main(String[] args)
    {
        // One handler serves background threads and, later, the display's error callbacks, so
        // every crash takes the same path.
        CrashHandler uncaughtExceptionHandler = new CrashHandler();

        // Non-GUI and background threads
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

        AppSupport.loadExtraProperties();

        // Reads the stored settings. A missing file is written afresh, which marks the first launch;
        // later saves clear that mark, so it is read here.
        AppSettings.loadOrCreate();
        final boolean firstLaunch = AppSettings.getInstance().isNew();

        // The application name is set before the Display is created, as SWT requires. Windows gets
        // a fixed identifier, and other systems get AppSupport.getName().
        if (OperatingSystem.isWindows())
        {
            Display.setAppName("ExampleVendor.ExampleApp");
        }
        else
        {
            Display.setAppName(AppSupport.getName());
        }

        // The Display is created on the thread running main, which becomes the UI thread for every
        // widget created below.
        display = new Display();

        logDpi(display);

        // Check if want to debug crash
        if (StringUtils.isNotBlank(System.getProperty("3t.force-crash"))
            && System.getProperty("3t.force-crash").equals("true"))
        {
            // Throwing here, after the default handler is installed but before any window exists,
            // exercises the crash path. Only the exact value true triggers it.
            throw new RuntimeException("Forced RuntimeException");
        }

        // The tool lookup runs on its own thread, so start-up does not wait for the search.
        initToolPaths();
        GuiSetup.init();
        // Create main window
        mainWindow = AppWindow.create(display);

        // Init app version and license
        initAppVersionAndLicense();
        // The engine starts asynchronously. Success or failure only produces a log line, and
        // start-up continues either way.
        startTypeScriptEngine();
        // Create application main controller
        appController = new AppController();
        // Attach application controller to main window
        appController.attachWindow(mainWindow);
        appController.deleteTempKeyFiles();
        appController.reloadConnectionTrees();
        // AppContext is filled only here, so code reached by the calls above cannot use it yet.
        AppContext.init(display, mainWindow.getShell(), appController);

        ConnectionManager connectionManager = appController.getConnection();
        DocumentController documentController = new SchemaAnalyzer(connectionManager);

        // When the document controller reports completion, the window's configureForRoles is
        // applied to its shell.
        documentController.setCompletionCallback(() -> mainWindow.configureForRoles(mainWindow.getShell()));
        mainWindow.setSolriNia(documentController);

        Logger.info("DPI resolution:  " + Display.getDefault().getDPI().y);

        mainWindow.open();

        // firstLaunch was read before any save, so a first run shows the features dialog and skips
        // What's New.
        if (firstLaunch)
        {
            // Open features dialog
            featuresDialog = new WelcomeDialog(mainWindow.getShell(), DialogMode.FEATURES, null, true);
            featuresDialog.open();
        }
        else
        {
            // If the stored version is null or lower than the build version, What's New is shown
            // when one is defined for this build. The build version is then stored and saved, so
            // the dialog is not shown again for that build.
            Version versionReminded = AppSettings.getInstance().getWhatsNewHighestVersion();

            // if editor opened for first time or app were updated
            if(versionReminded == null || versionReminded.isLessThan(license))
            {
                // and a What's New window is defined for current version
                if(SplashConfigs.hasWhatsNew(license))
                {
                    whatsNewDialog = new WelcomeDialog(mainWindow.getShell(), DialogMode.WHATS_NEW, license, true);
                    whatsNewDialog.open();
                    AppSettings.getInstance().setWhatsNewHighestVersion(license);
                    AppSettings.getInstance().save();
                }
                else
                {
                    Logger.info("No What's New window is defined for current version");
                }
            }
        }

        // if welcome dialogs are not shown run editor tasks start
        if(!isDialogShown())
        {
            // The dialog fields are never cleared, so isDialogShown stays true for the rest of the
            // run once a dialog was created.
            mainWindow.startup();
        }

        // SWT errors and runtime exceptions raised during event dispatch go to the crash handler.
        // The main shell is then disposed, which ends the event loop below.
        display.setErrorHandler(e ->
        {
            uncaughtExceptionHandler.handleCrash(display.getThread(), e);
            mainWindow.getShell().dispose();
        });
        display.setRuntimeExceptionHandler(e ->
        {
            uncaughtExceptionHandler.handleCrash(display.getThread(), e);
            mainWindow.getShell().dispose();
        });
        // Start task manager
        TaskManager.getInstance().loadTasks();
        // The scheduler starts only after the window and error handlers are in place, and it is
        // stopped after the event loop.
        TaskScheduler.instance.start();

        try
        {
            // Dispatches pending events and sleeps when none are waiting, until the main shell is
            // disposed.
            while (!mainWindow.getShell().isDisposed())
            {
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
            }

            // The shutdown hooks and the engine stop run only when the loop ends normally. After a
            // caught Throwable they are skipped, but the scheduler, the controller and the display
            // below are still disposed.
            AppSupport.runShutdownHooks();
            // The engine stops asynchronously, so the display may be disposed before its shutdown
            // is logged.
            stopTypeScriptEngine();
        }
        catch (Throwable ex)
        {
            uncaughtExceptionHandler.handleCrash(Thread.currentThread(), ex);
        }

        TaskScheduler.instance.stop();

        // Dispose application controller
        appController.dispose();
        display.dispose();
    }

    /**
     * Refreshes the licenses, then gives telemetry the build version and the license type string
     * from LicenseTypeNames. A non-commercial license also reloads the license state. If no
     * first-installed version is stored yet, it records the edition's full app name and the build
     * version joined by $ and saves the settings.
     */
    private static void initAppVersionAndLicense()
    {
        AppSupport.refreshLicenses();
        String licenseType = AppSupport.getEffectiveLicense().accept(new LicenseTypeNames());
        Telemetry.INSTANCE.setAppVersion(AppSupport.loadBuildInfo().getVersion());
        Telemetry.INSTANCE.setLicenseType(licenseType);
        if ("NON_COMMERCIAL".equals(licenseType))
        {
            AppSupport.reloadLicenseState();
        }

        // nullToEmpty treats a missing and an empty stored value alike, so either one counts as
        // not yet recorded.
        if (Strings.nullToEmpty(AppSettings.getInstance().getFirstInstalledAppVersion()).isEmpty())
        {
            AppSettings.getInstance().setFirstInstalledAppVersion(AppSupport.getEffectiveLicense().getEdition().getFullAppName() + "$" + AppSupport.loadBuildInfo().getVersion());
            AppSettings.getInstance().save();
        }

        // Telemetry runs last, so the version and license type set above are already in place.
        Telemetry.INSTANCE.run();
    }

    private static void startTypeScriptEngine()
    {
        // The duration is measured from this call, so the logged time covers the whole
        // asynchronous start. For example, a start at 1000 ms and a callback at 1250 ms logs
        // 250ms.
        final long startTime = System.currentTimeMillis();
        final TypeScriptEngine engine = TypeScriptEngine.getInstance();
        engine.start(success -> {
            long durationMs = System.currentTimeMillis() - startTime;
            if (success)
            {
                Logger.info("Startup of TypeScriptEngine succeeded after " + durationMs + "ms");
            }
            else
            {
                // A failure is logged at info level together with the engine's last error.
                Logger.info(engine.getLastError(), "Startup of TypeScriptEngine failed after " + durationMs + "ms");
            }
        });
    }

    private static void stopTypeScriptEngine()
    {
        final long startTime = System.currentTimeMillis();
        final TypeScriptEngine engine = TypeScriptEngine.getInstance();
        engine.shutdownAsync(success -> {
            long durationMs = System.currentTimeMillis() - startTime;
            if (success)
            {
                Logger.info("Shutdown of TypeScriptEngine succeeded after " + durationMs + "ms");
            }
            else
            {
                Logger.info(engine.getLastError(), "Shutdown of TypeScriptEngine failed after " + durationMs + "ms");
            }
        });
    }

    private static void initToolPaths()
    {
        // Resolves mongo, mongodump and mongorestore one after another on a named background
        // thread. Each path is discarded, so the calls are made only for the lookup they perform.
        NamedThread toolExecutablesThread = new NamedThread(() ->
            Stream.of("mongo", "mongodump", "mongorestore").forEach(toolName -> {
                try
                {
                    // If this lookup throws ExecutableNotFoundException or NullPointerException,
                    // the lookup by name on the path follows. A tool that is not found there
                    // either is skipped without any message.
                    Executable.resolve(toolName).getPath();
                }
                catch (ExecutableNotFoundException | NullPointerException e)
                {
                    try
                    {
                        // fall back to the AUTO search mode
                        Executable.onPath(toolName, ServerVersion.AUTO).getPath();
                    }
                    catch (ExecutableNotFoundException notFound) {}
                }
            }), "Runner::initToolExecutablePaths");
        toolExecutablesThread.start();
    }

    private static void logDpi(Display display)
    {
        // The null guard keeps the DPI log from failing without a display. main always passes the
        // one it has just created.
        if (display == null)
        {
            return;
        }

        Point dpi = display.getDPI();
        Logger.debug(String.format("DPI: %d %d", dpi.x, dpi.y));
    }

    public static AppWindow getMainWindow()
    {
        return mainWindow;
    }

    /**
     * Returns true once either welcome dialog has been created.
     */
    public static boolean isDialogShown()
    {
        return featuresDialog != null || whatsNewDialog != null;
    }
}
