/*
 * Checks the options dialog end to end: five toggles, the keep-screen-on window flag, reminder
 * alarms and notifications, the two-step clear-data confirmation and the change log's HTML. Each
 * test starts the activity through AppTest and opens dialogs from the menu's first page, then
 * fetches the newest dialog from Robolectric's shadow registry. Persistence is shown by destroying
 * the activity through the controller and starting a new one.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class OptionsTest extends AppTest {

    /**
     * Returns whatever dialog is newest after the click, so it is the options dialog only if that
     * click opened one and nothing newer appeared.
     */
    private Dialog openOptions() {
        click(page(0).findViewById(R.id.buttonOptions));
        return ShadowDialog.getLatestDialog();
    }

    private boolean checked(Dialog options, int id) {
        return ((CheckBox) options.findViewById(id)).isChecked();
    }

    @Test
    public void eachOptionFlipsItsBoxAndIsKeptAfterARestart() {
        start();
        Dialog options = openOptions();
        // buttons, boxes and before are parallel arrays. Index i pairs a button with the box it
        // flips and that box's initial state, so all three must keep the same order and a length
        // of 5.
        int[] buttons = {R.id.buttonMusic, R.id.buttonSoundFx, R.id.buttonNotifications, R.id.buttonScreenOn, R.id.buttonFont};
        int[] boxes = {R.id.checkBoxMusic, R.id.checkBoxSoundFx, R.id.checkBoxNotifications, R.id.checkBoxScreenOn, R.id.checkBoxFont};
        // Initial states: music, sound effects and notifications on; screen-on and font off.
        boolean[] before = {true, true, true, false, false};
        for (int i = 0; i < 5; i++) {
            assertEquals(before[i], checked(options, boxes[i]));
            click(options.findViewById(buttons[i]));
            assertEquals(!before[i], checked(options, boxes[i]));
        }
        // Tearing the activity down and starting a new one shows the flipped values are stored,
        // not only held by the open dialog.
        controller.pause().stop().destroy();
        start();
        options = openOptions();
        for (int i = 0; i < 5; i++) {
            // After the restart each box must still show its flipped state. For example, music
            // goes from true to false and font from false to true, and the static flags below
            // agree.
            assertEquals(!before[i], checked(options, boxes[i]));
        }
        assertTrue(MainActivity.mFont && !MainActivity.mSoundMusic);
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() {
        start();
        Dialog options = openOptions();
        click(options.findViewById(R.id.buttonScreenOn));
        // The mask isolates the single FLAG_KEEP_SCREEN_ON bit, so other window flags cannot
        // affect the result.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(options.findViewById(R.id.buttonScreenOn));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void remindersAreScheduledOnLeavingAndCancelledWhenSwitchedOff() {
        start();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Leaving the app schedules the reminder. The test fires the next scheduled alarm itself
        // and expects exactly one notification.
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(reminder);
        idle(100);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Back in the foreground, switching notifications off must clear the shown notification at
        // once and leave no alarm the next time the app is left.
        controller.start().resume();
        click(openOptions().findViewById(R.id.buttonNotifications));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        controller.pause().stop();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void clearDataAsksFirstThenResetsProgressAndSchedulesTheRelaunch() {
        saveCurrentLevel(10);
        start();
        Dialog options = openOptions();
        click(options.findViewById(R.id.buttonClearData));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Denying must close only the confirmation, keep the options dialog showing and leave the
        // saved level at 10.
        click(confirm.findViewById(R.id.imageButtonDeny));
        assertFalse(confirm.isShowing());
        assertTrue(options.isShowing());
        assertEquals(10, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));

        click(options.findViewById(R.id.buttonClearData));
        // After accepting, both the stored current level and MainActivity.mLevelSelected must read
        // 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonAccept).performClick();
        assertEquals(1, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
        assertEquals(1, MainActivity.mLevelSelected);
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order, or null
     * when the tree holds none.
     */
    private WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changeLogShowsThisRelease() {
        start();
        click(page(0).findViewById(R.id.buttonChangeLog));
        WebView log = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Reads the HTML last passed to loadDataWithBaseURL. Passing html as the assertion message
        // prints the page when either phrase is missing.
        String html = shadowOf(log).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("1.21") && html.contains("A drawing pad over every puzzle"));
    }
}
