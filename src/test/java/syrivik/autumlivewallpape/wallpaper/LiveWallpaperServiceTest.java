/*
 * Checks the wallpaper service by driving its engine as the system would, with a Screen standing
 * in for the window so each drawn frame can be read back as pixels. Each frame is one task on the
 * paused main looper: frame() runs one, and pendingFrames() counts those still queued, which shows
 * whether the draw loop is running. Layer positions are read straight from the service's layerNY
 * fields. Tests check the pixels drawn, how the layers move and restart, and when the loop stops.
 */
package syrivik.autumlivewallpape.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /**
     * Per-frame step of layers 1 to 13 in order; one frame moves layer i by SPEEDS[i - 1].
     */
    private static final int[] SPEEDS = {3, 5, 4, 3, 6, 2, 4, 5, 3, 2, 3, 5, 1};
    /**
     * Positions the layers are reset to. On the frame of a restart, each layer lands at RESTARTS[i
     * - 1] + SPEEDS[i - 1], so layer 1 ends at -200 + 3 = -197.
     */
    private static final int[] RESTARTS = {-200, -1800, -930, -1130, -3000, -2130, -30, -800, -3900, -2200, -1600, -2500, -600};
    private static final int BACKGROUND_4 = Color.rgb(120, 120, 120);

    private LiveWallpaperService service;
    private WallpaperService.Engine engine;
    private Screen screen;

    @Before
    public void startWallpaper() {
        // Setting's fields are static and outlive a test, so each run starts from background "3"
        // with falling images on.
        Setting.backgroundIndex = "3";
        Setting.showFallingImages = true;
        service = Robolectric.setupService(LiveWallpaperService.class);
        engine = service.onCreateEngine();
        // Puts the bitmap-backed holder into the engine, so that its draws land in screen.frame.
        screen = Screen.attach(engine, 1080, 1920);
    }

    private void frame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private int pendingFrames() {
        return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    private int layerY(int layer) {
        // Reflection lets the loops reach the 13 separate fields by number.
        return ReflectionHelpers.getField(service, "layer" + layer + "Y");
    }

    @Test
    public void drawsTheChosenBackgroundAndTheFallingImagesWhileShown() {
        // After one frame layer 1 is at 100 + 3 = 103, and its image then covers pixel (72, 122).
        service.layer1Y = 100;
        engine.onVisibilityChanged(true);
        frame();
        assertEquals(BACKGROUND_4, screen.frame.getPixel(1000, 1800));
        assertEquals(Color.rgb(200, 30, 30), screen.frame.getPixel(72, 122));

        // The flag is read on every frame, so turning it off puts the background back at the same
        // spot.
        Setting.showFallingImages = false;
        service.layer1Y = 100;
        frame();
        assertEquals(BACKGROUND_4, screen.frame.getPixel(72, 122));
    }

    @Test
    public void aNewEngineDrawsTheSavedBackgroundAndCheckbox() {
        // Saved choices: background "5" and falling images off. A new engine reads them, so the
        // spot under layer 1 shows that background's color.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putString("settings", "5").putBoolean("checkboxPref", false).commit();
        engine = service.onCreateEngine();
        screen = Screen.attach(engine, 1080, 1920);
        service.layer1Y = 100;
        engine.onVisibilityChanged(true);
        frame();
        assertEquals(Color.rgb(30, 120, 120), screen.frame.getPixel(72, 122));
    }

    @Test
    public void layersFallAtTheirOwnSpeedsAndRestartTogetherOncePastTheBottom() {
        // Sized 14 so that the index matches the layer number; slot 0 stays unused.
        int[] before = new int[14];
        for (int i = 1; i <= 13; i++) {
            before[i] = layerY(i);
        }
        engine.onVisibilityChanged(true);
        frame();
        for (int i = 1; i <= 13; i++) {
            assertEquals("layer " + i, before[i] + SPEEDS[i - 1], layerY(i));
        }

        // 2020 + 3 = 2023 after one frame, with no restart yet; every layer restarts on the next
        // frame.
        service.layer1Y = 1920 + 100;
        frame();
        assertEquals(2023, service.layer1Y);
        frame();
        for (int i = 1; i <= 13; i++) {
            assertEquals("layer " + i, RESTARTS[i - 1] + SPEEDS[i - 1], layerY(i));
        }
    }

    @Test
    public void framesStopWhenHiddenOrTheSurfaceIsDestroyedAndOffsetsStartNoSecondLoop() {
        engine.onVisibilityChanged(true);
        int y = service.layer1Y;
        // The offset change draws a frame itself (layer 1 moves by 3) but leaves just one frame
        // queued, so no second loop is started.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 270, 0);
        assertEquals(y + 3, service.layer1Y);
        assertEquals(1, pendingFrames());

        engine.onVisibilityChanged(false);
        assertEquals(0, pendingFrames());

        engine.onVisibilityChanged(true);
        frame();
        engine.onSurfaceDestroyed(screen);
        assertEquals(0, pendingFrames());
        engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
        assertEquals(0, pendingFrames());
    }

    @Test
    public void withoutACanvasNothingIsDrawnAndNothingMoves() {
        // This engine has no Screen attached, so neither moving nor drawing happens, and the other
        // screen's pixel stays 0.
        WallpaperService.Engine unattached = service.onCreateEngine();
        int y = service.layer1Y;
        unattached.onVisibilityChanged(true);
        frame();
        assertEquals(y, service.layer1Y);
        assertEquals(0, screen.frame.getPixel(0, 0));
    }
}
