package melrano.film.movie.actress;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric from a plain main(): runs the AppSession "test" through JUnitCore. */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        // Robolectric's sandbox main-thread executor is a non-daemon thread: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
