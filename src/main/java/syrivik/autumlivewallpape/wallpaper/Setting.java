/*
 * Shows the wallpaper's preference screen and pushes the user's choices to the running wallpaper
 * through static fields. onCreate loads the screen from R.xml.setting, reads the list value into
 * backgroundIndex and shows the matching background as the list's icon. While the activity is
 * resumed, it listens for preference changes. Each change copies the list value through a separate
 * preferences file into backgroundIndex and rereads the falling-images checkbox. It then decodes
 * the chosen background straight into LiveWallpaperService.bg, which the engine draws on its next
 * frame.
 */
package syrivik.autumlivewallpape.wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class Setting extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Index into backgrounds held as text. It must parse to 0..5.
     */
    public static String backgroundIndex="0";
    /**
     * The engine reads this on every frame to decide whether the falling images are drawn. It is
     * written here and by the engine constructor.
     */
    public static boolean showFallingImages = true;
    public Bitmap backgroundImage,image1,image2,image3,image4,image5,image6;
    /**
     * Resource ids of the six backgrounds, indexed by the parsed backgroundIndex. Both the engine
     * and this screen decode from it.
     */
    public  static  int backgrounds[] = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};

    CheckBoxPreference checkboxPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting);
        // The list is looked up by the key "settings", the same key the engine constructor reads.
        listPreference = (ListPreference) findPreference("settings");
        backgroundIndex = listPreference.getValue();
        // At first the icon is set from a resource id. After a change it is replaced by a drawable
        // of the decoded bitmap.
        listPreference.setIcon(backgrounds[Integer.parseInt(backgroundIndex)]);


        CheckBoxPreference checkboxPref=((CheckBoxPreference)getPreferenceManager().findPreference("checkboxPref"));
        checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d("MyApp", "Pref " + preference.getKey() + " changed to " + newValue.toString());
                // Returning true lets the checkbox store the new value; the listener only logs it.
                return true;
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Opens a preferences file named after the changed key, stores the list value there,
        // commits it synchronously and reads it back into backgroundIndex.
        SharedPreferences customSharedPreference = getSharedPreferences(key,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putString("wallpaper", listPreference.getValue());


         // Read from the default preferences under the checkbox's key, with true if the key is
         // absent.
         showFallingImages = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxPref", true);


        editor.commit();

        backgroundIndex = customSharedPreference.getString("wallpaper", "");
        Log.e("",""+showFallingImages);
        // Every branch decodes backgrounds[backgroundIndex]. A value outside 0..5 throws in
        // parseInt or at the index.
        if (backgroundIndex.equals("0")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        } else if (backgroundIndex.equals("1")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        } else if (backgroundIndex.equals("2")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        } else if (backgroundIndex.equals("3")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        } else if (backgroundIndex.equals("4")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        } else if (backgroundIndex.equals("5")) {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        }else {
            LiveWallpaperService.bg = BitmapFactory.decodeResource(getResources(), backgrounds[Integer.parseInt(backgroundIndex)]);

        }
        // Shows the newly decoded background as the list's icon, the same bitmap the engine now
        // draws.
        listPreference.setIcon(new BitmapDrawable(getResources(),LiveWallpaperService.bg));
    }
    /**
     * Set in onCreate, which runs before onResume registers the change listener, so it is assigned
     * before onSharedPreferenceChanged can use it.
     */
    ListPreference listPreference;

    /**
     * Listening only between onResume and onPause means changes are applied only while this screen
     * is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the key-change listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
