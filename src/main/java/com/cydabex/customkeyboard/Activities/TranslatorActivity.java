/*
 * Two-way English/Spanish translator screen. onCreate binds the views in intialization, loads the
 * banner, sets the English-to-Spanish labels and wires all listeners. The isEnglish flag, flipped
 * only by the ivSwitch handler, decides which of the two input fields is visible: etCardView1 or
 * et_cardview_2. The copy, share, speak and translate handlers for the input side all pick their
 * source text by checking whether et_cardview_2 is visible. Translate runs TranslateTask, whose
 * worker thread builds the request for the current direction, reads the response, joins the
 * translated segments and posts them to tvCardview2 on the main thread.
 */
package com.cydabex.customkeyboard.Activities;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydabex.customkeyboard.R;
import com.cydabex.customkeyboard.Utils.AnalyticsClass;
import com.cydabex.customkeyboard.Utils.SharedPreferencesValues;
import com.cydabex.customkeyboard.ads.InterstitialAdSingleton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;

public class TranslatorActivity extends AppCompatActivity {
    AnalyticsClass analyticsClass;
    /**
     * Input field for the Spanish-to-English direction, visible only while isEnglish is false. Its
     * visibility is the test the handlers use to find the current direction.
     */
    public EditText et_cardview_2;
    ImageView ivFromFlag;
    ImageView ivToFlag;
    ImageView ivCopy1;
    ImageView ivCopy2;
    ImageView ivDelete1;
    ImageView ivDelete2;
    ImageView ivShare1;
    ImageView ivShare2;
    ImageView ivSpeak1;
    ImageView ivSpeak2;
    ImageView ivSwitch;
    InterstitialAdSingleton mInterstitialAdSingleton;
    /**
     * Rebuilt on each request in callUrlAndParseResult and filled on the TranslateTask worker
     * thread.
     */
    StringBuffer response;
    SharedPreferencesValues sharedPreferencesValues;
    private TextToSpeech tts;
    TextView tv1;
    TextView tv2;
    TextView tvCardview2;
    /**
     * Input field for the English-to-Spanish direction, visible while isEnglish is true. A
     * TextWatcher on it clears the output whenever its text changes.
     */
    public EditText etCardView1 = null;
    TextView tvTranslate = null;
    TextView tvFromLang = null;
    TextView tvToLang = null;
    Handler handler = null;
    /**
     * Holds the last request URL that callUrlAndParseResult built.
     */
    String url = "";
    /**
     * Tag shared by every Log call in this class.
     */
    String TAG = "123456";
    /**
     * True means English-to-Spanish with etCardView1 shown. Only the ivSwitch handler changes it,
     * and the focus listener reads it to choose whether to hide or show the keyboard.
     */
    public boolean isEnglish = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_translator);
        // Loaded from the app's assets and applied only to the toolbar title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "BubblegumSans-Regular.otf");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        TextView tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvActivityName.setText(R.string.ime_name);
        tvActivityName.setTypeface(typeface);
        ImageView ivAboutUs = (ImageView) findViewById(R.id.iv_about_us);
        ivAboutUs.setVisibility(View.VISIBLE);
        ivAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TranslatorActivity.this, AboutUsActivity.class);
                TranslatorActivity.this.startActivity(intent);
            }
        });
        ImageView ivRateUs = (ImageView) findViewById(R.id.iv_rate_us);
        ivRateUs.setVisibility(View.VISIBLE);
        ivRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured as a final local so the dialog's inner listener can build the store
                // links from it.
                final String packageName = TranslatorActivity.this.getPackageName();
                AlertDialog.Builder builder = new AlertDialog.Builder(TranslatorActivity.this);
                builder.setTitle("Rate Us");
                builder.setMessage("We value your feedback, please let us know what do you feel about this app.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tries the store-app scheme first. If no activity handles it,
                        // startActivity throws, and the web link is tried instead. The activity
                        // finishes only on that fallback path.
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=" + packageName));
                            TranslatorActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Uri uri = Uri.parse("https://market.android.com/details?id=" + packageName);
                                TranslatorActivity.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                                TranslatorActivity.this.finish();
                            } catch (Exception e2) {
                                Toast.makeText(TranslatorActivity.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        this.analyticsClass = new AnalyticsClass(this);
        this.analyticsClass.sendScreenAnalytics(this, "Main Translation Activity");
        this.mInterstitialAdSingleton = InterstitialAdSingleton.getInstance(this);
        this.sharedPreferencesValues = new SharedPreferencesValues(this);
        // Must run before the setText calls and listener setup below, because those fields stay
        // null until intialization binds them.
        intialization();
        showBanner();
        // These labels match the starting isEnglish value of true, which is the English-to-Spanish
        // layout.
        this.tv1.setText("English");
        this.tv2.setText("Spanish");
        this.tvFromLang.setText("English");
        this.tvToLang.setText("Spanish");
        // clickListener and etCardView1Listener only register handlers. Nothing runs until the
        // user interacts.
        clickListener();
        etCardView1Listener();
    }

    /**
     * Reads isEnglish before the ivSwitch handler flips it. The true branch therefore lays out the
     * Spanish-to-English state, so calling it after the flip would show the wrong labels.
     */
    private void langConvertor() {
        if (this.isEnglish) {
            this.tv1.setText("Spanish");
            this.tv2.setText("English");
            this.tvFromLang.setText("Spanish");
            this.tvToLang.setText("English");
            this.ivSwitch.setImageResource(R.drawable.ic_switch_urdu);
            this.ivSpeak1.setVisibility(View.GONE);
            this.ivSpeak2.setVisibility(View.VISIBLE);
            this.ivFromFlag.setImageResource(R.drawable.spanish_flag);
            this.ivToFlag.setImageResource(R.drawable.engflag);
            hideKeyboard();
            return;
        }
        this.tv1.setText("English");
        this.tv2.setText("Spanish");
        this.tvFromLang.setText("English");
        this.tvToLang.setText("Spanish");
        this.ivSpeak1.setVisibility(View.VISIBLE);
        this.ivSpeak2.setVisibility(View.GONE);
        this.ivFromFlag.setImageResource(R.drawable.engflag);
        this.ivToFlag.setImageResource(R.drawable.spanish_flag);
        this.ivSwitch.setImageResource(R.drawable.ic_switch_eng);
    }

    @Override
    public void onBackPressed() {
        final String packageName = getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate Us");
        builder.setMessage("We value your feedback, please let us know what do you feel about this app.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    TranslatorActivity.this.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Uri uri = Uri.parse("https://market.android.com/details?id=" + packageName);
                        TranslatorActivity.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                        TranslatorActivity.this.finish();
                    } catch (Exception e2) {
                        Toast.makeText(TranslatorActivity.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TranslatorActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Uses et_cardview_2's window token, which both input fields share, so the keyboard is hidden
     * whichever field has focus. Failures are printed and swallowed.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.et_cardview_2.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers every listener on the input fields. It is called once from onCreate, after
     * intialization.
     */
    private void etCardView1Listener() {
        this.etCardView1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On the search action, empty text only shows a toast,
                // whitespace-only text is cleared, and anything else triggers a click on
                // tvTranslate. All three cases consume the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard stays down after the action.
                    TranslatorActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    String text = TranslatorActivity.this.etCardView1.getText().toString();
                    TranslatorActivity.this.etCardView1.setCursorVisible(true);
                    if (text.equals("") || text.isEmpty()) {
                        Toast.makeText(TranslatorActivity.this, "No word found", Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (text.matches("\\s*")) {
                        Toast.makeText(TranslatorActivity.this, "Please enter a word to translate", Toast.LENGTH_SHORT).show();
                        TranslatorActivity.this.etCardView1.setText("");
                        return true;
                    } else {
                        // Goes through tvTranslate's own handler, so the analytics event and the
                        // counter run just as they do for a tap.
                        TranslatorActivity.this.tvTranslate.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        // Returning true consumes the touch, so the field's default touch handling does not run.
        // The listener itself gives focus and puts the cursor at the end. For example, with "hola"
        // the selection becomes 4.
        this.etCardView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TranslatorActivity.this.etCardView1.setFocusableInTouchMode(true);
                TranslatorActivity.this.etCardView1.setCursorVisible(true);
                TranslatorActivity.this.etCardView1.requestFocus();
                TranslatorActivity.this.etCardView1.setSelection(TranslatorActivity.this.etCardView1.length());
                return true;
            }
        });
        this.et_cardview_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.hideKeyboard();
            }
        });
        // When the field gains focus, it hides the keyboard while isEnglish is true and forces it
        // open otherwise.
        this.etCardView1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TranslatorActivity.this.isEnglish) {
                        TranslatorActivity.this.hideKeyboard();
                    } else {
                        TranslatorActivity.this.showDefaultKeyboard();
                    }
                }
            }
        });
        this.etCardView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any edit to the English input clears the previous translation, so a stale result
                // never sits beside new text.
                TranslatorActivity.this.tvCardview2.setText("");
            }
        });
    }

    /**
     * ADJUST_PAN shifts the window so the focused field stays visible above the forced keyboard.
     */
    public void showDefaultKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.etCardView1, InputMethodManager.SHOW_FORCED);
    }

    private void clickListener() {
        this.ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Switch_Button", "switch_button_clicked");
                // Clears both text areas after relabelling, so no text from the old direction
                // survives the switch.
                TranslatorActivity.this.langConvertor();
                TranslatorActivity.this.etCardView1.setText("");
                TranslatorActivity.this.tvCardview2.setText("");
                // Going to Spanish-to-English hides etCardView1 and shows et_cardview_2. INVISIBLE
                // keeps each field's layout space, so the cards do not jump. The other branch
                // reverses the swap and hides the keyboard.
                if (TranslatorActivity.this.isEnglish) {
                    TranslatorActivity.this.isEnglish = false;
                    TranslatorActivity.this.etCardView1.setText("");
                    TranslatorActivity.this.etCardView1.setVisibility(View.INVISIBLE);
                    TranslatorActivity.this.et_cardview_2.setVisibility(View.VISIBLE);
                    TranslatorActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    return;
                }
                TranslatorActivity.this.et_cardview_2.setVisibility(View.INVISIBLE);
                TranslatorActivity.this.etCardView1.setVisibility(View.VISIBLE);
                TranslatorActivity.this.isEnglish = true;
                TranslatorActivity.this.hideKeyboard();
            }
        });
        this.tvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Translate_Button", "Translate_button_clicked");
                // Persisted counter that grows by one on every Translate tap.
                TranslatorActivity.this.sharedPreferencesValues.setAdCheck(TranslatorActivity.this.sharedPreferencesValues.getAdCheck() + 1);
                // The argument is ignored. Translation reads the text straight from whichever
                // field is visible.
                new TranslateTask().execute("");
            }
        });
        this.ivShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Shared_Button", "shared_button_clicked");
                // Shares the text of whichever input field is visible in the current direction.
                if (TranslatorActivity.this.et_cardview_2.getVisibility() == View.VISIBLE) {
                    TranslatorActivity.this.setShare(TranslatorActivity.this.et_cardview_2.getText().toString());
                    return;
                }
                TranslatorActivity.this.setShare(TranslatorActivity.this.etCardView1.getText().toString());
            }
        });
        this.ivSpeak1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Speak_Button", "speak_button_clicked");
                // The persisted speaker flag alternates. When it is 1, the tap speaks and sets it
                // to 0. When it is 0, the tap only shows the mute icon and sets it to 1. So only
                // every other tap speaks. ivSpeak2 shares the same flag.
                if (TranslatorActivity.this.et_cardview_2.getVisibility() == View.VISIBLE) {
                    if (TranslatorActivity.this.sharedPreferencesValues.getSpeakerCheck() == 1) {
                        TranslatorActivity.this.ivSpeak1.setImageResource(R.drawable.ic_speaker);
                        TranslatorActivity.this.StartSpeak(TranslatorActivity.this.et_cardview_2.getText().toString());
                        TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(0);
                        return;
                    }
                    TranslatorActivity.this.ivSpeak1.setImageResource(R.drawable.ic_mute);
                    TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(1);
                } else if (TranslatorActivity.this.sharedPreferencesValues.getSpeakerCheck() == 1) {
                    TranslatorActivity.this.ivSpeak1.setImageResource(R.drawable.ic_speaker);
                    TranslatorActivity.this.StartSpeak(TranslatorActivity.this.etCardView1.getText().toString());
                    TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(0);
                } else {
                    TranslatorActivity.this.ivSpeak1.setImageResource(R.drawable.ic_mute);
                    TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(1);
                }
            }
        });
        this.ivCopy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Copy_Button", "copy_button_clicked");
                if (TranslatorActivity.this.et_cardview_2.getVisibility() == View.VISIBLE) {
                    TranslatorActivity.this.setClipboard(TranslatorActivity.this, TranslatorActivity.this.et_cardview_2.getText().toString());
                } else {
                    TranslatorActivity.this.setClipboard(TranslatorActivity.this, TranslatorActivity.this.etCardView1.getText().toString());
                }
            }
        });
        this.ivDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Delete_Button", "delete_button_clicked");
                // Clears both inputs whichever is visible, so switching direction afterwards finds
                // no leftover text.
                TranslatorActivity.this.etCardView1.setText("");
                TranslatorActivity.this.et_cardview_2.setText("");
            }
        });
        this.ivShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Shared_Button", "shared_button_clicked");
                // This and the other second-card handlers act on the translated output in
                // tvCardview2.
                TranslatorActivity.this.setShare(TranslatorActivity.this.tvCardview2.getText().toString());
            }
        });
        this.ivSpeak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Speak_Button", "speak_button_clicked");
                // Same alternating speaker flag as ivSpeak1, here with the second card's icons and
                // the translated text.
                if (TranslatorActivity.this.sharedPreferencesValues.getSpeakerCheck() == 1) {
                    TranslatorActivity.this.ivSpeak2.setImageResource(R.drawable.ic_speaker_urdu);
                    TranslatorActivity.this.StartSpeak(TranslatorActivity.this.tvCardview2.getText().toString());
                    TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(0);
                    return;
                }
                TranslatorActivity.this.ivSpeak2.setImageResource(R.drawable.ic_mute_urdu);
                TranslatorActivity.this.sharedPreferencesValues.setSpeakerCheck(1);
            }
        });
        this.ivCopy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Copy_Button", "copy_button_clicked");
                TranslatorActivity.this.setClipboard(TranslatorActivity.this, TranslatorActivity.this.tvCardview2.getText().toString());
            }
        });
        this.ivDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslatorActivity.this.analyticsClass.sendEventAnalytics("Delete_Button", "delete_button_clicked");
                // Clears only the output. The input fields keep their text.
                TranslatorActivity.this.tvCardview2.setText("");
            }
        });
    }

    /**
     * Binds every view field from activity_translator. A view missing from that layout would leave
     * its field null and fail when the listeners are wired.
     */
    private void intialization() {
        this.tvTranslate = (TextView) findViewById(R.id.tv_translate);
        this.tv1 = (TextView) findViewById(R.id.tv_1);
        this.tv2 = (TextView) findViewById(R.id.tv_2);
        this.ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        this.ivFromFlag = (ImageView) findViewById(R.id.flag_eng);
        this.ivToFlag = (ImageView) findViewById(R.id.flag_italian);
        this.tvFromLang = (TextView) findViewById(R.id.tv_from_lang);
        this.tvToLang = (TextView) findViewById(R.id.tv_to_lang);
        this.tvCardview2 = (TextView) findViewById(R.id.tv_cardview_2);
        this.etCardView1 = (EditText) findViewById(R.id.et_cardview_1);
        this.et_cardview_2 = (EditText) findViewById(R.id.et_cardview_2);
        this.ivShare1 = (ImageView) findViewById(R.id.iv_share1);
        this.ivCopy1 = (ImageView) findViewById(R.id.iv_copy1);
        this.ivDelete1 = (ImageView) findViewById(R.id.iv_delete1);
        this.ivSpeak1 = (ImageView) findViewById(R.id.iv_speaker1);
        this.ivShare2 = (ImageView) findViewById(R.id.iv_share2);
        this.ivCopy2 = (ImageView) findViewById(R.id.iv_copy2);
        this.ivDelete2 = (ImageView) findViewById(R.id.iv_delete2);
        this.ivSpeak2 = (ImageView) findViewById(R.id.iv_speaker2);
    }

    /**
     * Loads the banner into the layout's adView with a request built with two test-device entries.
     */
    private void showBanner() {
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.admob_banner_id)).build());
    }

    /**
     * onPostExecute only calls super. parseResult hands the translated text to the main thread,
     * which writes it to tvCardview2, and the returned string is always empty.
     */
    private class TranslateTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The blocking network call and the parsing run here, off the main thread. Translation
            // posts its own result, so nothing is passed to onPostExecute.
            TranslatorActivity.this.Translation();
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the text of the visible input field. Any network or JSON exception is printed and
     * swallowed, so no result is posted and tvCardview2 keeps its current text.
     */
    private void Translation() {
        if (this.et_cardview_2.getVisibility() == View.VISIBLE) {
            Log.e(this.TAG, "text= " + this.et_cardview_2.getText().toString());
            try {
                callUrlAndParseResult(this.et_cardview_2.getText().toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Log.e(this.TAG, "text= " + this.etCardView1.getText().toString());
        try {
            callUrlAndParseResult(this.etCardView1.getText().toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private String callUrlAndParseResult(String text) throws Exception {
        // '&' would split the query string, so it travels as a placeholder and is restored after parsing
        if (text.contains("&")) {
            // For example, "salt & pepper" becomes "salt ^~^ pepper". The persisted text-check
            // flag tells parseResult to turn the placeholder back into "&".
            text = text.trim().replace("&", "^~^");
            this.sharedPreferencesValues.setTextCheck(1);
        }
        if (this.et_cardview_2.getVisibility() == View.VISIBLE) {
            // Spanish to English. The text is URL-encoded as UTF-8, for example "buenos dias"
            // becomes q=buenos+dias.
            this.url = System.getProperty("translate.url", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=es&tl=en&dt=t&q=" + URLEncoder.encode(text.trim(), "UTF-8") + "&ie=UTF-8&oe=UTF-8";
        } else {
            // English to Spanish. The host comes from the translate.url system property when it is
            // set, or the default service otherwise.
            this.url = System.getProperty("translate.url", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=en&tl=es&dt=t&q=" + URLEncoder.encode(text.trim(), "UTF-8") + "&ie=UTF-8&oe=UTF-8";
        }
        // A fresh buffer for each call, so text from an earlier response is never appended to.
        this.response = new StringBuffer();
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            // Lines are joined without separators. The JSON parse below does not depend on line
            // breaks.
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                this.response.append(readLine);
            }
            bufferedReader.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        Log.i(this.TAG, "Response: " + this.response.toString());
        return parseResult(this.response.toString());
    }

    /**
     * Element 0 of the response is the list of segments, and element 0 of each segment is its
     * translated text. For example, [[["Hola ","Hello "],["mundo","world"]]] joins to "Hola
     * mundo".
     */
    private String parseResult(String json) throws Exception {
        String translated = "";
        JSONArray segments = (JSONArray) new JSONArray(json).get(0);
        for (int i = 0; i < segments.length(); i++) {
            translated = translated + ((JSONArray) segments.get(i)).get(0).toString();
        }
        final String result;
        // The flag is reset to 0 in both branches, so the next request starts clean. The "&" is
        // restored only if the placeholder comes back unchanged in the translation.
        if (this.sharedPreferencesValues.getTextCheck() == 1) {
            result = translated.trim().replace("^~^", "&");
            this.sharedPreferencesValues.setTextCheck(0);
        } else {
            this.sharedPreferencesValues.setTextCheck(0);
            result = translated;
        }
        Log.e(this.TAG, "data: " + result);
        Log.i(this.TAG, translated);
        // Views may only be touched on the main thread; this runs on the AsyncTask worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TranslatorActivity.this.tvCardview2.setText(result);
            }
        });
        // Translation ignores this value. The text reaches the screen only through the
        // runOnUiThread post above.
        return result;
    }

    private void setClipboard(Context context, String text) {
        // Before API 11 only the older text ClipboardManager exists. Later versions set a
        // plain-text ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) context.getSystemService("clipboard")).setText(text);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
            return;
        }
        ((android.content.ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copied Text", text));
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a plain-text ACTION_SEND intent directly, with no chooser wrapped around it.
     */
    private void setShare(String text) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * A new engine is created on every call, and the previous one is shut down. Speech starts
     * only in onInit, after the engine is ready.
     */
    private void StartSpeak(final String text) {
        // Releases the previous engine before making a new one, so repeated taps do not leave
        // engines running.
        if (this.tts != null) {
            this.tts.shutdown();
        }
        // The application context lets the engine outlive this activity's window.
        this.tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // US English is set only when the engine reports it available,
                    // otherwise the engine's default language is used.
                    if (TranslatorActivity.this.tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE) {
                        TranslatorActivity.this.tts.setLanguage(Locale.US);
                    }
                    // A pitch of 1.2 is slightly higher than the normal 1.0, and a speech rate of
                    // 0.7 is about 30% slower than normal.
                    TranslatorActivity.this.tts.setPitch(1.2f);
                    TranslatorActivity.this.tts.setSpeechRate(0.7f);
                    TranslatorActivity.this.speakWords(text);
                } else if (status == TextToSpeech.ERROR) {
                    Toast.makeText(TranslatorActivity.this.getApplicationContext(), "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called only from onInit, after the engine has reported SUCCESS.
     */
    private void speakWords(String text) {
        // QUEUE_FLUSH drops anything this engine still has queued before speaking.
        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
