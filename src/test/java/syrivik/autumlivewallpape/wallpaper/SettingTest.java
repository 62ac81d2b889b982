/*
 * Checks the settings activity. Changing its list or checkbox rewrites Setting's static choices
 * and LiveWallpaperService.bg, and sets the list's icon to that same bitmap. It also checks that a
 * saved choice shows on opening and that nothing is picked up once the activity is paused.
 */
package syrivik.autumlivewallpape.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    private ActivityController<Setting> controller;
    private ListPreference list;
    private CheckBoxPreference leaves;

    @Before
    public void resetWallpaper() {
        // The statics are reset because they outlive a test; bg is nulled so that any bitmap the
        // tests see was made by a change.
        Setting.backgroundIndex = "0";
        Setting.showFallingImages = true;
        LiveWallpaperService.bg = null;
    }

    private void open() {
        // setup() runs create, start and resume, so the preference listeners are in place before a
        // value is set.
        controller = Robolectric.buildActivity(Setting.class).setup();
        list = (ListPreference) controller.get().findPreference("settings");
        leaves = (CheckBoxPreference) controller.get().findPreference("checkboxPref");
    }

    @Test
    public void pickingABackgroundReplacesTheWallpapersBackgroundAndTheIcon() {
        open();
        list.setValue("4");
        assertEquals("4", Setting.backgroundIndex);
        assertEquals(Color.rgb(90, 50, 120), LiveWallpaperService.bg.getPixel(0, 0));
        // The icon wraps the very same bitmap object as bg, not a copy.
        assertSame(LiveWallpaperService.bg, ((BitmapDrawable) list.getIcon()).getBitmap());

        list.setValue("1");
        assertEquals("1", Setting.backgroundIndex);
        assertEquals(Color.rgb(30, 40, 90), LiveWallpaperService.bg.getPixel(0, 0));
        assertSame(LiveWallpaperService.bg, ((BitmapDrawable) list.getIcon()).getBitmap());
    }

    @Test
    public void theCheckboxSetsShowFallingImagesAndChangedFirstKeepsBackgroundZero() {
        open();
        // A checkbox change also rebuilds bg, from the current index "0".
        leaves.setChecked(false);
        assertFalse(Setting.showFallingImages);
        assertEquals("0", Setting.backgroundIndex);
        assertEquals(Color.rgb(135, 190, 230), LiveWallpaperService.bg.getPixel(0, 0));

        leaves.setChecked(true);
        assertTrue(Setting.showFallingImages);
    }

    @Test
    public void opensOnTheSavedBackgroundAndHearsNoChangeOncePaused() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("settings", "2").commit();
        open();
        assertEquals(Color.rgb(40, 100, 50), ((BitmapDrawable) list.getIcon()).getBitmap().getPixel(0, 0));

        // Once the activity is paused, setting "5" leaves the index at the saved "2", so changes
        // stop being picked up.
        controller.pause();
        list.setValue("5");
        assertEquals("2", Setting.backgroundIndex);
    }
}
