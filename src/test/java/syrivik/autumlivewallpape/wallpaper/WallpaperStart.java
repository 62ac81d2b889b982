package syrivik.autumlivewallpape.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, with Robolectric as the Android host: plays the system's part for the
 * wallpaper and the user's part in its settings screen, prints each step and writes the last frame
 * to target/frame.png. Not a test, it asserts nothing; -Dbackground=0..5, -Dleaves, -Dframes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Screen screen = Screen.attach(engine, 1080, 1920);

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((ListPreference) setting.findPreference("settings")).setValue(System.getProperty("background", "0"));
        ((CheckBoxPreference) setting.findPreference("checkboxPref"))
                .setChecked(Boolean.parseBoolean(System.getProperty("leaves", "true")));
        System.out.println("background chosen: " + Setting.backgroundIndex + ", falling images: " + Setting.showFallingImages);

        int frames = Integer.getInteger("frames", 300);
        engine.onVisibilityChanged(true);
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        engine.onVisibilityChanged(false);
        System.out.println("layer1Y after " + frames + " frames: " + service.layer1Y);
        try (FileOutputStream out = new FileOutputStream("target/frame.png")) {
            screen.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last frame written to target/frame.png");
    }
}
