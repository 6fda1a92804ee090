/*
 * Settings screen of the call blocker. Each click either toggles a value stored through
 * CallBlockerSettings or opens another screen. After each toggle, refreshViews reads every setting
 * back into the checkboxes and the block-mode label. Turning the blocker on or off also sends the
 * matching command to CallBlockerService. refreshViews also runs on create and on every resume, so
 * values changed on other screens show up when the user returns.
 */
package com.fennero.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import blacklist.numbercalling.callblock.R;

import com.fennero.common.customdialog.CustomDialogBuilder;
import com.fennero.common.promo.PromoHelper;
import com.fennero.common.skins.SkinHelper;

public class SettingsActivity extends Activity implements View.OnClickListener {
    private TextView blockModeText;
    private CheckBox switchCheckBox, rejectPrivateCheckBox, notificationCheckBox;

    /**
     * Needs at least four entries in block_modes. With four entries, display holds five items: the
     * first two modes, the combined whitelist-plus-app label, then modes 2 and 3.
     * BlockModeListener receives the tapped position.
     */
    private void showBlockModeDialog() {
        String[] modes = getResources().getStringArray(R.array.block_modes);
        // the combined whitelist mode is inserted as the third entry
        String[] display = new String[modes.length + 1];
        display[0] = modes[0];
        display[1] = modes[1];
        display[2] = getResources().getString(
                R.string.block_mode_allow_whitelist)
                + "+"
                + getResources().getString(R.string.applicationLabel);
        display[3] = modes[2];
        display[4] = modes[3];
        new AlertDialog.Builder(this)
                .setTitle(R.string.block_mode)
                .setItems(display, new BlockModeListener(this)).create().show();
    }

    /**
     * Applies skin styling to the title bar, the separators and the item titles, then shows the
     * stored block mode and the three checkbox settings.
     */
    void refreshViews() {
        SkinHelper.applyTitleBarSkin(this, R.id.title_bar, R.id.parent_layout, 1);
        SkinHelper.applyTitleSkin(this, R.id.title, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_notification, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_black_list, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_white_list, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_switch, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_block_mode, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_top_new_free, 1);
        SkinHelper.applySeparatorSkin(this, R.id.separator_reject_private_number, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.switch_title, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.black_list_title, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.settings_title_3, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.white_list_title, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.block_mode_title, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.top_new_free_title, 1);
        SkinHelper.applyItemTitleSkin(this, R.id.reject_private_number_title, 1);


        // Modes 0 to 4 each get a label, and mode 4 uses the combined label built the same way as
        // in showBlockModeDialog. Any other value leaves the previous text in place.
        switch (CallBlockerSettings.getBlockMode(this)) {
            case 0:
                blockModeText.setText(R.string.block_mode_blacklist);
                break;
            case 1:
                blockModeText.setText(R.string.block_mode_allow_whitelist);
                break;
            case 3:
                blockModeText.setText(R.string.block_mode_all);
                break;
            case 2:
                blockModeText.setText(R.string.block_mode_unknown);
                break;
            case 4:
                blockModeText.setText(getResources().getString(
                        R.string.block_mode_allow_whitelist)
                        + "+"
                        + getResources().getString(R.string.applicationLabel));
                break;
        }
        switchCheckBox.setChecked(CallBlockerSettings.isBlockerEnabled(this));
        notificationCheckBox.setChecked(CallBlockerSettings.isNotificationEnabled(this));
        rejectPrivateCheckBox.setChecked(CallBlockerSettings.isRejectPrivateNumber(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_btn:
                // Dialog id 0 is the about dialog built in onCreateDialog. It is not requested
                // once the activity is finishing.
                if (!isFinishing())
                    showDialog(0);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.call_blocker_switch:
                // The new state is read back after it is written, so the service command matches
                // what was stored: 2 when the blocker is now on, 3 when it is off.
                CallBlockerSettings.setBlockerEnabled(this,
                        !CallBlockerSettings.isBlockerEnabled(this));
                if (CallBlockerSettings.isBlockerEnabled(this)) {
                    CallBlockerService.startWithCommandId(this, 2);
                } else {
                    CallBlockerService.startWithCommandId(this, 3);
                }
                refreshViews();
                break;
            case R.id.show_notification_btn:
                CallBlockerSettings.setNotificationEnabled(this, !CallBlockerSettings.isNotificationEnabled(this));
                refreshViews();
                break;
            case R.id.block_mode_btn:
                showBlockModeDialog();
                break;
            case R.id.black_list_btn: {
                Intent i = new Intent(this, BlockListActivity.class);
                // The black list button passes add_type 1 and the white list button passes 0;
                // BlockListActivity tells the two lists apart by this extra.
                i.putExtra("add_type", 1);
                startActivity(i);
            }
            break;
            case R.id.white_list_btn: {
                Intent i = new Intent(this, BlockListActivity.class);
                i.putExtra("add_type", 0);
                startActivity(i);
            }
            break;
            case R.id.top_new_free:
                PromoHelper.showPromo(this, "4", "YOUR_AD_UNIT_ID");
                break;
            case R.id.reject_private_number_btn:
                CallBlockerSettings.setRejectPrivateNumber(this, !CallBlockerSettings.isRejectPrivateNumber(this));
                refreshViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.about_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.black_list_btn).setOnClickListener(this);
        findViewById(R.id.white_list_btn).setOnClickListener(this);
        findViewById(R.id.block_mode_btn).setOnClickListener(this);
        findViewById(R.id.call_blocker_switch).setOnClickListener(this);
        findViewById(R.id.show_notification_btn).setOnClickListener(this);
        findViewById(R.id.top_new_free).setOnClickListener(this);
        findViewById(R.id.reject_private_number_btn).setOnClickListener(this);
        // These fields must be set before refreshViews runs, because it writes into them.
        switchCheckBox = findViewById(R.id.switch_checkbox);
        notificationCheckBox = findViewById(R.id.notification_checkbox);
        blockModeText = findViewById(R.id.block_mode_value);
        rejectPrivateCheckBox = findViewById(R.id.reject_private_number_checkbox);
        refreshViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is built here; any other id goes to the default implementation.
        Dialog dialog = null;
        switch (id) {
            case 0:
                // Stays empty if the package lookup throws, so the about text can still be built.
                String app_ver = "";
                PackageManager pm = getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    if (packageInfo != null) {
                        app_ver = packageInfo.versionName;
                    }
                } catch (Exception e) {
                }
                // The format string receives the app name, the version name and a contact address,
                // in that order.
                String contents = getString(R.string.common_about_content_fmt,
                        getResources().getString(R.string._Tapp_name_), app_ver, "support@mail.example");
                dialog = new CustomDialogBuilder(this)
                        .setMessage(contents)
                        .setStyle(2)
                        .setPositiveButton(R.string.common_about_ok, null)
                        .setNeutralButton(R.string.common_more_apps, new MoreAppsListener(this))
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        blockModeText = null;
        switchCheckBox = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

}
