/*
 * Launches the app's launcher activity under Robolectric and reports its state; DmxdipcalcTest
 * shares these helpers. launch resolves the launcher class from the package manager's launch
 * intent, and switches reads which drawable each switch image was built from. The start test
 * prints the field and the switches, then renders the window into a PNG.
 */
package com.norvatia.dmxdip16;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start: opens the manifest's launcher activity as Android does, with Robolectric as its
 * host, prints what the screen shows and writes target/screen.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Switch image ids in bit order: index i stands for the value 1 << i, so ImageView02 is 1 and
     * ImageView10 is 256.
     */
    static final int[] SWITCHES = {R.id.ImageView02, R.id.ImageView03, R.id.ImageView04, R.id.ImageView05,
            R.id.ImageView06, R.id.ImageView07, R.id.ImageView08, R.id.ImageView09, R.id.ImageView10};

    /** Builds the activity that the manifest names as MAIN/LAUNCHER, from its launch intent. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // The launch intent names the MAIN/LAUNCHER component. The class is then loaded by that
        // name, so the test follows the manifest rather than a fixed activity class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent);
    }

    /** The switches as drawn, ImageView02 first: '1' for sw_on, '0' for sw_off. */
    static String switches(Activity activity) {
        StringBuilder bits = new StringBuilder();
        for (int id : SWITCHES) {
            ImageView view = activity.findViewById(id);
            // The drawable's source resource decides the bit, so any image other than sw_on counts
            // as off.
            bits.append(shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.sw_on ? '1' : '0');
        }
        return bits.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().setup().get();
        System.out.println("address field: " + ((EditText) activity.findViewById(R.id.input_address)).getText());
        String bits = switches(activity);
        for (int i = 0; i < SWITCHES.length; i++) {
            // i + 2 restores the view id numbering, so index 0 prints as ImageView02.
            System.out.println(String.format("ImageView%02d: %s", i + 2, bits.charAt(i) == '1' ? "on" : "off"));
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view that setup has already laid out. The NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist. PNG is
        // lossless, so the quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
