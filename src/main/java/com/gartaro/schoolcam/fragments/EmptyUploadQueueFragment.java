/*
 * Shows the empty-upload-queue screen with a button that opens the upload log gallery. The button
 * appears only when the app's current service manager reports one fixed service id. Its label then
 * reflects how many uploads the queue manager counted this session, and onResume re-reads that
 * count so the label stays current when the screen comes back into view.
 */
package com.gartaro.schoolcam.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.activities.LogGalleryActivity;
import com.gartaro.schoolcam.app.SchoolCamApp;

import java.util.Objects;

public class EmptyUploadQueueFragment extends Fragment {

    private Button btnViewUploadsLog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_upload_queue, container, false);
        btnViewUploadsLog = view.findViewById(R.id.btn_view_uploads_log);
        btnViewUploadsLog.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), LogGalleryActivity.class));
        });

        CommonServiceManager manager = SchoolCamApp.getInstance().getServiceManager();
        // A null manager is handled the same way as a different service id and hides the button.
        if (manager == null || !Objects.equals(manager.getServiceId(), "com.erclab.datasources.googledrive")) {
            btnViewUploadsLog.setVisibility(View.GONE);
        } else {
            btnViewUploadsLog.setVisibility(View.VISIBLE);
            updateButtonTitle();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The visibility set in onCreateView serves as the flag here: a hidden button means the
        // service check failed, so the count is not fetched.
        if (btnViewUploadsLog.getVisibility() == View.VISIBLE) {
            updateButtonTitle();
        }
    }

    public void updateButtonTitle() {
        int totalUploaded = SchoolCamApp.getInstance().getQueueManager().getSessionUploadCounter();
        // With a counter of 3 the label uses the count-formatting string filled with 3; with 0 or
        // less it falls back to the plain previous-uploads text.
        if (totalUploaded > 0) {
            btnViewUploadsLog.setText(getString(R.string.view_uploads_log_with_count, totalUploaded));
        } else {
            btnViewUploadsLog.setText(getString(R.string.view_previous_uploads));
        }
    }
}
