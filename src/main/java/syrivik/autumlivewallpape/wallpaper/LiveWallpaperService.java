/*
 * Runs an animated live wallpaper: a shared background bitmap with thirteen image layers falling
 * down over it. The service hands out a MyWallpaperEngine, whose constructor reads the saved
 * preferences into Setting's static fields and decodes the bitmaps. Visibility changes start or
 * stop a self-rescheduling draw loop on a Handler. Each draw paints the background, then the
 * falling images if they are switched on, then moves every layer down at its own speed. Setting
 * replaces the static bg when the user picks another background, so the next frame shows it
 * without a new engine.
 */
package syrivik.autumlivewallpape.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService {

    public static final String SHARED_PREFS_NAME = "PrefFile";
    /**
     * Background drawn under each frame. It is static so Setting can swap it from its own
     * activity, and the running engine picks it up on its next draw.
     */
    public static  Bitmap bg;
    /**
     * Top-left drawing positions of each falling layer. Only the Y values change over time; the X
     * values stay where the constructor puts them.
     */
    int layer1X, layer1Y, layer2X, layer2Y, layer3X,
            layer3Y, layer4X, layer4Y, layer5X, layer5Y, layer6X,
    layer6Y, layer7X, layer7Y, layer8X, layer8Y, layer9X, layer9Y
    ,layer10X,layer10Y,layer11X,layer11Y,layer12X,layer12Y,layer13X,layer13Y,layer14X,layer14Y,
    layer15X,layer15Y,layer16X,layer16Y;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        }
    @Override
    public Engine onCreateEngine() {
        // Each call yields a fresh engine, which rereads the preferences and decodes its bitmaps
        // in its constructor.
        return new MyWallpaperEngine();
    }

    class MyWallpaperEngine extends Engine {


        ListPreference listPreference;
        private SharedPreferences msPrefs;

        /**
         * Created on the thread that builds the engine, so drawRunner, and thus draw, run on that
         * thread's looper.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        /**
         * Gates the rescheduling at the end of draw. It is cleared when the wallpaper is hidden or
         * the surface is destroyed.
         */
        private boolean visible = true;
        public Bitmap backgroundImage,image1,image2,image3,image4,image5,image6,image7,image8
        ,image9,image10,image11,image12;


        MyWallpaperEngine() {
            // Setting.backgroundIndex must parse to 0..5, or parseInt or the backgrounds index
            // throws and the engine is not created.
            msPrefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this);
            Setting.backgroundIndex = msPrefs.getString("settings", Setting.backgroundIndex);
            Setting.showFallingImages = msPrefs.getBoolean("checkboxPref", Setting.showFallingImages);
            bg=BitmapFactory.decodeResource(getResources(), Setting.backgrounds[Integer.parseInt(Setting.backgroundIndex)]);
            image1 = BitmapFactory. decodeResource(getResources(), R.drawable.f1);
            image2 = BitmapFactory. decodeResource(getResources(), R.drawable.f2);
            image3 = BitmapFactory. decodeResource(getResources(), R.drawable.f3);
            image4 = BitmapFactory. decodeResource(getResources(), R.drawable.f4);
            image5 = BitmapFactory. decodeResource(getResources(), R.drawable.f5);
            image6 = BitmapFactory. decodeResource(getResources(), R.drawable.f6);
            image7 = BitmapFactory. decodeResource(getResources(), R.drawable.f7);
            image8 = BitmapFactory. decodeResource(getResources(), R.drawable.f8);
            image9 = BitmapFactory. decodeResource(getResources(), R.drawable.f9);
            image10 = BitmapFactory. decodeResource(getResources(), R.drawable.f10);



            // Starting positions are staggered above the screen (negative Y) so the images enter
            // at different times. For example, layer1 starts at Y -110 and moves 3 px a frame, so
            // its top edge passes Y 0 after 37 frames.
            layer1X = 50;
            layer1Y = -110;
            layer2X = 110;
            layer2Y = -180;
            layer3X = 210;
            layer3Y = -140;
            layer4X = 190;
            layer4Y = -290;
            layer5X = 250;
            layer5Y = -500;
            layer6X = 350;
            layer6Y = -290;
            layer7X = 360;
            layer7Y = -600;
            layer8X = 70;
            layer8Y = -1400;
            layer9X = 240;
            layer9Y = -200;
            layer10X = 50;
            layer10Y = -1100;
            layer11X = 100;
            layer11Y = -600;
            layer12X = 80;
            layer12Y = -1100;
            layer13Y = -1600;

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Posting starts the loop that draw keeps alive, and removing the pending runner ends
            // it. The stored flag also stops a draw that is already running from posting again.
            this.visible = visible;
            if (visible) {

                handler.post(drawRunner);
            } else {

                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible as well as the callbacks stops draw from rescheduling itself once
            // the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // Redraws on each scroll between home screens. This also advances every layer by one
            // step and reschedules the loop.
            draw();
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready. The frame is then
                // skipped, but the loop still reschedules below.
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);

                    // The background is drawn at 0,0 with no scaling, so its own pixel size
                    // decides how much of the screen it covers. The black fill shows wherever it
                    // does not reach.
                    c.drawBitmap(bg, 0, 0,null);
                    if(Setting.showFallingImages) {
                        // Thirteen layers reuse eight of the bitmaps: layers 9 to 13 repeat
                        // image6, image3, image2, image5 and image7 at other positions.
                        c.drawBitmap(image1, layer1X, layer1Y, null);
                        c.drawBitmap(image2, layer2X, layer2Y, null);
                        c.drawBitmap(image3, layer3X, layer3Y, null);
                        c.drawBitmap(image4, layer4X, layer4Y, null);
                        c.drawBitmap(image5, layer5X, layer5Y, null);
                        c.drawBitmap(image6, layer6X, layer6Y, null);
                        c.drawBitmap(image7, layer7X, layer7Y, null);
                        c.drawBitmap(image8, layer8X, layer8Y, null);
                        c.drawBitmap(image6, layer9X, layer9Y, null);
                        c.drawBitmap(image3, layer10X, layer10Y, null);
                        c.drawBitmap(image2, layer11X, layer11Y, null);
                        c.drawBitmap(image5, layer12X, layer12Y, null);
                        c.drawBitmap(image7, layer13X, layer13Y, null);
                    }
                    int height = c.getHeight();

                    // Only layer1 decides when a cycle ends. Once it is more than 100 px below the
                    // bottom, every layer is moved back above the screen at new staggered heights.
                    // Example: on a 1920 px canvas layer1 must exceed 2020. Starting from -200 at
                    // 3 px a frame, that takes 741 frames, so layer13, at 1 px a frame, only gets
                    // from -600 to about 141 before it is reset too.
                    if (layer1Y > height + 100){
                        layer1Y = -200;
                        layer2Y = -1800;
                        layer3Y = -930;
                        layer4Y = -1130;
                        layer5Y = -3000;
                        layer6Y = -2130;
                        layer7Y = -30;
                        layer8Y = -800;
                        layer9Y = -3900;
                        layer10Y = -2200;
                        layer11Y = -1600;
                        layer12Y = -2500;
                        layer13Y = -600;

                    }

                    // These are per-frame speeds in pixels. There is no delay between frames, so
                    // the real speed depends on how often the handler runs draw.
                    layer1Y = layer1Y + 3;
                    layer2Y = layer2Y + 5;
                    layer3Y = layer3Y + 4;
                    layer4Y = layer4Y + 3;
                    layer5Y = layer5Y + 6;
                    layer6Y = layer6Y + 2;
                    layer7Y = layer7Y + 4;
                    layer8Y = layer8Y + 5;
                    layer9Y = layer9Y + 3;
                    layer10Y = layer10Y + 2;
                    layer11Y = layer11Y + 3;
                    layer12Y = layer12Y + 5;
                    layer13Y = layer13Y + 1;

                }
            } finally {
                // Only a canvas that was locked is posted, and the unlock still happens if drawing
                // throws.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);

                }
            }
            // Removing before posting keeps a single pending runner, since draw is also reached
            // directly from onOffsetsChanged.
            handler.removeCallbacks(drawRunner);
            if (visible) {

                // A delay of 0 queues the next frame right behind other pending messages, not at a
                // fixed rate.
                handler.postDelayed(drawRunner, 0 );

            }
        }

    }

}
