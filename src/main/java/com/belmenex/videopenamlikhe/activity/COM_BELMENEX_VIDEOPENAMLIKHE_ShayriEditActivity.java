/*
 * Shows a full-screen editor where the user types a name or status and styles it before moving on
 * to a background editor screen. onCreate reads the starting text, size, colours, shadow radius
 * and video URI from the launching intent, applies them to the text field, and wires two seek bars
 * that keep `text_size` and `shadow_size` in step with the field. Toolbar handlers show one panel
 * at a time: an in-app Hindi keyboard, a font-size bar, a shadow-radius bar, or a colour dialog.
 * Each handler swaps the toolbar icons between pressed and unpressed states. done() hands the
 * fields on to the next activity.
 */
package com.belmenex.videopenamlikhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.belmenex.videopenamlikhe.R;
import com.belmenex.videopenamlikhe.ambilwarna.COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper;

public class COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity extends Activity {

    private Context mContext;
    /**
     * These defaults are replaced in onCreate by the intent extras. Only the text colour default
     * differs: the intent fallback is white, not black. min_text_size and max_text_size bound the
     * font seek bar, so the size stays between 7 and 22.
     */
    private int text_size = 14, max_text_size = 22, min_text_size = 7, text_color = Color.BLACK, shadow_color = 0, shadow_size = 10;
    /**
     * status holds only the initial text. The live text is always read back from messageEditText
     * in done().
     */
    private String status, selected_videoUri = null;
    private ArrayAdapter<CharSequence> langAdapter;
    private Spinner switchLang;
    private LinearLayout mKeyboardContainer, mFontSizeContainer, mShadowContainer;
    private Keyboard mKeyboard;
    private COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView mKeyboardView;
    private SeekBar mFontSize, mShadow;
    private EditText messageEditText;
    private ImageView iv_shadow_radius, iv_edit, iv_size, iv_shadow, iv_color;
    private RelativeLayout container;

