/*
 * Drives the system dashboard: a storage ring, a RAM ring, a temperature readout and a tip line,
 * all filled from JieSystemDAO. update clears the pending-navigation flags and schedules the four
 * play methods a quarter second apart, and each play method writes its text and starts a
 * JieTextCounter. A tap sets a flag and replays that count, and the counter is given
 * openCacheActivity or openMemoryActivity as its callback, which opens a screen only while the
 * flag is set, so a count started by update alone opens nothing. setUpUI has to run first, since
 * the play methods write to the views it looks up.
 */
package com.evsafen.jiesystem.content;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.jiesystem.R;
import com.evsafen.jiesystem.activity.JieSystemCacheActivity;
import com.evsafen.jiesystem.activity.JieSystemMemoryActivity;
import com.evsafen.jiesystem.data.JieSystemDAO;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;

/**
 * Views stay null until setUpUI assigns them from the inflated layout.
 */
public class JieSystemMainContent extends JieUIContent {

    private RelativeLayout storageCircleLayout = null;
    private RelativeLayout ramCircleLayout= null;
    private TextView storagePercentageTextView = null;
    private TextView storageTextView = null;
    private TextView ramPercentageTextView = null;
    private TextView ramTextView = null;
    private LinearLayout cpuTemperatureLayout = null;
    private TextView cpuTemperatureTextView = null;
    private TextView tipsTextView = null;

    /**
     * One counter per readout, so each click handler can check its own isCounting flag.
     */
    private JieTextCounter storageTextCounter = new JieTextCounter();
    private JieTextCounter ramTextCounter = new JieTextCounter();
    private JieTextCounter cpuTemperatureTextCounter = new JieTextCounter();

