package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Stands in for the phone that runs the app (README: "Start the app"): Robolectric hosts PTTApp, the server stand-in
 * runs on this machine, and the app is pointed at it by its own ptt_engineer preferences (see Phone). It taps the
 * launcher icon, then logs in with the id and password given (-Dhost.user, -Dhost.password), logging each screen it
 * reaches and saving a PNG of it into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone().screenshotsTo(new File("target/screens"));
        try {
            phone.launch();
            phone.run(4000);
            phone.login(System.getProperty("host.user", "user1"), System.getProperty("host.password", "test1234"));
            phone.run(Long.getLong("host.seconds", 5) * 1000);
            phone.shoot(phone.top());
            System.out.println("[host] screens reached: " + phone.screens);
        } finally {
            phone.stop();
        }
    }
}
