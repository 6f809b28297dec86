package melrano.film.movie.actress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import melrano.film.movie.actress.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import melrano.film.movie.actress.rest.ApiClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import standin.StandInServer;

/** Starts the stand-in server once; helpers to launch the app and wait for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    /**
     * A background load starts once the main thread is done with the tap that asked for it. On a device the
     * network's delay makes sure of that; here a fast answer could land before the tap's own fragment commit.
     */
    @Before
    public void startBackgroundWorkAfterTheCurrentTask() {
        Handler main = new Handler(Looper.getMainLooper());
        ShadowPausedAsyncTask.overrideExecutor(task -> main.post(() -> AsyncTask.SERIAL_EXECUTOR.execute(task)));
    }

    /** Background loads asked for from now on wait in the list until the test runs them. */
    public static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Points the app's Retrofit client kept in that ApiClient field at a port where nothing listens, as when the
     * network fails; gives the client it held, to be put back with ReflectionHelpers.setStaticField.
     */
    public static Retrofit unreachable(String clientField) {
        Retrofit was = ReflectionHelpers.getStaticField(ApiClient.class, clientField);
        ReflectionHelpers.setStaticField(ApiClient.class, clientField, new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create()).build());
        return was;
    }

    /** Runs the main looper (where AsyncTask, Volley and Retrofit results land) until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        idleUntil(what, 30000, condition);
    }

    public static void idleUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Items shown by the first RecyclerView under the view (0 when none). */
    public static int rows(View view) {
        RecyclerView list = find(view, RecyclerView.class);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
