/*
 * Tests of how the remote config reaches the launcher. Each test serves a config with a version, a
 * force-update flag, messages and menus, then starts the launcher and waits until a configured
 * menu title appears in its list. Assertions then read the list titles, the update and message
 * dialogs, and the message times kept in local data as dismissed for good. That stored state and
 * the DAO's shared instance outlive a test, so the after hook clears the remembered times.
 */
package com.evsafen.ui.data;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsafen.Screens;
import com.evsafen.TestServer;
import com.evsafen.jiesystem.activity.JieSystemMainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieLocalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsafen.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Remote config from the stand-in server, through the launcher's main list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieConfigDAOTest {

    /**
     * The second entry's data is this app's own package, so the list is expected to leave that
     * entry out.
     */
    private static final String MENU = "{\"type\": \"url\", \"title\": \"說明\", \"desc\": \"d\", \"data\": \"https://www.example.com/help\", \"iconURL\": \"\", \"iconSource\": \"ic_info\", \"iconColor\": \"\", \"value\": \"\", \"valueColor\": \"\"}, "
            + "{\"type\": \"app\", \"title\": \"本程式\", \"desc\": \"d\", \"data\": \"com.evsafen.jiesystem\", \"iconURL\": \"\", \"iconSource\": \"ic_get_app\", \"iconColor\": \"\", \"value\": \"\", \"valueColor\": \"\"}";
    /**
     * Served inside the global config, but the launcher turns global menus off, so this title
     * never appears in the list.
     */
    private static final String GLOBAL_MENU = "{\"type\": \"url\", \"title\": \"全域選單\", \"desc\": \"d\", \"data\": \"https://www.example.com/apps\", \"iconURL\": \"\", \"iconSource\": \"ic_more\", \"iconColor\": \"\", \"value\": \"\", \"valueColor\": \"\"}";

    @After
    public void forgetDismissedMessages() {
        // the dismissed times live on in JieConfigDAO's shared instance: a message list without
        // them drops them, so later tests in this JVM see the server's messages again
        JieConfigDAO.parseMessageList(new ArrayList<>());
    }

    /**
     * The configured url entry goes after the built-in rows and before the more row. Version 1
     * with no messages shows no dialog at all.
     */
    @Test
    public void configMenusJoinMainListBeforeMoreRow() throws Exception {
        serveConfig(1, 0);
        JieSystemMainActivity activity = launch();

        // the entry naming this app is left out, and the launcher turns the global menus off
        assertEquals(Arrays.asList("記憶體加速", "垃圾清理", "應用程式管理", "說明", "更多功能"), titles(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The other arguments give the alert no button, so back is the only way the test closes it.
     */
    @Test
    public void aDialogWithNoButtonIsDismissedWithBack() throws Exception {
        serveConfig(1, 0);
        launch();
        JieAlert.show("請稍候", null, null, "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    /**
     * The first launch ends on the later button, which starts nothing. Two shown dialogs across
     * both launches means each launch showed only its update dialog.
     */
    @Test
    public void newerVersionAsksToUpdateAndForcedUpdateFinishes() throws Exception {
        serveConfig(2, 0, message("公告", "2030-01-01 00:00:00"));
        launch();
        AlertDialog later = showingDialog("發現更新版本");
        click(later, DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted());

        JieSystemMainActivity second = launch();
        // no message on an old build: the update dialog is the only one shown
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(showingDialog("發現更新版本"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.newer", nextStarted().getDataString());
        assertFalse(second.isFinishing());

        // With the force flag set, the later button is hidden, and the update button both opens
        // the store and finishes the launcher.
        serveConfig(2, 1);
        JieSystemMainActivity forced = launch();
        AlertDialog dialog = showingDialog("發現重大更新版本");
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.newer", nextStarted().getDataString());
        assertTrue(forced.isFinishing());
    }

    /**
     * The close button hides the message for now and stores nothing. The never-again button stores
     * the message time, so the third launch shows no new dialog and the count stays at two.
     */
    @Test
    public void messageShowsUntilDismissedForGood() throws Exception {
        serveConfig(1, 0, message("公告", "2030-01-01 00:00:00"));
        launch();
        click(showingDialog("公告"), DialogInterface.BUTTON_POSITIVE); // 關閉訊息
        assertFalse(new JieLocalData("messageTimeData").contains("2030-01-01 00:00:00"));

        launch();
        AlertDialog again = showingDialog("公告");
        assertEquals("不再顯示", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new JieLocalData("messageTimeData").contains("2030-01-01 00:00:00"));

        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Only one message shows per launch. Dismissing the first one for good lets the second one
     * show next time, and the stored times keep the order of dismissal.
     */
    @Test
    public void messagesShowOneAtATimeAndDroppedOnesAreForgotten() throws Exception {
        serveConfig(1, 0, message("第一則", "2030-01-01 00:00:00"), message("第二則", "2030-02-01 00:00:00"));
        launch();
        click(showingDialog("第一則"), DialogInterface.BUTTON_NEGATIVE);
        launch();
        click(showingDialog("第二則"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("2030-01-01 00:00:00", "2030-02-01 00:00:00"), new JieLocalData("messageTimeData").getDataList());

        // the server no longer lists either message: both stored times are removed
        serveConfig(1, 0, message("第三則", "2030-03-01 00:00:00"));
        launch();
        showingDialog("第三則");
        assertEquals(new ArrayList<String>(), new JieLocalData("messageTimeData").getDataList());
    }

    /**
     * The title is wrapped in bold tags, yet dialog titles are checked as plain text, so the
     * markup must be rendered rather than shown.
     */
    private static String message(String title, String time) {
        return "{\"title\": \"<b>" + title + "</b>\", \"data\": \"內容\", \"time\": \"" + time + "\"}";
    }

    /**
     * Restarts the server, then serves the config between config tags, with the global menu in its
     * own tags. Passing no messages gives an empty message array.
     */
    private static void serveConfig(int version, int fourceUpdate, String... messages) throws Exception {
        TestServer.start();
        TestServer.serve("config.txt", "<config>{\"fourceUpdate\": " + fourceUpdate + ", \"packageName\": \"com.example.newer\", \"version\": " + version
                + ", \"message\": [" + String.join(", ", messages) + "], \"menu\": [" + MENU + "]}</config>\n"
                + "<global-config>{\"menu\": [" + GLOBAL_MENU + "]}</global-config>");
    }

    /** Starts the launcher and waits until the config's menus have joined its list. */
    private static JieSystemMainActivity launch() throws Exception {
        // Idles between checks until the configured url title is in the list, then idles once more
        // so dialogs opened by the config have shown.
        JieSystemMainActivity activity = Robolectric.buildActivity(JieSystemMainActivity.class).setup().get();
        waitFor(Screens::idle, () -> titles(activity).contains("說明"));
        idle();
        return activity;
    }

    /**
     * Reads only the rows that are laid out, which is why the class asks for a tall screen. If
     * there is no list, the result is empty.
     */
    private static List<String> titles(JieSystemMainActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    /**
     * Takes the latest dialog only, so it must be the one the step expects. That dialog must still
     * be showing and carry exactly this title.
     */
    private static AlertDialog showingDialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(); // the dialog posts its button's callback
    }
}
