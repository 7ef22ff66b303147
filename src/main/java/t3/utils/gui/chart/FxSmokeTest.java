package t3.utils.gui.chart;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.util.Duration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.fx.chart.embed.swt.ScrollContent;

/**
 * A class to be run in a subprocess to check that an offscreen JavaFX scene
 * can be created inside an SWT shell.
 *
 * Callers can run {@link #canSpawnJavaProcess()} to perform that check.
 */
public class FxSmokeTest {

    /**
     * Exits normally once the timeline fires. Any exception, such as one from ScrollContent,
     * escapes main and gives a nonzero exit status.
     */
    public static void main(String[] args) {

        Display display = new Display();
        Shell shell = new Shell(SWT.ON_TOP);

        ScrollContent canvas = new ScrollContent(shell, SWT.NONE);       // This may throw

        final CompletableFuture<Void> result = new CompletableFuture<>();

        // Schedule an exit after 2 frame durations.
        Timeline timeline = new Timeline();
        timeline.getKeyFrames().add(new KeyFrame(new Duration(33), event -> result.complete(null)));
        timeline.play();

        canvas.setScene(new Scene(new Button()));
        shell.setSize(0,0);
        shell.open();



        // Pumps SWT events until the timeline completes the future or the shell is disposed.
        while (!shell.getShell().isDisposed()) {
            if (result.isDone()) {
                return;
            } else {
                if (!display.readAndDispatch())
                    display.sleep();
                }
            }

    }


    public static boolean canSpawnJavaProcess() {
        try {
            String javaHome = System.getProperty("java.home");
            String javaBin = javaHome +
                    File.separator + "bin" +
                    File.separator + "java";
            String classpath = System.getProperty("java.class.path");
            String className = FxSmokeTest.class.getCanonicalName();

            // Runs this class in a child JVM with the same classpath, so a crash there cannot take
            // down this process.
            Process process = new ProcessBuilder(javaBin, "-cp", classpath, className).start();
            // If the child is still running after 10 s, it is destroyed and the check reports
            // false.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return false;
            }
            return process.exitValue() == 0;
        } catch (Exception e ) {
            // Any failure, including failure to launch, counts as unable.
            return false;
        }

    }
}
