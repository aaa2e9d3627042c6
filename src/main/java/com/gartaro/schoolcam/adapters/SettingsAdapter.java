/*
 * Feeds a ListView with a header at position 0 followed by the Setting rows, so every row index is
 * offset by one. Rows whose tag is one of four preference keys show a switch that writes straight
 * to SharedPrefsManager; a tap on any other row is routed by tag to the SettingsFragmentListener.
 * The header reads the current service manager and destination folder from SchoolCamApp each time
 * it is drawn. Views are recycled through the two view types, and the switch listener is reset
 * before rebinding.
 */
package com.gartaro.schoolcam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.datasourceframework.servicemanager.DropboxServiceManager;
import com.gartaro.datasourceframework.servicemanager.OneDriveServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.databinding.SettingsListviewHeaderBinding;
import com.gartaro.schoolcam.databinding.SettingsListviewItemBinding;
import com.gartaro.schoolcam.fragments.SettingsFragment;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.model.Setting;

import java.util.ArrayList;

/**
 * The settings list: a header naming the storage service and the destination folder, then one row
 * per setting. Rows whose tag is a preference key carry a switch that stores it; the other rows
 * hand their tap to the host.
 */
public class SettingsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so before setSettings the list shows only the header.
     */
    private ArrayList<Setting> settings = new ArrayList<>();
    /**
     * May stay null: taps on non-switch rows then do nothing, and turning on save-to-device asks
     * for no permission.
     */
    private SettingsFragment.SettingsFragmentListener listener;

    public SettingsAdapter(Context context) {
        this.context = context;
    }

    public void setSettings(ArrayList<Setting> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    public void setProSettingListener(SettingsFragment.SettingsFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra slot for the header; with three settings the count is 4.
        return settings.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no Setting, hence null; row n maps to settings[n - 1].
        return position == 0 ? null : settings.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let ListView hand back a recycled view of the same kind, so bind() below
        // gets a matching layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (position == 0) {
            SettingsListviewHeaderBinding header = convertView == null
                    ? SettingsListviewHeaderBinding.inflate(inflater, parent, false) : SettingsListviewHeaderBinding.bind(convertView);
            CommonServiceManager service = SchoolCamApp.getInstance().getServiceManager();
            // Dropbox and OneDrive get their own icons; any other manager, or none, gets the
            // Google Drive icon.
            header.ivCloud.setImageResource(service instanceof DropboxServiceManager ? R.drawable.icon_dropbox
                    : service instanceof OneDriveServiceManager ? R.drawable.icon_onedrive : R.drawable.icon_gd);
            // When no service manager exists, the name falls back to the Google Drive label.
            String serviceName = service != null ? service.getServiceName() : context.getString(R.string.settings_google_drive);
            header.txtGoogleDriveFolder.setText(serviceName + ": "
                    + SchoolCamApp.getInstance().getPrefs().getCurrentDestinationFolder().albumName);
            return header.getRoot();
        }

        Setting setting = settings.get(position - 1);
        SettingsListviewItemBinding row = convertView == null
                ? SettingsListviewItemBinding.inflate(inflater, parent, false) : SettingsListviewItemBinding.bind(convertView);
        row.txtName.setText(setting.name);
        row.txtDescription.setText(setting.description);
        boolean hasSwitch = isPreference(setting.tag);
        // Clearing the listener first stops setChecked from firing the previous row's listener on
        // a recycled view and writing that setting's value.
        row.optionSwicth.setOnCheckedChangeListener(null);
        row.optionSwicth.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
        // Set even when the switch is hidden, which keeps the recycled view's state consistent
        // with this row.
        row.optionSwicth.setChecked(setting.isOn);
        row.optionSwicth.setOnCheckedChangeListener((button, isChecked) -> {
            // The model is updated too, so the switch keeps its new state when the row is rebound.
            setting.isOn = isChecked;
            store(setting.tag, isChecked);
        });
        row.getRoot().setOnClickListener(v -> {
            if (hasSwitch) {
                // A row tap toggles the switch, which fires the listener above and stores the
                // value.
                row.optionSwicth.toggle();
            } else {
                onRowTapped(setting.tag);
            }
        });
        return row.getRoot();
    }

    private boolean isPreference(String tag) {
        // Only these four keys get a switch; every other tag is treated as an action row.
        return SharedPrefsManager.UPLOAD_IMMEDIATELY.equals(tag) || SharedPrefsManager.IS_UPLOAD_ON_3G_ALLOWED.equals(tag)
                || SharedPrefsManager.SAVE_TO_DEVICE.equals(tag) || SharedPrefsManager.SAVE_ORIGINAL.equals(tag);
    }

    private void store(String tag, boolean isOn) {
        SharedPrefsManager prefs = SchoolCamApp.getInstance().getPrefs();
        switch (tag) {
            case SharedPrefsManager.UPLOAD_IMMEDIATELY:
                prefs.setUploadImmediately(isOn);
                break;
            case SharedPrefsManager.IS_UPLOAD_ON_3G_ALLOWED:
                prefs.setIsUploadOn3gAllowed(isOn);
                break;
            case SharedPrefsManager.SAVE_TO_DEVICE:
                prefs.setSaveToDeviceEnabled(isOn);
                // Turning save-to-device on also asks the host for storage permission; turning it
                // off asks nothing.
                if (isOn && listener != null) {
                    listener.requestWritePermission();
                }
                break;
            case SharedPrefsManager.SAVE_ORIGINAL:
                prefs.setSaveOriginal(isOn);
                break;
        }
    }

    private void onRowTapped(String tag) {
        if (listener == null) {
            return;
        }
        // Unknown tags fall through without any action.
        switch (tag) {
            case Setting.ACCOUNT_INFORMATION_SETTING_ROW:
                // The account row shows the upgrade dialog only to users who are not pro.
                listener.showUpgradeViewIfApplicable();
                break;
            case Setting.TEAM_INFORMATION_SETTING_ROW:
                listener.showTeamsInfoPage();
                break;
            case Setting.SEND_DIAGNOSTICS_SETTING_ROW:
                listener.sendLogByEmail();
                break;
            case Setting.CONTACT_US_SETTING_ROW:
                listener.contactUs();
                break;
        }
    }
}
