/*
 * Fetches a remote configuration text, parses the JSON found between the <config> markers, and
 * turns it into update prompts, one-time messages and a menu list for the caller. getConfig stores
 * the observer and callback on the single shared instance and starts the request. On success,
 * parseConfig does all the work and ends by calling the callback with the combined menu list.
 * Alert buttons lead back into forceUpdateApp, updateApp and closeMessage on the same instance,
 * and messageTimeData keeps the times of messages the user chose not to see again.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieMenu;
import com.evsafen.ui.vo.JieMessage;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class JieConfigDAO{

    /**
     * Single instance holding the pending observer, callback and parsed values; every static entry
     * point reads and writes this one object.
     */
    private static JieConfigDAO sharedInstance = new JieConfigDAO();
    /**
     * When true, menus from the <global-config> section are appended after the app's own menus.
     */
    public static boolean enableGlobalConfig = true;

    private Object observer = null;
    private String callback = null;
    private int fourceUpdate = 0;
    private String packageName = "";
    private int newVersionCode = 0;

    /**
     * Holds the time strings of messages dismissed with the negative button; parseMessageList
     * skips those and prunes entries that no longer appear in the config.
     */
    private JieLocalData messageTimeData = new JieLocalData("messageTimeData");
    private ArrayList<JieMenu> menuList = new ArrayList<>();

    public static void getConfig(Object observer, String callback){
        // The observer and callback live on the shared instance, so a second call before the first
        // reply arrives replaces them, and both replies go to the latest caller.
        sharedInstance.observer = observer;
        sharedInstance.callback = callback;
        JieHttpClient.get(JieResource.getString(R.string.configURL), new TextHttpResponseHandler() {
            // A failed request ends here, so the callback is not called.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                sharedInstance.parseConfig(responseString);
            }
        });
    }

    private void parseConfig(String result){
        try{
            // If a key read below is missing or the section cannot be parsed, the exception is
            // caught at the end, and neither the menu list nor the callback is produced.
            JieJSONObject configObject = new JieJSONObject(JieStringTools.substringAfterFromTo(result, "<config>", "</config>"));
            fourceUpdate = configObject.getInt("fourceUpdate");
            packageName = configObject.getString("packageName");
            newVersionCode = configObject.getInt("version");
            // Example: config version 12 with installed version code 10 raises an update alert,
            // while 10 against 10 skips it and goes on to the messages. With fourceUpdate 1 the
            // alert has only the update button, and JieAlert makes such a dialog non-cancelable,
            // so the only way out is forceUpdateApp.
            if(newVersionCode > EvsaFenTools.getAppVersionCode()){    // need update
                if(fourceUpdate == 1) {
                    JieAlert.show(this, "發現重大更新版本", "舊版本已無法使用，請先前往更新", null,
                                "立即更新", "forceUpdateApp", packageName);
                } else {
                    JieAlert.show(this, "發現更新版本", "是否前往更新？\n(強烈建議您更新)", "下次提醒",
                                "立即更新", "updateApp", packageName);
                }
            } else{
                JiePrint.print("目前已是最新版本：" + newVersionCode);
                // Messages are parsed and shown only when no update prompt was raised, so a single
                // config produces at most one dialog.
                parseMessageList(configObject.getJSONArrayList("message"));
            }
            // The menu list is rebuilt on every parse and reaches the callback even while an
            // update prompt is showing.
            menuList = parseMenuList(configObject.getJSONArrayList("menu"));
            if(enableGlobalConfig == true) {
                JieJSONObject globalConfigObject = new JieJSONObject(JieStringTools.substringAfterFromTo(result, "<global-config>", "</global-config>"));
                ArrayList<JieMenu> globalMenuList = parseMenuList(globalConfigObject.getJSONArrayList("menu"));
                for (JieMenu menu : globalMenuList) {
                    menuList.add(menu);
                }
            }
            JieFunction.call(observer, menuList, callback);
        } catch(Exception ex){
            JiePrint.print(ex);
        }
    }
    /**
     * Called from the forced alert, whose only button is the positive one, so the button index
     * needs no check; passObject carries the package name given to JieAlert.
     */
    public void forceUpdateApp(Object data, JiePassObject passObject){
        EvsaFenTools.openGooglePlay(passObject.getObject(0).toString());
        JieActivity.currentActivity.finish();
    }
    public void updateApp(Object data, JiePassObject passObject){
        // JieAlert reports 1 for the positive button, so only that button opens the store; the
        // negative button (0) leaves the app as is.
        if(JieActivity.currentActivity.getCallbackIndex(data) == 1) {
            EvsaFenTools.openGooglePlay(passObject.getObject(0).toString());
        }
    }
    /**
     * Builds every message first, then shows only the first one whose time is not stored; the
     * break means later unseen messages wait for a later config.
     */
    public static void parseMessageList(ArrayList<JieJSONObject> messageObjectList){
        try {
            ArrayList<JieMessage> messageList = new ArrayList<>();
            for (JieJSONObject messageObject : messageObjectList) {
                JieMessage message = new JieMessage();
                message.title = JieStringTools.fromHtml(messageObject.getString("title"));
                message.data = JieStringTools.fromHtml(messageObject.getString("data"));
                message.time = messageObject.getString("time");
                messageList.add(message);
            }
            for (JieMessage message : messageList) {
                if(sharedInstance.messageTimeData.contains(message.time) == false) {
                    JieAlert.show(sharedInstance, message.title, message.data, "不再顯示", "關閉訊息", "closeMessage", message.time);
                    break;
                } else{
                    JiePrint.print(message.time + " 已讀");
                }
            }
            // Iterates over a copy because entries are removed inside the loop. Example: with
            // stored times A and B and config messages timed B then C, B is logged as read, C is
            // shown, and A is removed.
            for(String time: new ArrayList<>(sharedInstance.messageTimeData.getDataList())){
                if(JieArrayListTools.getObjectByKey("time", time, messageList) == null){
                    sharedInstance.messageTimeData.remove(time);
                    JiePrint.print("已刪除過期訊息" + time);
                }
            }
        } catch(Exception ex){
            JiePrint.print(ex);
        }
    }
    public void closeMessage(Object data, JiePassObject passObject){
        // Index 0 is the negative button, so only that choice stores the time and hides the
        // message from later parses; the positive button shows it again next time.
        if(JieActivity.currentActivity.getCallbackIndex(data) == 0) {
            String time = passObject.getObject(0).toString();
            messageTimeData.add(time);
        }
    }

    public static ArrayList<JieMenu> parseMenuList(ArrayList<JieJSONObject> menuObjectList){
        ArrayList<JieMenu> menuList = new ArrayList<>();
        for(JieJSONObject menuObject : menuObjectList){
            JieMenu menu = new JieMenu();
            menu.type = menuObject.getString("type");
            menu.title = JieStringTools.fromHtml(menuObject.getString("title"));
            menu.desc = JieStringTools.fromHtml(menuObject.getString("desc"));
            // Entries of TYPE_MENU carry a nested list in data, and every other type carries a
            // string.
            if(menu.type.equals(JieMenu.TYPE_MENU)){
                menu.data = menuObject.getJSONArrayList("data");
            } else{
                menu.data = menuObject.getString("data");
            }
            menu.iconURL = menuObject.getString("iconURL");
            menu.iconSource = JieResource.getDrawableByName(menuObject.getString("iconSource"));
            menu.iconColor = JieColor.getColor(menuObject.getString("iconColor"));
            menu.value = menuObject.getString("value");
            menu.valueColor = JieColor.getColor(menuObject.getString("valueColor"));
            // Drops an entry whose data string equals this app's package name, so the menu does
            // not list the app it runs in.
            if(menu.data.toString().equals(EvsaFenTools.getPackageName()) == false) {    // exclude current app
                menuList.add(menu);
            }
        }
        return menuList;
    }
}
