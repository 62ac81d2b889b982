/*
 * Stand-in for the device's screen, used by the start and the tests: the surface holder the system
 * gives a wallpaper engine when it attaches it to a window, which Robolectric never does. Its
 * canvas draws into a screen-sized bitmap, so a frame can be read back.
 */
package syrivik.autumlivewallpape.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import com.android.internal.view.BaseSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

public class Screen extends BaseSurfaceHolder {

    public final Bitmap frame;

    public Screen(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Gives the engine this screen to draw on. */
    public static Screen attach(WallpaperService.Engine engine, int width, int height) {
        Screen screen = new Screen(width, height);
        ReflectionHelpers.setField(engine, "mSurfaceHolder", screen);
        return screen;
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
