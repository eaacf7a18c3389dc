/*
 * Robolectric tests that build a fresh TranslatorActivity before each test and drive it only
 * through its views, the back key and shadows of toasts, dialogs, clipboard, started intents,
 * text-to-speech and the log. Translations go over HTTP to the URL in the translate.url system
 * property, which startTranslateServer sets once for the class before any activity is built,
 * pointing at a TranslateServer on loopback. A translate click hands work to the AsyncTask serial
 * executor, so a test must call awaitWorker and then idle the main looper, as finishTranslation
 * does, before the answer appears in tv_cardview_2.
 */
package com.cydabex.customkeyboard.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydabex.customkeyboard.R;
import com.cydabex.customkeyboard.Utils.SharedPreferencesValues;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import translate.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {
    /**
     * Stays null when translate.url was already given, which is how stopTranslateServer knows to
     * leave that property alone.
     */
    private static TranslateServer server;
    private TranslatorActivity activity;

    /** The stand-in translate server on a free port, unless -Dtranslate.url points at one already. */
    @BeforeClass
    public static void startTranslateServer() throws Exception {
        if (System.getProperty("translate.url") == null) {
            // Port 0 lets the system pick any free port; getPort then reports the one actually
            // bound.
            server = new TranslateServer(0);
            // run blocks in accept, so it needs its own thread; the loop ends once close makes
            // accept throw and isClosed turn true.
            new Thread(server).start();
            System.setProperty("translate.url", "http://127.0.0.1:" + server.getPort());
        }
    }

    @AfterClass
    public static void stopTranslateServer() throws Exception {
        if (server != null) {
            server.close();
            // Cleared only when this class set it, so a URL supplied from outside survives the
            // run.
            System.clearProperty("translate.url");
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its listeners, labels
        // and screen-view log exist before any test body runs.
        activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        // T is inferred from the assignment at each call site, so asking for the wrong view type
        // fails there with a ClassCastException.
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        click(view(id));
    }

    /** Clicks, then runs what the click posted to the main looper. */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int imageOf(int id) {
        // The shadow records which drawable resource the image was loaded from, so icons can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits, up to a bound, until the translate task on the AsyncTask worker has run. */
    private void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this countDown can
        // only run after every task queued there before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The bound turns a hung apertium process or server into a failed test rather than a stuck
        // build.
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** Waits for the worker, then runs what it handed to the main thread. */
    private void finishTranslation() throws InterruptedException {
        awaitWorker();
        // Idling runs whatever the finished task posted back to the main thread, which is where
        // the output view is written.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * inputId selects the side that accepts typing: et_cardview_1 in the starting
     * English-to-Spanish direction, et_cardview_2 after one switch.
     */
    private String translate(int inputId, String input) throws InterruptedException {
        ((EditText) view(inputId)).setText(input);
        click(R.id.tv_translate);
        finishTranslation();
        return text(R.id.tv_cardview_2);
    }

    @Test
    public void opensWithTitleLabelsIconsAndScreenView() {
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.ime_name), text(R.id.tv_activity_name));
        assertTrue(shadowOf(((TextView) view(R.id.tv_activity_name)).getTypeface()).getFontDescription()
                .getFamilyName().endsWith("BubblegumSans-Regular.otf"));
        assertEquals(View.VISIBLE, view(R.id.iv_about_us).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_rate_us).getVisibility());
        assertEquals("English", text(R.id.tv_1));
        assertEquals("Spanish", text(R.id.tv_2));
        assertEquals("English", text(R.id.tv_from_lang));
        assertEquals("Spanish", text(R.id.tv_to_lang));
        // AnalyticsClass writes screen views to the log under the tag "Analytics", so the screen
        // view is checked through ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.contains("Main Translation Activity")));
    }

    @Test
    public void translatesEnglishToSpanish() throws Exception {
        ((EditText) view(R.id.et_cardview_1)).setText("good morning");
        click(R.id.tv_translate);
        awaitWorker();
        // The worker may not touch views: the answer shows only when the main thread runs.
        assertEquals("", text(R.id.tv_cardview_2));
        shadowOf(Looper.getMainLooper()).idle();
        // Apertium's eng-spa translation of "good morning", read back from the server's JSON.
        assertEquals("buenos días", text(R.id.tv_cardview_2));
    }

    @Test
    public void switchSwapsDirectionAndBack() throws Exception {
        // One switch flips the labels, flag and switch icon, hides the English input and speaker,
        // and shows the Spanish input and speaker 2.
        click(R.id.iv_switch);
        assertEquals("Spanish", text(R.id.tv_1));
        assertEquals("English", text(R.id.tv_to_lang));
        assertEquals(R.drawable.spanish_flag, imageOf(R.id.flag_eng));
        assertEquals(R.drawable.ic_switch_urdu, imageOf(R.id.iv_switch));
        assertEquals(View.INVISIBLE, view(R.id.et_cardview_1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.et_cardview_2).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_speaker1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_speaker2).getVisibility());
        // The same server now gets sl=es and tl=en, so the Spanish input is translated back with
        // the spa-eng mode.
        assertEquals("good morning", translate(R.id.et_cardview_2, "buenos días"));

        click(R.id.iv_switch);
        assertEquals("English", text(R.id.tv_1));
        assertEquals(R.drawable.engflag, imageOf(R.id.flag_eng));
        assertEquals(R.drawable.ic_switch_eng, imageOf(R.id.iv_switch));
        assertEquals(View.VISIBLE, view(R.id.et_cardview_1).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.et_cardview_2).getVisibility());
        // After switching back, the previous "good morning" answer is no longer shown.
        assertEquals("", text(R.id.tv_cardview_2));
    }

    @Test
    public void ampersandTravelsAsPlaceholderAndComesBack() throws Exception {
        // The & must come back as a literal & in the output; the server splits its query on every
        // raw &, so one sent unescaped would cut q short.
        assertEquals("Pimiento & de sal", translate(R.id.et_cardview_1, "salt & pepper"));
        assertEquals(0, new SharedPreferencesValues(activity).getTextCheck());
    }

    @Test
    public void failedRequestLeavesOutputAsItWas() throws Exception {
        // Trace: the first call fills the output; setting "" then empties it through the text
        // watcher, and the server answers 400 to a blank q, so the output must stay "" rather than
        // revert to "buenos días".
        translate(R.id.et_cardview_1, "good morning");
        // The edit empties the output; the server refuses the empty text, and the old answer must not return.
        assertEquals("", translate(R.id.et_cardview_1, ""));
    }

    @Test
    public void searchKeyChecksTheTextThenTranslates() throws Exception {
        EditText input = view(R.id.et_cardview_1);
        // Empty input with the search action gives only a toast and starts no translation.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No word found", ShadowToast.getTextOfLatestToast());

        // Whitespace-only input gets its own toast, and the field is emptied, as the next
        // assertion checks.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a word to translate", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());

        input.setText("good morning");
        // With real text, the search action starts the same translation a click on tv_translate
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        finishTranslation();
        assertEquals("buenos días", text(R.id.tv_cardview_2));
    }

    @Test
    public void editingClearsTheOutput() {
        ((TextView) view(R.id.tv_cardview_2)).setText("old translation");
        ((EditText) view(R.id.et_cardview_1)).setText("new");
        // Checked without idling the looper: the output is cleared synchronously inside setText,
        // by the input's text watcher.
        assertEquals("", text(R.id.tv_cardview_2));
    }

    @Test
    public void copyPutsTextOnClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ((EditText) view(R.id.et_cardview_1)).setText("hello");
        click(R.id.iv_copy1);
        // Copy 1 takes the input field's text; copy 2 below takes the output's.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        ((TextView) view(R.id.tv_cardview_2)).setText("hola");
        click(R.id.iv_copy2);
        assertEquals("hola", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsPlainText() {
        ((EditText) view(R.id.et_cardview_1)).setText("hello");
        click(R.id.iv_share1);
        // getNextStartedActivity pops the intent that was started; asserting ACTION_SEND on it
        // means the share is not wrapped in a chooser.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        ((TextView) view(R.id.tv_cardview_2)).setText("hola");
        click(R.id.iv_share2);
        assertEquals("hola", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteButtonsClearTheirFields() {
        ((EditText) view(R.id.et_cardview_1)).setText("hello");
        ((EditText) view(R.id.et_cardview_2)).setText("hola");
        // Delete 1 empties both input fields, whichever side is visible; delete 2 empties only the
        // output.
        click(R.id.iv_delete1);
        assertEquals("", text(R.id.et_cardview_1));
        assertEquals("", text(R.id.et_cardview_2));

        ((TextView) view(R.id.tv_cardview_2)).setText("hola");
        click(R.id.iv_delete2);
        assertEquals("", text(R.id.tv_cardview_2));
    }

    @Test
    public void speakerSpeaksThenMutesOnAlternateTaps() {
        SharedPreferencesValues values = new SharedPreferencesValues(activity);
        ((EditText) view(R.id.et_cardview_1)).setText("hello");
        click(R.id.iv_speaker1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The text-to-speech shadow never calls onInit itself, so the test reports SUCCESS, after
        // which the pending text is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
        // The speaker check starts at 1 by default and drops to 0 once speech has started.
        assertEquals(0, values.getSpeakerCheck());

        click(R.id.iv_speaker1);
        // The second tap only mutes: mute icon, check back to 1, and no new TextToSpeech is
        // created.
        assertEquals(R.drawable.ic_mute, imageOf(R.id.iv_speaker1));
        assertEquals(1, values.getSpeakerCheck());
        assertEquals(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void aboutUsOpensItsScreen() {
        click(R.id.iv_about_us);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, so the about screen is checked exactly as it would be
        // launched.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();
        ArrayList<View> found = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.about_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void rateUsAsksThenOpensTheStoreOrWaits() {
        click(R.id.iv_rate_us);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store page by its market URI.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.spanish.translator.text.languagetranslator.engtospa",
                store.getDataString());

        click(R.id.iv_rate_us);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; the activity keeps running.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksThenLaterFinishes() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the back dialog the negative button is the one that finishes the activity, the
        // opposite role from the rate dialog's.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }
}
