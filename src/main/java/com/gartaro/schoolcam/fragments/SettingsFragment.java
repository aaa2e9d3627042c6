/*
 * Builds the settings screen as a ListView of Setting rows assembled in onCreateView: account
 * status, team, four toggles seeded from shared preferences, diagnostics, contact and an
 * app-version row. Each row carries a tag string. The SettingsAdapter receives the rows together
 * with the host's SettingsFragmentListener, which onAttach obtains by casting the context. The
 * options menu offers logout. Logout asks for confirmation, with a different message when items
 * are still queued, then logs out the account, stops uploads and logs out the service manager.
 */
package com.gartaro.schoolcam.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.adapters.SettingsAdapter;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.SharedPrefsManager;
import com.gartaro.schoolcam.managers.next.UCAccountManager;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.gartaro.schoolcam.model.Setting;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    private ListView mListview;

    private SettingsFragmentListener settingsFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the logout
        // item would not appear.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mListview = view.findViewById(R.id.listview);
        SharedPrefsManager sharedPrefs = SchoolCamApp.getInstance().getPrefs();
        ArrayList<Setting> settings = new ArrayList<>();

        // A null current user means no session; the account and team rows then fall back to
        // placeholder text.
        UCUser loginSession = UCAccountManager.INSTANCE.getCurrentUser();

        if (loginSession != null){

            // The subtitle is the user id with a subscription note appended; for a user id "abc"
            // on the pro version it reads "abc. Valid subscription found".
            String userId = loginSession.getServiceUser().getUserId();
            String subtitle = userId;

            if (SchoolCamApp.getInstance().isProVersion()) {
                subtitle += ". Valid subscription found";
            } else {
                subtitle += ". No subscription found. Tap to view upgrade options";
            }

            settings.add(createSetting(R.string.title_account_info, "ACCOUNT_INFORMATION_SETTING_ROW", subtitle ));
        } else {
            settings.add(createSetting(R.string.title_account_info, "ACCOUNT_INFORMATION_SETTING_ROW", "Not logged in!"));
        }


        // The team row needs both a session and a non-null team; otherwise it shows the
        // settings_no_team_text string.
        if (loginSession != null && loginSession.getTeam() != null) {
            settings.add(createSetting(R.string.title_team_info, "TEAM_INFORMATION_SETTING_ROW", loginSession.getTeam().getName()));
        } else {
            settings.add(createSetting(R.string.title_team_info, "TEAM_INFORMATION_SETTING_ROW", getString(R.string.settings_no_team_text)));
        }


        // Each toggle row starts from the value currently stored in shared preferences, and its
        // tag string identifies the row.
        settings.add(createSetting(R.string.title_upload_auto, R.string.subtitle_upload_auto, "upload_immediately", sharedPrefs.uploadImmediately()));
        settings.add(createSetting(R.string.title_upload_cellular, R.string.subtitle_upload_cellular, "is_upload_on_3g_allowed", sharedPrefs.isUploadOn3GAllowed()));
        settings.add(createSetting(R.string.title_save_to_device, R.string.subtitle_save_to_device, "save_to_device", sharedPrefs.isSaveToDeviceEnabled()));
        settings.add(createSetting(R.string.title_save_original, R.string.subtitle_save_original, "save_original", sharedPrefs.saveOriginalImage()));


        // A null initial state skips the isOn assignment, leaving whatever default Setting gives
        // that field.
        settings.add(createSetting(R.string.title_send_log, R.string.subtitle_send_log, "SEND_DIAGNOSTICS_SETTING_ROW", null));
        settings.add(createSetting(R.string.settings_title_contact_us, R.string.settings_subtitle_contact_us, "CONTACT_US_SETTING_ROW", null));

        // Built directly rather than through createSetting because both its name and description
        // are literal strings, not resource ids.
        Setting setting = new Setting();
        setting.name = "SchoolCam";
        setting.description = "Version 2.5 (642)";
        setting.tag = "APP_VERSION_SETTING_ROW";
        settings.add(setting);


        SettingsAdapter settingsAdapter  = new SettingsAdapter(getActivity());
        settingsAdapter.setSettings(settings);
        // settingsFragmentListener was assigned in onAttach, which the fragment lifecycle runs
        // before onCreateView, so the adapter receives the host listener here.
        settingsAdapter.setProSettingListener(settingsFragmentListener);
        mListview.setAdapter(settingsAdapter);

        return view;
    }

    /**
     * Both texts come from string resources. isOn is only written when initialState is non-null,
     * so the Boolean is never unboxed from null.
     */
    private Setting createSetting(int titleRes, int subtitleRes, String tag, Boolean initialState) {
        Setting setting = new Setting();
        setting.name = getString(titleRes);
        setting.description = getString(subtitleRes);
        setting.tag = tag;
        if (initialState != null) {
            setting.isOn = initialState;
        }

        return setting;
    }

    /**
     * Used for rows whose description is computed at runtime, such as the account subtitle or the
     * team name.
     */
    private Setting createSetting(int titleRes, String tag, String description ) {
        Setting setting = new Setting();
        setting.name = getString(titleRes);
        setting.description = description;
        setting.tag = tag;

        return setting;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host does not implement SettingsFragmentListener; the
            // rethrown exception includes the host's toString so the failing activity is
            // identifiable.
            settingsFragmentListener = (SettingsFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnLogout) {
            logout();
            return true;
        } else  {
            return super.onOptionsItemSelected(item);
        }
    }

    private void logout() {
        String message = getString(R.string.logout_confirmation_message);
        // Any queued item switches the dialog to the with-queue confirmation text; an empty queue
        // keeps the default message.
        if (SchoolCamApp.getInstance().getQueueManager().getItems().size() > 0) {
            message = getString(R.string.logout_confirmation_message_with_queue);
        }
        AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
        alert.setTitle(R.string.title_logout_confirmation);
        alert.setMessage(message);
        // On confirm, the dialog closes first, then the account is logged out, uploads are stopped
        // and the service manager logs out, in that order.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.action_logout), (dialog, which) -> {
            dialog.dismiss();
            UCAccountManager.INSTANCE.logout(getContext());
            SchoolCamApp.getInstance().getQueueManager().stopUpload();
            SchoolCamApp.getInstance().getServiceManager().logout();
        });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        alert.show();
    }

    public interface SettingsFragmentListener {

        void contactUs();

        void requestWritePermission();

        void sendLogByEmail();

        void showProDialog();

        void showTeamsInfoPage();

        void showUpgradeViewIfApplicable();
    }
}