    /**
     * Set by a tap and read when a count ends; the CPU tap and the RAM tap share this flag.
     */
    private boolean willOpenMemoryActiviry = false;
    private boolean willOpenCacheActivity = false;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_system_main_layout_content;
    }

    @Override
    protected void initView(View contentView) {
        setUpUI((RelativeLayout) contentView);
    }

    private void setUpUI(RelativeLayout systemLayout) {

        RelativeLayout storageBgCircleLayout = systemLayout.findViewById(R.id.storageBgCircleLayout);
        // The outer ring is 80 dp with a 1 dp border and the inner ring is 70 dp with a 5 dp
        // border, so the thicker inner circle sits inside a thin halo.
        storageBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(80), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));
        storageCircleLayout = systemLayout.findViewById(R.id.storageCircleLayout);
        storageCircleLayout.setBackgroundDrawable(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(70), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));
        JieAnimation.fadeIn(storageCircleLayout, 300L);
        addClickListener(this, storageCircleLayout, "clickStorageCircleLayout");

        RelativeLayout ramBgCircleLayout = systemLayout.findViewById(R.id.ramBgCircleLayout);
        ramBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(60), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));
        ramCircleLayout = systemLayout.findViewById(R.id.ramCircleLayout);
        ramCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(50), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));
        // The extra 150 ms argument makes the RAM ring fade in after the storage ring.
        JieAnimation.fadeIn(ramCircleLayout, 300L, 150L);
        addClickListener(this, ramCircleLayout, "clickRamCircleLayout");

        cpuTemperatureLayout = systemLayout.findViewById(R.id.cpuTemperatureLayout);
        JieAnimation.fadeIn(cpuTemperatureLayout);
        addClickListener(this, cpuTemperatureLayout, "clickCpuTemperatureLayout");

        storagePercentageTextView = systemLayout.findViewById(R.id.storagePercentageTextView);
        storageTextView = systemLayout.findViewById(R.id.storageTextView);
        ramPercentageTextView = systemLayout.findViewById(R.id.ramPercentageTextView);
        ramTextView = systemLayout.findViewById(R.id.ramTextView);
        cpuTemperatureTextView = systemLayout.findViewById(R.id.cpuTemperatureTextView);
        tipsTextView = systemLayout.findViewById(R.id.tipsTextView);

        // The first scan starts as soon as the views are bound.
        update();

    }

    public void update() {

        // Guarded because update is public and tipsTextView stays null until setUpUI has run.
        if(tipsTextView!=null) {
            tipsTextView.setText(JieResource.getString(R.string.scanning));
        }
        // Cleared so that counts started by a refresh don't open a screen when they finish.
        willOpenMemoryActiviry = false;
        willOpenCacheActivity = false;

        // The delays are in seconds, 0.25 to 1.0, so the readouts fill in one after another and
        // the tip appears last.
        JieFunction.delayCall(this, "playStorageCircleAnimation", 0.25);
        JieFunction.delayCall(this, "playRamCircleAnimation", 0.5);
        JieFunction.delayCall(this, "playCpuTemperatureAnimation", 0.75);
        JieFunction.delayCall(this, "playTipsAnimation", 1.0);
    }

    /**
     * A tap during a running count is ignored; otherwise the count replays and the cache screen
     * opens when it ends.
     */
    public void clickStorageCircleLayout(Object data) {
        if(!storageTextCounter.isCounting) {
            willOpenCacheActivity = true;
            playStorageCircleAnimation();
        }
    }

    public void clickRamCircleLayout(Object data) {
        if(!ramTextCounter.isCounting) {
            willOpenMemoryActiviry = true;
            playRamCircleAnimation();
        }
    }

    /**
     * The temperature readout leads to the memory screen, the same as the RAM ring.
     */
    public void clickCpuTemperatureLayout(Object data) {
        if(!cpuTemperatureTextCounter.isCounting) {
            willOpenMemoryActiviry = true;
            playCpuTemperatureAnimation();
        }
    }

    public void playStorageCircleAnimation() {
        // Shows used over total, where used is total minus free storage.
        storageTextView.setText(JieSystemDAO.getSizeString(JieSystemDAO.getTotalStorage() - JieSystemDAO.getFreeStorage()) + "/" + JieSystemDAO.getSizeString(JieSystemDAO.getTotalStorage()));
        JieAnimation.fadeIn(storageCircleLayout);
        // The free ratio is truncated before it is subtracted, so used rounds up: with 30 GB free
        // of 128 GB the ratio is 23.4, which becomes 23, and 77% is shown.
        int storagePercentage = 100-(int)(((double) JieSystemDAO.getFreeStorage() / (double) JieSystemDAO.getTotalStorage()) * 100);
        storageTextCounter.count(this, storagePercentageTextView, storagePercentage, "", "%", 10, "openCacheActivity");
    }

    /**
     * The flag is not reset here, so it stays set until the next update call.
     */
    public void openCacheActivity() {
        if(willOpenCacheActivity) {
            openActivity(JieSystemCacheActivity.class);
        }
    }

    public void playRamCircleAnimation() {
        ramTextView.setText(JieSystemDAO.getSizeString(JieSystemDAO.getTotalMemory() - JieSystemDAO.getAvailMemory()) + "/" + JieSystemDAO.getSizeString(JieSystemDAO.getTotalMemory()));
        JieAnimation.fadeIn(ramCircleLayout);
        int ramPercentage = 100-(int)(((double) JieSystemDAO.getAvailMemory() / (double)JieSystemDAO.getTotalMemory()) * 100);
        ramTextCounter.count(this, ramPercentageTextView, ramPercentage, "", "%", 10, "openMemoryActivity");
    }

    public void playCpuTemperatureAnimation() {
        // A zero CPU reading is taken as unavailable, and the battery temperature is shown in its
        // place. Either value is truncated to an int before counting.
        if(JieSystemDAO.getCpuTemperature()!=0) {
            cpuTemperatureTextCounter.count(this, cpuTemperatureTextView, (int) JieSystemDAO.getCpuTemperature(), "CPU ", "℃", 10, "openMemoryActivity");

        } else {
            cpuTemperatureTextCounter.count(this, cpuTemperatureTextView, (int) JieSystemDAO.getBatteryTemperature(), JieResource.getString(R.string.battery)+" ", "℃", 10, "openMemoryActivity");
        }
    }

    public void openMemoryActivity() {
        if(willOpenMemoryActiviry) {
            // Cleared so that the other counter ending here later opens no second screen.
            willOpenMemoryActiviry = false;
            openActivity(JieSystemMemoryActivity.class);
        }
    }

    public void playTipsAnimation() {
        // The static flags are checked in order (cache clean, memory boost, deep clean), and the
        // first step not yet done picks the tip. Once all three are done, the boosted message
        // shows.
        if(JieSystemCacheActivity.isCleared==false) {
            tipsTextView.setText("★ "+JieResource.getString(R.string.one_tap_clean_desc)+" !");
        } else if(JieSystemMemoryActivity.isCleared==false) {
            tipsTextView.setText("★ "+JieResource.getString(R.string.one_tap_boost_desc)+" !");
        } else if(JieSystemCacheActivity.isDeepCleared==false) {
            tipsTextView.setText("★ "+JieResource.getString(R.string.deep_clean)+"："+JieResource.getString(R.string.deep_clean_desc)+" !");
        } else {
            tipsTextView.setText("★ "+JieResource.getString(R.string.your_device_has_been_boosted)+" !");
        }

        JieAnimation.fadeIn(tipsTextView);
        // Asks the host activity to refresh its floating button after the tip is shown.
        JieFunction.call(activity, null, "updateFloatActionButton");
    }

}
