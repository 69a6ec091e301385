// The start: runs the app under Robolectric (its host here) against the server stand-in,
// prints the texts on the screen and writes a picture of it to target/app-start.png.
package stubhost;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle(Long.getLong("app.seconds", 5) * 1000);
        System.out.println("== " + activity.getClass().getName() + " ==");
        System.out.println(AppHost.screenText(activity.getWindow().getDecorView()));
        System.out.println("picture: " + AppHost.picture(activity, new File("target/app-start.png")));
    }
}
