import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import au.com.pelnovan.TestSupport;
import au.com.pelnovan.activities.SplashScreenActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import stubapi.TravelApiServer;

/**
 * The start example, not a test. Robolectric is the app's host: this starts the stub API server,
 * launches the app as Android does (MainApplication, then the launcher SplashScreenActivity), lets
 * it run, follows each activity it starts and prints every screen it reaches.
 * Run: mvn -Pstart test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Started here, outside Robolectric's sandbox: its TLS server cannot run inside the sandbox.
        TravelApiServer.start();
        Result result = new JUnitCore().run(Request.method(StartApp.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        TravelApiServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The device's shared storage, where the app looks for its OBB folder.
        ShadowEnvironment.addExternalDir("sdcard");
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        while (screen != null) {
            List<String> texts = TestSupport.visibleTexts(screen.getWindow().getDecorView());
            texts.removeIf(String::isEmpty);
            System.out.println("SCREEN " + screen.getClass().getSimpleName() + " " + texts);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = next == null ? null : TestSupport.launch(next);
        }
    }
}
