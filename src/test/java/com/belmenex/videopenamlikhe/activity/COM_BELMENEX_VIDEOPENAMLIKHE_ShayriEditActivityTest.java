/*
 * Tests ShayriEditActivity. The tests type on its custom Hindi keyboard by tapping the centre of
 * each key, switch the keyboard's pages, and set the font size and shadow blur from the seek bars.
 * They also use the colour and shadow-colour dialogs and check the extras Done passes on to the
 * background editor. tapKey drives the keyboard view through real touch events, so the key
 * listener, page switching and text insertion all run as they do on a device.
 */
package com.belmenex.videopenamlikhe.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivityTest {

    private COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity start(Intent intent) {
        return Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class, intent).setup().get();
    }

    /** Taps the key with that label where the keyboard view draws it. */
    static void tapKey(COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView view, String label) {
        // Keys are matched by their label, so a page-switch key is tapped through its visible
        // caption.
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                // Key x and y are measured inside the keyboard's padded area, so adding the
                // padding gives the key's centre in view coordinates.
                float x = view.getPaddingLeft() + key.x + key.width / 2f, y = view.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                // A DOWN and an UP 10 ms apart at the same point make a tap. The looper is then
                // idled so any key handling the view posts has run.
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label found on no key of the current page fails the test rather than being ignored.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void typesOnTheHindiKeyboardAndHandsTheStyledTextOn() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity activity = start(new Intent());
        EditText text = activity.findViewById(R.id.messageEditText);
        assertEquals("Enter your name here", text.getHint().toString());

        // The edit icon shows the keyboard, and the idle lets it finish laying out before keys are
        // tapped.
        activity.findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView keyboard = activity.findViewById(R.id.keyboardView);
        // Two letters go in, then the key labelled "ा ि ० १" moves to the second page. There "१"
        // is typed and Delete removes it, then "ा" is typed. Enter adds a newline, "क ख ग" returns
        // to the first page and "क" is typed, which gives "नमा\nक".
        tapKey(keyboard, "न");
        tapKey(keyboard, "म");
        tapKey(keyboard, "ा ि ० १");
        tapKey(keyboard, "१");
        tapKey(keyboard, "Delete");
        tapKey(keyboard, "ा");
        tapKey(keyboard, "Enter");
        tapKey(keyboard, "क ख ग");
        tapKey(keyboard, "क");
        assertEquals("नमा\nक", text.getText().toString());

        // The size icon opens the font-size bar. Setting it to 20 must reach Done's text_size
        // extra unchanged.
        activity.findViewById(R.id.iv_size).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_font_size)).setProgress(20);
        activity.done(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("नमा\nक", next.getStringExtra("status"));
        assertEquals(20, next.getIntExtra("text_size", 0));
        // No text_color extra was given at start, so the text stays white, and that is what Done
        // passes on.
        assertEquals(Color.WHITE, next.getIntExtra("text_color", 0));

        // BasicOnKeyboardActionListener is an inner class, so it needs an activity instance to
        // create. Its onText inserts a multi-character string, and the next key tap lands after
        // it.
        activity.new BasicOnKeyboardActionListener(activity, text, keyboard).onText("क्ष");
        tapKey(keyboard, "न");
        assertEquals("नमा\nकक्षन", text.getText().toString());
    }

    @Test
    public void keyboardPagesSwitchBothWays() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity activity = start(new Intent());
        activity.openKeyboard(null);
        COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView keyboard = activity.findViewById(R.id.keyboardView);
        tapKey(keyboard, "ा ि ० १");
        // After the switch, the second page's switch key has code -107 and reads "क ख ग".
        // Switching back shows code -106 with "ा ि ० १".
        assertEquals("क ख ग", labelOfKey(keyboard.getKeyboard(), -107));
        tapKey(keyboard, "क ख ग");
        assertEquals("ा ि ० १", labelOfKey(keyboard.getKeyboard(), -106));
    }

    /**
     * Returns the label of the first key whose primary code matches, or null if no key on that
     * keyboard has it.
     */
    private static String labelOfKey(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys())
            if (key.codes[0] == code)
                return key.label.toString();
        return null;
    }

    @Test
    public void fontSizeNeverGoesUnderSevenAndShadowBarSetsTheBlur() {
        Intent intent = new Intent().putExtra("status", "नाम").putExtra("shadow_color", Color.RED);
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity activity = start(intent);
        EditText text = activity.findViewById(R.id.messageEditText);
        assertEquals("नाम", text.getText().toString());
        SeekBar size = activity.findViewById(R.id.sb_font_size);
        // Asking for 3 leaves the bar at 7 and the text at 7 sp, so the size never drops below 7.
        size.setProgress(3);
        assertEquals(7, size.getProgress());
        assertEquals(7 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        ((SeekBar) activity.findViewById(R.id.sb_shadow)).setProgress(31);
        // A shadow-bar progress of 31 gives a blur radius of exactly 10, while the shadow colour
        // from the intent stays red.
        assertEquals(10f, text.getShadowRadius(), 0);
        assertEquals(Color.RED, text.getShadowColor());
    }

    @Test
    public void okInTheColourDialogSetsTheColourAndCancelChangesNothing() {
        COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity activity = start(new Intent());
        EditText text = activity.findViewById(R.id.messageEditText);

        activity.findViewById(R.id.iv_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's seek bars are collected in layout order, so index 2 is the third bar in its
        // content view.
        List<SeekBar> bars = seekBars(dialog.findViewById(android.R.id.content), new ArrayList<>());
        bars.get(2).setProgress(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the text starting white, moving the third bar to 0 and pressing OK makes it black.
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        activity.findViewById(R.id.iv_shadow).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        seekBars(dialog.findViewById(android.R.id.content), new ArrayList<>()).get(2).setProgress(0);
        // Cancel after the same bar change shows a "cancel" toast. The shadow keeps its starting
        // transparent colour, since no shadow_color extra was given.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.TRANSPARENT, text.getShadowColor());
        activity.findViewById(R.id.iv_shadow).performClick();
        // A fresh shadow dialog accepted with no bar moved sets a black shadow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, text.getShadowColor());
    }

    /**
     * Walks the view tree depth first in child order, adding each SeekBar it meets to found and
     * returning that same list.
     */
    private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar)
            found.add((SeekBar) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                seekBars(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