    public void hideSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.com_belmenex_videopenamlikhe_activity_shayri_edit);
        mContext = this;
        // Every extra has a fallback except status and selected_videoUri, which stay null when
        // absent. A null status is handled by the isEmpty check below.
        status = getIntent().getStringExtra("status");
        text_size = getIntent().getIntExtra("text_size", 14);
        text_color = getIntent().getIntExtra("text_color", Color.WHITE);
        shadow_color = getIntent().getIntExtra("shadow_color", Color.TRANSPARENT);
        shadow_size = getIntent().getIntExtra("shadow_size", 10);
        selected_videoUri = getIntent().getStringExtra("selected_videoUri");

        // ui() must run after setContentView and before any field view is touched, or findViewById
        // returns null and the calls below fail.
        ui();

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The height is the screen width minus 10dp, which gives a roughly square editing area.
        // For example, a 1080px-wide screen at density 3 gives 1080 - 30 = 1050px.
        params.height = COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper.getDisplayWidth(mContext) - COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper.dpToPx(mContext, 10);

        if (TextUtils.isEmpty(status))
            messageEditText.setHint("Enter your name here");
        else
            messageEditText.setText(status);

        messageEditText.setTextSize(text_size);
        messageEditText.setTextColor(text_color);
        // The shadow layer is drawn only when a non-transparent shadow colour was passed in. The
        // offset is always -1,-1, so the shadow falls up and to the left.
        if (shadow_color != Color.TRANSPARENT)
            messageEditText.setShadowLayer(shadow_size, -1, -1, shadow_color);
        else
            shadow_color = Color.TRANSPARENT;

        // This first listener stops the parent from intercepting touches while a gesture is on the
        // text field, and lets it go again on ACTION_UP. It returns true, so the EditText's own
        // touch handling never runs and the system keyboard never opens. selectKeyboard replaces
        // this listener.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.messageEditText) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                hideSoftKeyboard(mContext);
                return true;
            }
        });

        // The progress is set before the max. The font bar starts at the text_size passed in.
        mFontSize.setProgress(text_size);
        mFontSize.setMax(max_text_size);
        // Both listeners are attached after the initial setProgress calls, so setting the starting
        // position does not fire them.
        mFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below the minimum is pushed back to 7. For example, dragging to 3 moves
                // the thumb to 7 and sets the text to 7sp. Progress of 7 to 22 is used directly as
                // the size in sp.
                if (progress < min_text_size) {
                    mFontSize.setProgress(min_text_size);
                    text_size = min_text_size;
                    messageEditText.setTextSize(text_size);
                } else {
                    text_size = progress;
                    messageEditText.setTextSize(text_size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The listener divides the progress by three, so the bar starts at three times the radius.
        mShadow.setProgress(shadow_size * 3);
        mShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division makes three bar steps per radius unit. For example, progress 17
                // gives a radius of 5. The current shadow_color is reused, so if it is transparent
                // the shadow stays invisible.
                shadow_size = progress / 3;
                messageEditText.setShadowLayer(shadow_size, -1, -1, shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Any system keyboard that opened for the focused view is dismissed once setup ends.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Binds every view field from the layout inflated in onCreate.
     */
    private void ui() {
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        container = (RelativeLayout) findViewById(R.id.container);
        switchLang = (Spinner) findViewById(R.id.switchLang);
        mKeyboardView = (COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView) findViewById(R.id.keyboardView);
        mKeyboardContainer = (LinearLayout) findViewById(R.id.ll_keyboard);
        mFontSizeContainer = (LinearLayout) findViewById(R.id.ll_font_size);
        mShadowContainer = (LinearLayout) findViewById(R.id.ll_shadow);
        mFontSize = (SeekBar) findViewById(R.id.sb_font_size);
        mShadow = (SeekBar) findViewById(R.id.sb_shadow);
        iv_shadow_radius = (ImageView) findViewById(R.id.iv_shadow_radius);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_size = (ImageView) findViewById(R.id.iv_size);
        iv_shadow = (ImageView) findViewById(R.id.iv_shadow);
        iv_color = (ImageView) findViewById(R.id.iv_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-app keyboard panel is hidden each time the activity comes to the foreground,
        // including the first start, so it only appears after openKeyboard.
        mKeyboardContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the in-app keyboard with the kbd_hin1 layout and hides the system keyboard first, so
     * the two never overlap. It also installs a new listener on the text field, which replaces the
     * one from onCreate.
     */
    public void selectKeyboard() {
        mKeyboardContainer.setVisibility(View.VISIBLE);
        mKeyboardView.setPreviewEnabled(false);
        hideSoftKeyboard(mContext);
        // A new Keyboard is built on every call, so the first layout is shown again even if the
        // user had switched to kbd_hin2.
        mKeyboard = new Keyboard(mContext, R.xml.kbd_hin1);
        showAnimation(R.anim.slide_from_bottom);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this, messageEditText, mKeyboardView));

        // A touch on the text field reopens the in-app keyboard if it is hidden. Because the
        // listener returns true, cursor placement is done by hand here instead of by the EditText.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mKeyboardContainer.getVisibility() == View.GONE) {
                    selectKeyboard();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText text = ((EditText) v);
                    Layout layout = text.getLayout();
                    // Scroll offsets are added so that touch coordinates map to text positions
                    // when the field is scrolled.
                    float x = event.getX() + messageEditText.getScrollX();
                    int line = layout.getLineForVertical((int) (event.getY() + messageEditText.getScrollY()));
                    int offset = layout.getOffsetForHorizontal(line, x);
                    // An offset of 0 leaves the selection as it is. A touch past the end of the
                    // touched line's width puts the cursor at the offset. Otherwise the cursor goes
                    // one character before it.
                    if (offset > 0) {
                        // Example: with "abc" on one line, a touch that maps to offset 2 inside
                        // the line width selects 1, while a touch past the line's end at offset 3
                        // selects 3.
                        if (x > layout.getLineMax(line))
                            messageEditText.setSelection(offset);
                        else
                            messageEditText.setSelection(offset - 1);
                    }
                    messageEditText.setCursorVisible(true);
                }
                return true;
            }
        });

    }

    /**
     * The animation is attached to the keyboard container only. When hiding, the container is
     * already GONE by the time the animation is set.
     */
    private void showAnimation(int resource) {
        Animation animation = AnimationUtils.loadAnimation(mContext, resource);
        mKeyboardContainer.setAnimation(animation);
    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Closes the font-size and shadow panels, then toggles the in-app keyboard. Opening it also
     * rebuilds the language spinner's adapter from switchLangArr each time.
     */
    public void openKeyboard(View view) {
        if (mFontSizeContainer.getVisibility() == View.VISIBLE)
            mFontSizeContainer.setVisibility(View.GONE);
        if (mShadowContainer.getVisibility() == View.VISIBLE)
            mShadowContainer.setVisibility(View.GONE);
        if (mKeyboardContainer.getVisibility() == View.GONE) {
            iv_edit.setImageResource(R.drawable.text_press);
            selectKeyboard();
            langAdapter = ArrayAdapter.createFromResource(this, R.array.switchLangArr, android.R.layout.simple_spinner_item);
            langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            switchLang.setAdapter(langAdapter);
        } else {
            hideKeybord();
        }
        iv_size.setImageResource(R.drawable.size_unpress);
        iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
        iv_shadow.setImageResource(R.drawable.shadow_color_unpress);
    }

    /**
     * Hides both the system keyboard and the in-app keyboard panel, then resets the edit icon.
     */
    private void hideKeybord() {
        hideSoftKeyboard(mContext);
        mKeyboardContainer.setVisibility(View.GONE);
        showAnimation(R.anim.slide_from_top);
        iv_edit.setImageResource(R.drawable.text_unpress);
    }

    /**
     * The done-editing button only closes the keyboard; the text stays in the field.
     */
    public void editDone(View view) {
        hideKeybord();
    }

    /**
     * Toggles the font-size panel after closing the keyboard and shadow panel, so at most one
     * bottom panel shows.
     */
    public void openFontSize(View view) {
        if (mKeyboardContainer.getVisibility() == View.VISIBLE)
            hideKeybord();
        if (mShadowContainer.getVisibility() == View.VISIBLE)
            mShadowContainer.setVisibility(View.GONE);
        if (mFontSizeContainer.getVisibility() == View.GONE) {
            mFontSizeContainer.setVisibility(View.VISIBLE);
            iv_size.setImageResource(R.drawable.size_press);
        } else {
            mFontSizeContainer.setVisibility(View.GONE);
        }
        iv_color.setImageResource(R.drawable.color_unpress);
        iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
        iv_shadow.setImageResource(R.drawable.shadow_color_unpress);
    }

    /**
     * Closes every panel and marks the colour icon as pressed while the picker is open. The
     * dialog's callbacks set it back to unpressed.
     */
    public void textColorDialog(View view) {
        if (mKeyboardContainer.getVisibility() == View.VISIBLE)
            hideKeybord();
        if (mShadowContainer.getVisibility() == View.VISIBLE)
            mShadowContainer.setVisibility(View.GONE);
        if (mFontSizeContainer.getVisibility() == View.VISIBLE)
            mFontSizeContainer.setVisibility(View.GONE);
        iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
        iv_shadow.setImageResource(R.drawable.shadow_color_unpress);
        iv_size.setImageResource(R.drawable.size_unpress);
        openDialog(true);
        iv_color.setImageResource(R.drawable.color_press);
    }

    /**
     * Works like textColorDialog but opens the picker for the shadow colour.
     */
    public void shadowColorDialog(View view) {
        if (mFontSizeContainer.getVisibility() == View.VISIBLE)
            mFontSizeContainer.setVisibility(View.GONE);
        if (mKeyboardContainer.getVisibility() == View.VISIBLE)
            hideKeybord();
        if (mShadowContainer.getVisibility() == View.VISIBLE)
            mShadowContainer.setVisibility(View.GONE);
        iv_shadow.setImageResource(R.drawable.shadow_color_press);
        openDialog(false);
        iv_size.setImageResource(R.drawable.size_unpress);
        iv_color.setImageResource(R.drawable.color_unpress);
        iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
    }

    /**
     * Toggles only the shadow-radius panel. Unlike the other handlers, it leaves other open panels
     * as they are.
     */
    public void shadowradius(View view) {
        if (mShadowContainer.getVisibility() == View.GONE) {
            mShadowContainer.setVisibility(View.VISIBLE);
            iv_shadow_radius.setImageResource(R.drawable.shadow_radius_press);
        } else {
            iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
            mShadowContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The picker opens on the colour it will edit. On OK, the chosen colour is applied right away:
     * as the text colour, or as the shadow colour with the current radius. Cancel leaves both
     * unchanged, shows a toast, and resets the icons.
     */
    void openDialog(boolean forTextColor) {
        int color = forTextColor ? text_color : shadow_color;
        COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog dialog = new COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog(mContext, color, false, new COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog dialog, int color) {
                if (forTextColor) {
                    text_color = color;
                    messageEditText.setTextColor(text_color);
                } else {
                    shadow_color = color;
                    messageEditText.setShadowLayer(shadow_size, -1, -1, shadow_color);
                }
                iv_color.setImageResource(R.drawable.color_unpress);
                iv_shadow.setImageResource(R.drawable.shadow_color_unpress);
                iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
            }

            @Override
            public void onCancel(COM_BELMENEX_VIDEOPENAMLIKHE_AmbilWarnaDialog dialog) {
                Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
                iv_shadow.setImageResource(R.drawable.shadow_color_unpress);
                iv_color.setImageResource(R.drawable.color_unpress);
                iv_shadow_radius.setImageResource(R.drawable.shadow_radius_unpress);
            }
        });
        dialog.show();
    }

    /**
     * Passes the edited text and all styling values to the background editor under the same extra
     * keys onCreate reads. It then finishes this screen, so Back does not return to it.
     */
    public void done(View view) {
        Intent intent = new Intent(mContext, COM_BELMENEX_VIDEOPENAMLIKHE_ShayriBackgroundEditorActivity.class);
        intent.putExtra("text_size", text_size);
        intent.putExtra("text_color", text_color);
        intent.putExtra("shadow_color", shadow_color);
        intent.putExtra("shadow_size", shadow_size);
        intent.putExtra("status", messageEditText.getText().toString());
        intent.putExtra("selected_videoUri", selected_videoUri);
        startActivity(intent);
        finish();
    }

    /**
     * Keyboard callbacks for the in-app keyboard. Keys with output text are handled in onText. Key
     * codes are handled in onKey for layout switching, Enter and Delete.
     */
    public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
        private Activity mTargetActivity;
        EditText editText;
        COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView displayKeyboardView;

        public BasicOnKeyboardActionListener(Activity targetActivity, EditText editText, COM_BELMENEX_VIDEOPENAMLIKHE_CustomKeyboardView displayKeyboardView) {
            this.mTargetActivity = targetActivity;
            this.editText = editText;
            this.displayKeyboardView = displayKeyboardView;
        }

        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                // The two negative codes switch between the kbd_hin1 and kbd_hin2 layouts on the
                // shown keyboard view.
                case -107:
                    displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.kbd_hin1));
                    break;
                case -106:
                    displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.kbd_hin2));
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DEL:
                    // Enter and Delete become a synthetic key-down event dispatched through the
                    // activity, which delivers it to the focused view as if a hardware key were
                    // pressed. Only the down event is sent.
                    final long eventTime = System.currentTimeMillis();
                    KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mTargetActivity.dispatchKeyEvent(event);
                    break;
                default:
                    break;
            }
        }

        public void onText(CharSequence text) {
            // The text is inserted at the selection end, and any selected text is kept. For
            // example, with "abc" and the cursor at 2, inserting "xy" gives "abxyc" with the
            // cursor at 4.
            int selection = editText.getSelectionEnd();
            String before = editText.getText().toString().substring(0, selection);
            String after = editText.getText().toString().substring(selection);
            // setText replaces the whole content and resets the cursor, which is why the selection
            // is set again just after.
            editText.setText(before + text + after);
            // The cursor moves past the whole inserted text.
            editText.setSelection(selection + text.length());
        }

        /**
         * Swipes, presses and releases are received but ignored.
         */
        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeDown() {
        }

        public void swipeUp() {
        }

        public void onPress(int primaryCode) {
        }

        public void onRelease(int primaryCode) {
        }

    }

}
