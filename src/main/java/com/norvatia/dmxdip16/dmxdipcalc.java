/*
 * Converts a DMX address from 0 to 511 to and from a bank of nine on/off switch images, where
 * ImageView02 stands for bit value 1 and ImageView10 for 256. A typed address goes through
 * getAddress into drawSwitch, which sets each image and a matching boolean flag. Tapping a switch
 * flips its flag, and setNumber rebuilds the address from all nine flags and writes it into the
 * text field, whose watcher redraws the images. The address is saved to shared preferences in
 * onStop and restored in onCreate, and a banner ad is loaded at start.
 */
package com.norvatia.dmxdip16;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class dmxdipcalc extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The stored address is read back under key "dmx", the same key onStop writes; "0" is the
        // default on first launch.
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String dmxval = pref.getString("dmx", "0");

        Log.w("PREF", "LOAD");
        // The saved text goes into the field before the watcher is attached, so that setText does
        // not fire it; the switches are drawn explicitly below instead.
        et = findViewById(R.id.input_address);
        et.setText(dmxval);

        // Every edit re-parses the whole field and redraws all nine switches. An empty field
        // counts as 0, so clearing it turns every switch off. A number above 511 only shows the
        // range toast and leaves the images and flags as they were.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int dmxNumber=getAddress(et.getText().toString());
                drawSwitch(dmxNumber);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // This first drawing sets the bIgw flags from the restored address, so switch taps made
        // before any edit toggle from the right starting state.
        int dmxNumber=getAddress(dmxval);
        drawSwitch(dmxNumber);

        MobileAds.initialize(this );
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public static final String PREFS_NAME = "DMXDIPcalc";
    /**
     * Holds the banner view from the layout; it is only used in onCreate to start the ad load.
     */
    private AdView mAdView;

    @Override
    protected void onStop() {
        super.onStop();

        // We need an Editor object to make preference changes.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The current field text is saved as typed. An empty field is stored as "0" so that
        // getAddress on the next launch gets a number.
        SharedPreferences.Editor editor = settings.edit();
        String dmxval = et.getText().toString();
        if(dmxval != null && dmxval.length() == 0){
            dmxval="0";
        }
        editor.putString("dmx", dmxval);
        Log.w("PREF", "SAVE");
        // Commit the edits!
        editor.commit();
    }

    /** Called when the user clicks the Calc button */
    public void calcClick(View view) {
        String sNumber=et.getText().toString();
        int dmxNumber=getAddress(sNumber);
        drawSwitch(dmxNumber);
    }

    /** Called when the user clicks the add button */
    public void addClick(View view) {
        // The result is clamped to 511. A field holding 600 becomes 511, not 601, and a field
        // holding 511 stays at 511.
        int dmxNumber=getAddress(et.getText().toString());
        if (dmxNumber<511) {
            dmxNumber=dmxNumber+1;
        } else {
            dmxNumber=511;
        }
        String sDmx=Integer.toString(dmxNumber);
        // Setting the text also fires the watcher, which redraws the same switches that drawSwitch
        // draws next.
        et.setText(sDmx);
        drawSwitch(dmxNumber);
    }

    /** Called when the user clicks the minus button */
    public void remClick(View view) {
        // Any value at or below 0 ends at 0. A value above 512, such as 600, only drops by one to
        // 599, which drawSwitch still rejects with the range toast.
        int dmxNumber=getAddress(et.getText().toString());
        if (dmxNumber>0) {
            dmxNumber=dmxNumber-1;
        } else {
            dmxNumber=0;
        }
        String sDmx=Integer.toString(dmxNumber);
        et.setText(sDmx);
        drawSwitch(dmxNumber);
    }

    /**
     * Maps an empty string to 0 and otherwise returns Integer.parseInt of the text unchanged, with
     * no range check; drawSwitch does the 0 to 511 check.
     */
    public static int getAddress(String dmxval){
        if(dmxval != null && dmxval.length() == 0){
            dmxval="0";
        }
        return Integer.parseInt(dmxval);
    }

    /** Pads the binary string with trailing zeros to 9 digits */
    public static String getFull(String fullDmx){
        // When the input already has 9 or more characters, the loop count 9 - dmxLen is zero or
        // negative and nothing is appended. For example, "11" becomes "110000000".
        int dmxLen=fullDmx.length();
        StringBuffer sbuf=new StringBuffer(9);
        sbuf.append(fullDmx);
        for (int i=0; i<(9-dmxLen); i++) {
            sbuf.append('0');
        }
        return sbuf.toString();
    }

    /**
     * Returns the characters in reverse order; an empty string gives an empty string.
     */
    public static String revStr(String c) {
        int n =c.length();
        StringBuffer b=new StringBuffer(n);
        for (int i=n-1; i>=0 ;i--)
            b.append(c.charAt(i));
        return b.toString();
    }

    /**
     * Each imgwN and bIgwN pair is one switch: the image on screen and whether it shows on.
     * drawSwitch and resetCalc write the flags, the btnNclick handlers toggle them, and setNumber
     * reads all nine to compute the address.
     */
    private ImageView imgw2;
    private boolean bIgw2=false;
    private ImageView imgw3;
    private boolean bIgw3=false;
    private ImageView imgw4;
    private boolean bIgw4=false;
    private ImageView imgw5;
    private boolean bIgw5=false;
    private ImageView imgw6;
    private boolean bIgw6=false;
    private ImageView imgw7;
    private boolean bIgw7=false;
    private ImageView imgw8;
    private boolean bIgw8=false;
    private ImageView imgw9;
    private boolean bIgw9=false;
    private ImageView imgw10;
    private boolean bIgw10=false;
    EditText et;

    /**
     * Integer.toBinaryString puts the most significant bit first. Reversing it puts bit 0 at index
     * 0, and right-padding to nine characters lets charAt(0) through charAt(8) always exist. For
     * example, 37 gives "100101", reversed "101001", padded "101001000", so switches 02, 04 and 07
     * are on (1 + 4 + 32 = 37).
     */
    public void drawSwitch(int number) {
        // Only values from 0 to 511 fit in nine bits. Outside that range the images and flags are
        // left untouched and only a short toast appears.
        if (number>=0 && number<=511) {
            String fullDmx=Integer.toBinaryString(number);
            String reverseDmx=revStr(fullDmx);
            if (reverseDmx.length()<9) {
                reverseDmx=getFull(reverseDmx);
            }

            imgw2 = findViewById(R.id.ImageView02);
            // Index 0 is bit value 1, index 1 is 2, and so on up to index 8 for 256 on
            // ImageView10.
            if (reverseDmx.charAt(0)=='0') {
                imgw2.setImageResource(R.drawable.sw_off);
                bIgw2=false;
            } else {
                imgw2.setImageResource(R.drawable.sw_on);
                bIgw2=true;
            }

            imgw3 = findViewById(R.id.ImageView03);
            if (reverseDmx.charAt(1)=='0') {
                imgw3.setImageResource(R.drawable.sw_off);
                bIgw3=false;
            } else {
                imgw3.setImageResource(R.drawable.sw_on);
                bIgw3=true;
            }

            imgw4 = findViewById(R.id.ImageView04);
            if (reverseDmx.charAt(2)=='0') {
                imgw4.setImageResource(R.drawable.sw_off);
                bIgw4=false;
            } else {
                imgw4.setImageResource(R.drawable.sw_on);
                bIgw4=true;
            }

            imgw5 = findViewById(R.id.ImageView05);
            if (reverseDmx.charAt(3)=='0') {
                imgw5.setImageResource(R.drawable.sw_off);
                bIgw5=false;
            } else {
                imgw5.setImageResource(R.drawable.sw_on);
                bIgw5=true;
            }

            imgw6 = findViewById(R.id.ImageView06);
            if (reverseDmx.charAt(4)=='0') {
                imgw6.setImageResource(R.drawable.sw_off);
                bIgw6=false;
            } else {
                imgw6.setImageResource(R.drawable.sw_on);
                bIgw6=true;
            }

            imgw7 = findViewById(R.id.ImageView07);
            if (reverseDmx.charAt(5)=='0') {
                imgw7.setImageResource(R.drawable.sw_off);
                bIgw7=false;
            } else {
                imgw7.setImageResource(R.drawable.sw_on);
                bIgw7=true;
            }

            imgw8 = findViewById(R.id.ImageView08);
            if (reverseDmx.charAt(6)=='0') {
                imgw8.setImageResource(R.drawable.sw_off);
                bIgw8=false;
            } else {
                imgw8.setImageResource(R.drawable.sw_on);
                bIgw8=true;
            }

            imgw9 = findViewById(R.id.ImageView09);
            if (reverseDmx.charAt(7)=='0') {
                imgw9.setImageResource(R.drawable.sw_off);
                bIgw9=false;
            } else {
                imgw9.setImageResource(R.drawable.sw_on);
                bIgw9=true;
            }

            imgw10 = findViewById(R.id.ImageView10);
            if (reverseDmx.charAt(8)=='0') {
                imgw10.setImageResource(R.drawable.sw_off);
                bIgw10=false;
            } else {
                imgw10.setImageResource(R.drawable.sw_on);
                bIgw10=true;
            }

        } else {
            Toast toast = Toast.makeText(getBaseContext(), "Address must be between 0 and 511!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mm;

        // Item ids 3, 2 and 1 are the values that onOptionsItemSelected switches on for Reset,
        // Close and About.
        mm=menu.add(Menu.NONE, 3, Menu.NONE, "Reset");
        mm.setIcon(android.R.drawable.ic_menu_revert);

        mm=menu.add(Menu.NONE, 2, Menu.NONE, "Close");
        mm.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        mm=menu.add(Menu.NONE, 1, Menu.NONE, "About");
        mm.setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id returns false, so the framework's default handling runs.
        switch (item.getItemId())
        {
            case 1:
                // showDialog(1) makes the Activity call onCreateDialog with id 1 the first time;
                // the managed dialog is then kept and shown again on later calls.
                showDialog(1);
                return true;
            case 2:
                finish();
                return true;
            case 3:
                resetCalc();
                return true;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id)
        {
            // The About dialog shows its text through LinkifyText so that links in it can be
            // tapped. The empty click listener still lets the Close button dismiss the dialog,
            // which AlertDialog does after any button press.
            case 1:
                //About...
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle("About DMX-DIPcalc")
                        .setView(LinkifyText("Created by Lumenfield\n\nhttps://lumenfield.example/"))
                        .setNegativeButton("Close", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){}
                        })
                        .create();
        }
        // Ids other than 1 have no dialog here, so null is returned.
        return null;
    }

    /**
     * Each btnNclick follows the same pattern: flip one flag, set the matching image to sw_on or
     * sw_off, then call setNumber to recompute the address from all nine flags.
     */
    public void btn2click(View view) {
        if (bIgw2) {
            bIgw2=false;
            ImageView imgw2 = findViewById(R.id.ImageView02);
            imgw2.setImageResource(R.drawable.sw_off);
        } else {
            bIgw2=true;
            ImageView imgw2 = findViewById(R.id.ImageView02);
            imgw2.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn3click(View view) {
        if (bIgw3) {
            bIgw3=false;
            ImageView imgw3 = findViewById(R.id.ImageView03);
            imgw3.setImageResource(R.drawable.sw_off);
        } else {
            bIgw3=true;
            ImageView imgw3 = findViewById(R.id.ImageView03);
            imgw3.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn4click(View view) {
        if (bIgw4) {
            bIgw4=false;
            ImageView imgw4 = findViewById(R.id.ImageView04);
            imgw4.setImageResource(R.drawable.sw_off);
        } else {
            bIgw4=true;
            ImageView imgw4 = findViewById(R.id.ImageView04);
            imgw4.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn5click(View view) {
        if (bIgw5) {
            bIgw5=false;
            ImageView imgw5 = findViewById(R.id.ImageView05);
            imgw5.setImageResource(R.drawable.sw_off);
        } else {
            bIgw5=true;
            ImageView imgw5 = findViewById(R.id.ImageView05);
            imgw5.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn6click(View view) {
        if (bIgw6) {
            bIgw6=false;
            ImageView imgw6 = findViewById(R.id.ImageView06);
            imgw6.setImageResource(R.drawable.sw_off);
        } else {
            bIgw6=true;
            ImageView imgw6 = findViewById(R.id.ImageView06);
            imgw6.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn7click(View view) {
        if (bIgw7) {
            bIgw7=false;
            ImageView imgw7 = findViewById(R.id.ImageView07);
            imgw7.setImageResource(R.drawable.sw_off);
        } else {
            bIgw7=true;
            ImageView imgw7 = findViewById(R.id.ImageView07);
            imgw7.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn8click(View view) {
        if (bIgw8) {
            bIgw8=false;
            ImageView imgw8 = findViewById(R.id.ImageView08);
            imgw8.setImageResource(R.drawable.sw_off);
        } else {
            bIgw8=true;
            ImageView imgw8 = findViewById(R.id.ImageView08);
            imgw8.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn9click(View view) {
        if (bIgw9) {
            bIgw9=false;
            ImageView imgw9 = findViewById(R.id.ImageView09);
            imgw9.setImageResource(R.drawable.sw_off);
        } else {
            bIgw9=true;
            ImageView imgw9 = findViewById(R.id.ImageView09);
            imgw9.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    public void btn10click(View view) {
        if (bIgw10) {
            bIgw10=false;
            ImageView imgw10 = findViewById(R.id.ImageView10);
            imgw10.setImageResource(R.drawable.sw_off);
        } else {
            bIgw10=true;
            ImageView imgw10 = findViewById(R.id.ImageView10);
            imgw10.setImageResource(R.drawable.sw_on);
        }
        setNumber();
    }

    /**
     * Builds a nine-character string with bIgw2 first, which is the least significant bit, then
     * reverses it so the most significant bit comes first for Integer.parseInt with radix 2. For
     * example, only bIgw3 on gives "010000000", reversed "000000010", which is 2. Nine bits can be
     * at most 511, so the result always passes drawSwitch's range check when the watcher redraws
     * from the new text.
     */
    public void setNumber() {
        String fulldmx="";
        if (bIgw2) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw3) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw4) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw5) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw6) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw7) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw8) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw9) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        if (bIgw10) {
            fulldmx=fulldmx+"1";
        } else {
            fulldmx=fulldmx+"0";
        }

        int dmxNumber=Integer.parseInt(revStr(fulldmx),2);
        et.setText(Integer.toString(dmxNumber));
    }

    /**
     * The flags are cleared before the images change. Setting the text to "0" then fires the
     * watcher, which redraws every switch off once more and leaves all state consistent at address
     * 0.
     */
    public void resetCalc() {
        bIgw2=false;
        bIgw3=false;
        bIgw4=false;
        bIgw5=false;
        bIgw6=false;
        bIgw7=false;
        bIgw8=false;
        bIgw9=false;
        bIgw10=false;

        ImageView imgw2 = findViewById(R.id.ImageView02);
        imgw2.setImageResource(R.drawable.sw_off);

        ImageView imgw3 = findViewById(R.id.ImageView03);
        imgw3.setImageResource(R.drawable.sw_off);

        ImageView imgw4 = findViewById(R.id.ImageView04);
        imgw4.setImageResource(R.drawable.sw_off);

        ImageView imgw5 = findViewById(R.id.ImageView05);
        imgw5.setImageResource(R.drawable.sw_off);

        ImageView imgw6 = findViewById(R.id.ImageView06);
        imgw6.setImageResource(R.drawable.sw_off);

        ImageView imgw7 = findViewById(R.id.ImageView07);
        imgw7.setImageResource(R.drawable.sw_off);

        ImageView imgw8 = findViewById(R.id.ImageView08);
        imgw8.setImageResource(R.drawable.sw_off);

        ImageView imgw9 = findViewById(R.id.ImageView09);
        imgw9.setImageResource(R.drawable.sw_off);

        ImageView imgw10 = findViewById(R.id.ImageView10);
        imgw10.setImageResource(R.drawable.sw_off);

        et.setText("0");
    }

    /**
     * The text is wrapped in a TextView inside a ScrollView so long text can scroll within the
     * dialog. Linkify.ALL turns web addresses and similar patterns into clickable spans, and
     * LinkMovementMethod is needed for taps on those spans to open them. The padding values are
     * raw pixels, not dp.
     */
    public ScrollView LinkifyText(String text){
        ScrollView scroller = new ScrollView(this);
        TextView tv = new TextView(this);
        SpannableString spannableString = new SpannableString(text);
        Linkify.addLinks(spannableString, Linkify.ALL);
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        scroller.setPadding(14, 2, 10, 12);
        scroller.addView(tv);
        return scroller;
    }
}
