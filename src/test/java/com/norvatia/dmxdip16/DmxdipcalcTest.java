/*
 * Drives the DMX address screen through Robolectric and checks that the address field and the nine
 * switch images stay in step. Typing, the calculate, add and remove buttons, switch taps and the
 * options menu each change one of them, and the test then reads back the other. Every test starts
 * from a freshly launched activity built by Start.launch. Start.switches turns the switch images
 * into a nine-character string, least significant bit first, so 5 reads "101000000". The stop test
 * shows that the field is saved to shared preferences on stop and restored on the next start.
 */
package com.norvatia.dmxdip16;

import static com.norvatia.dmxdip16.Start.SWITCHES;
import static com.norvatia.dmxdip16.Start.launch;
import static com.norvatia.dmxdip16.Start.switches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DmxdipcalcTest {
    /**
     * Kept so a test can run later lifecycle steps, such as pause and stop, on the same activity.
     */
    private ActivityController<? extends android.app.Activity> controller;
    private dmxdipcalc activity;
    private EditText field;

    @Before
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the layout and any
        // restored value are in place before each test.
        controller = launch().setup();
        activity = (dmxdipcalc) controller.get();
        field = activity.findViewById(R.id.input_address);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void menu(int item) {
        // Invokes the options item with the given id as if the user had chosen it. The looper is
        // then idled so that work the handler posts, such as showing a dialog, runs before the
        // assertions.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsZeroWithAllSwitchesOff() {
        assertEquals("0", field.getText().toString());
        assertEquals("000000000", switches(activity));
    }

    @Test
    public void typingRedrawsSwitchesAndOutOfRangeKeepsThem() {
        field.setText("5");
        assertEquals("101000000", switches(activity));
        // 512 is one past the nine-bit maximum of 511, so a toast appears and the switches keep
        // showing 5.
        field.setText("512");
        assertEquals("Address must be between 0 and 511!", ShadowToast.getTextOfLatestToast());
        assertEquals("101000000", switches(activity));
        // Empty text draws every switch off.
        field.setText("");
        assertEquals("000000000", switches(activity));
    }

    @Test
    public void calcDrawsTypedAddress() {
        // ImageView10 is forced on first to prove that the button redraws every switch from the
        // field. 3 sets only the two lowest switches, and ImageView10 goes back off.
        field.setText("3");
        ((ImageView) activity.findViewById(R.id.ImageView10)).setImageResource(R.drawable.sw_on);
        click(R.id.btn_calculate);
        assertEquals("110000000", switches(activity));
    }

    @Test
    public void addStepsUpToAtMost511() {
        field.setText("510");
        click(R.id.AddButton);
        assertEquals("511", field.getText().toString());
        assertEquals("111111111", switches(activity));
        // An out-of-range value is clamped to 511 rather than incremented.
        field.setText("600");
        click(R.id.AddButton);
        assertEquals("511", field.getText().toString());
    }

    @Test
    public void removeStepsDownNotBelowZero() {
        field.setText("1");
        click(R.id.RemButton);
        assertEquals("0", field.getText().toString());
        assertEquals("000000000", switches(activity));
        // At 0, a further remove leaves the field at 0.
        click(R.id.RemButton);
        assertEquals("0", field.getText().toString());
    }

    @Test
    public void tappingEachSwitchFlipsItsBit() {
        // Each pass starts from 0, so tapping switch i gives exactly 1 << i (for example 16 for
        // the fifth switch), and a second tap clears it again.
        for (int i = 0; i < SWITCHES.length; i++) {
            click(SWITCHES[i]);
            assertEquals(Integer.toString(1 << i), field.getText().toString());
            assertEquals('1', switches(activity).charAt(i));
            click(SWITCHES[i]);
            assertEquals("0", field.getText().toString());
        }
    }

    @Test
    public void resetTurnsAllSwitchesOff() {
        // Menu item 3 is reset.
        field.setText("300");
        menu(3);
        assertEquals("0", field.getText().toString());
        assertEquals("000000000", switches(activity));
    }

    @Test
    public void closeFinishes() {
        // Item 2 is close, which finishes the activity.
        menu(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsDialogThatCloseDismisses() {
        menu(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About DMX-DIPcalc", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog, and idling lets the dismissal run before the
        // check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopSavesFieldForNextStart() throws Exception {
        field.setText("300");
        controller.pause().stop();
        // start() builds a new activity and rebinds the fields, so the value must come from
        // storage. 300 = 256 + 32 + 8 + 4 turns on ImageView04, 05, 07 and 10.
        start();
        assertEquals("300", field.getText().toString());
        assertEquals("001101001", switches(activity));
        // An empty field is stored as "0", not as an empty string. controller now holds the
        // activity built by the second start().
        field.setText("");
        controller.pause().stop();
        assertEquals("0", activity.getSharedPreferences(dmxdipcalc.PREFS_NAME, 0).getString("dmx", null));
    }

    @Test
    public void getAddressRejectsNonNumericText() {
        // Non-numeric text reaches the caller as NumberFormatException.
        assertThrows(NumberFormatException.class, () -> dmxdipcalc.getAddress("abc"));
    }
}
