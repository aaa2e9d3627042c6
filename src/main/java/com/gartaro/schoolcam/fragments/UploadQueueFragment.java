/*
 * Shows the upload queue as a grid of thumbnails, with a header that reports upload status,
 * progress and item count and lets the user start or stop uploading. The fragment registers itself
 * as the queue manager's listener while resumed, and it refreshes the header and the nested
 * adapter whenever queue callbacks arrive, most of them posted to the main thread. The adapter
 * holds the displayed list, a set of selected positions used in edit mode, and the position and
 * progress bar of the item being uploaded. Deleting, moving to another folder and saving to the
 * gallery all act on the selected positions, walked from highest to lowest. Tapping an item
 * outside edit mode opens a viewer, and the viewer's result can remove that asset from the queue.
 */
package com.gartaro.schoolcam.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.datasourceframework.assets.CommonFile;
import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.activities.SingleUploadImageViewerActivity;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.DatabaseManager;
import com.gartaro.schoolcam.managers.IQueue;
import com.gartaro.schoolcam.managers.QueueManager;
import com.gartaro.schoolcam.model.DatabaseFile;
import com.gartaro.schoolcam.utils.MediaFileManager;
import com.bumptech.glide.Glide;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A fragment showing the files in the upload queue.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnEmptyQueueListener} interface.
 */
public class UploadQueueFragment extends Fragment implements IQueue {
    public static String TAG = "SchoolCam";
    /**
     * Shared by every bind. It formats the date taken as full month name, two-digit day,
     * four-digit year and 24-hour time, using US month names whatever the device locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd yyyy, HH:mm", Locale.US);
    private RecyclerView mRecyclerView;
    private OnEmptyQueueListener mListener;
    private LinearLayout mLlPremium;
    private ProgressBar mHeaderSpinner;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderStatus;
    private TextView mHeaderFilesinQueue;
    private Button mHeaderButton;

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. A RESULT_OK that carries the asset id extra removes that asset
     * from the queue; any other result, or a missing id, leaves the queue alone.
     */
    ActivityResultLauncher<Intent> imageViewerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();

                    if (data != null && data.getStringExtra(SingleUploadImageViewerActivity.ASSET_ID_EXTRA) != null) {
                        removePreviewPhoto(data);
                    }
                }
            });

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UploadQueueFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_queue, container, false);

        mLlPremium = view.findViewById(R.id.llPremium);

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView(mRecyclerView);

        mHeaderSpinner = view.findViewById(R.id.spinner);
        setupSpinner(mHeaderSpinner);

        mHeaderProgressBar = view.findViewById(R.id.progressBar);
        setupProgressBar(mHeaderProgressBar);

        mHeaderStatus = view.findViewById(R.id.txtStatus);
        mHeaderFilesinQueue = view.findViewById(R.id.txtNumFiles);

        mHeaderButton = view.findViewById(R.id.btnHeader);
        // The single header button toggles. From IDLE it starts an upload, and from any other
        // status it stops one; updateHeader sets the label it shows.
        mHeaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SchoolCamApp.getInstance().getQueueManager().getStatus() == QueueManager.QueueStatus.IDLE) {
                    // Reset before starting so the previous run's value isn't shown until the
                    // first progress callback.
                    mHeaderProgressBar.setProgress(0);
                    QueueManager.StartResult result = SchoolCamApp.getInstance().getQueueManager().startUpload();
                    // Only NO_WIFI gets a dialog here; any other start result is left to the queue
                    // callbacks, which redraw the header.
                    if (result == QueueManager.StartResult.NO_WIFI) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                        alertDialog.setTitle(R.string.title_queue_error);
                        alertDialog.setMessage(getString(R.string.no_wifi_error_message));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                } else {
                    SchoolCamApp.getInstance().getQueueManager().stopUpload();
                }
            }
        });
        // Draws the header from the current queue status at once, with progress 0, so it is
        // correct before any callback arrives.
        updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that doesn't implement OnEmptyQueueListener fails here at attach
            // time rather than later, when the queue empties.
            mListener = (OnEmptyQueueListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnEmptyQueueListener");
        }
    }

    @Override
    public void onResume() {
        Log.d("Upload Queue Fragment", "--- Upload Queue Fragment resumed ---");
        super.onResume();

        // Pairs with clearing the listener in onPause, so the fragment is the registered listener
        // only between resume and pause.
        SchoolCamApp.getInstance().getQueueManager().setListener(this);

        // Rechecked on every resume: the premium layout is hidden for the pro version and shown
        // otherwise.
        if (SchoolCamApp.getInstance().isProVersion()) {
            mLlPremium.setVisibility(View.GONE);
        } else {
            mLlPremium.setVisibility(View.VISIBLE);
        }

        // Refreshes the grid from the queue. If the queue is empty, this also tells the host
        // activity through onEmptyQueue.
        updateItems();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // setListener(null) may throw IllegalArgumentException. Only the "Receiver not
            // registered" case is logged and swallowed; an exception with any other message is
            // rethrown.
            SchoolCamApp.getInstance().getQueueManager().setListener(null);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.w(SchoolCamApp.TAG, "Tried to unregister the reciver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Two columns in portrait and three in landscape. Orientation is read once, when the view
        // is created.
        int spanCount = 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 3;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        // The adapter starts with the list the queue manager returns. Later refreshes swap in a
        // new list through updateItems.
        recyclerView.setAdapter(new SchoolCamFileRecyclerViewAdapter(getActivity(), getQueueItems(), new OnItemClickListener() {
            @Override
            public void onItemClick(DatabaseFile asset) {
                // Only the asset id goes to the viewer; its answer comes back through
                // imageViewerLauncher.
                imageViewerLauncher.launch(SingleUploadImageViewerActivity.Companion.getIntent(requireContext(), asset.assetId));
                // Applies the slide_up and stay animations to the transition that was just
                // started.
                requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        }));
    }

    private void removePreviewPhoto(Intent data) {
        // Delete or alter files that might have been changed in the preview
        String assetId = data.getStringExtra(SingleUploadImageViewerActivity.ASSET_ID_EXTRA);
        SchoolCamFileRecyclerViewAdapter photoRecyclerViewAdapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
        if (photoRecyclerViewAdapter != null) {
            // Selects every position whose assetId matches, so duplicates of the same asset are
            // all removed by the same path a user deletion takes.
            for (int i = 0; i < photoRecyclerViewAdapter.mItems.size(); i++) {
                if (photoRecyclerViewAdapter.mItems.get(i).assetId.equals(assetId)) {
                    photoRecyclerViewAdapter.mSelectedItems.add(i);
                }
            }
            // deleteSelectedItems reads the adapter's selection, so the matching positions must be
            // added before this call.
            deleteSelectedItems();
            // Clearing afterwards keeps these positions from staying selected.
            photoRecyclerViewAdapter.mSelectedItems.clear();
        }
    }

    private void setupSpinner(ProgressBar spinner) {
        spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    private void setupProgressBar(ProgressBar progressBar) {
        // SRC_ATOP paints the progress drawable solid white wherever it is opaque.
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * progress is a whole percent from 0 to 100 and is applied only while UPLOADING; every other
     * status is drawn as idle. For example, onFileUploadProgressUpdate(0.42f) arrives here as 42.
     */
    private void updateHeader(QueueManager.QueueStatus status, int progress) {
        if (status == QueueManager.QueueStatus.UPLOADING) {
            // set layout to uploading status
            mHeaderSpinner.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setProgress(progress);
            mHeaderStatus.setText(R.string.uploading);
            mHeaderButton.setText(R.string.stop);
        } else {
            // set layout to idle status
            mHeaderSpinner.setVisibility(View.INVISIBLE);
            // In idle the bar is hidden but keeps its value; the button handler resets it to 0
            // before the next start.
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            mHeaderStatus.setText(R.string.ready);
            mHeaderButton.setText(R.string.start);
        }

        // The count is read from the queue manager on every call, so it reflects the queue rather
        // than the adapter's list.
        int itemsInQueue = SchoolCamApp.getInstance().getQueueManager().getItems().size();
        mHeaderFilesinQueue.setText(itemsInQueue + " " + getResources().getString(R.string.files_in_the_queue));
    }

    private ArrayList<DatabaseFile> getQueueItems() {
        return SchoolCamApp.getInstance().getQueueManager().getItems();
    }

    /**
     * Public so the host can force a refresh. The empty check runs before the list reaches the
     * adapter, and it fires onEmptyQueue on every call that finds the queue empty, not only when
     * the queue becomes empty. It needs the adapter installed by onCreateView and mListener set by
     * onAttach.
     */
    public void updateItems() {
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();
        ArrayList<DatabaseFile> items = getQueueItems();

        if (items.size() == 0) {
            mListener.onEmptyQueue();
        }

        adapter.updateItems(items);
    }

    /**
     * Turning editing off also clears the selection, through the adapter's setEditing.
     */
    public void setEdit(boolean editing) {
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();
        adapter.setEditing(editing);
    }

    /**
     * Deletes through the queue manager and never touches the adapter here; onItemDeleted is the
     * path that takes an item off the grid.
     */
    public void deleteSelectedItems() {
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();

        DatabaseFile item = null;
        // Walks positions from highest to lowest, so if one deletion shrinks the adapter's list,
        // the lower positions still to be read are not shifted. For example, a selection of {1, 4}
        // reads 4 first, then 1.
        for (Integer i : Lists.newArrayList(adapter.getSelectedItems().descendingIterator())) {
            item = adapter.getValueAt(i);
            SchoolCamApp.getInstance().getQueueManager().deleteItem(item);
        }
    }

    /**
     * Returns false only when there is no adapter. With a null folderId, no item is changed
     * but the method still returns true. driveId and teamId are written as given, null included.
     */
    public boolean changeDestinationFolder(String folderId, String driveId, String teamId) {
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();
        if (adapter == null) return false;
        DatabaseFile item = null;
        // Uses the same highest-first walk over a snapshot of the selection as
        // deleteSelectedItems.
        for (Integer i : Lists.newArrayList(adapter.getSelectedItems().descendingIterator())) {
            item = adapter.getValueAt(i);
            //save data to the database
            if (folderId != null) {
                // An existing album is updated in place. A new CommonFolder is attached only when
                // the item has none.
                if (item.photoAlbum != null) {
                    item.photoAlbum.albumId = folderId;
                    item.photoAlbum.driveId = driveId;
                    item.photoAlbum.teamAlbumId = teamId;
                } else {
                    CommonFolder folder = new CommonFolder();
                    folder.albumId = folderId;
                    folder.driveId = driveId;
                    folder.teamAlbumId = teamId;
                    item.photoAlbum = folder;
                }
                // Writes each changed item to the database one at a time and leaves the selection
                // as it is.
                DatabaseManager.get(SchoolCamApp.getInstance()).updateDestinationFolderFile(item);
            }
        }

        return true;
    }

    public boolean saveSelectedItems() {
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();
        if (adapter == null) return false;
        DatabaseFile item = null;
        for (Integer i : Lists.newArrayList(adapter.getSelectedItems().descendingIterator())) {
            item = adapter.getValueAt(i);

            // Treats largeImageURL as a URI and keeps only its path, so the value must name a
            // local file for the gallery copy to find it.
            String localPath =  Uri.parse(item.largeImageURL).getPath();
            File file = new File(localPath);
            // Creates a new MediaFileManager for each item, bound to the current activity.
            MediaFileManager mediaFileManager = new MediaFileManager(getActivity());
            mediaFileManager.saveToGallery(file);
        }

        return true;
    }

    private boolean copy(File src, File dst) {
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            success = true;

        } catch (IOException e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
            Log.e(TAG, e.getMessage());
        }
        return success;
    }

    @Override
    public void listenerAttached() {
        updateItems();
        QueueManager qm = SchoolCamApp.getInstance().getQueueManager();
        updateHeader(qm.getStatus(), 0);
        SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
        adapter.setUploadingItem(qm.getUploadingItem());
    }

    @Override
    public void listenerWillBeReleased() {
    }

    @Override
    public void newFilesEnqueued(int numEnqueued) {
        // called when a file has been newly added to the queue
        updateItems();
        // Passes progress 0 here; the next progress callback sets the real value.
        updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
    }

    @Override
    public void uploadStarted(final DatabaseFile item) {
        // The callbacks from here on wrap their work in runOnUiThread, so the view changes run on
        // the main thread whatever thread calls them.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
                SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
                // Moves the upload highlight to this item and resets its bar to 0.
                adapter.setUploadingItem(item);
            }
        });
    }

    @Override
    public void uploadStopped() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
                SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
                // Null clears the highlight by setting the position to -1, before the list is
                // refreshed.
                adapter.setUploadingItem(null);
                updateItems();
            }
        });
    }

    @Override
    public void onFileUploadingChanged(final DatabaseFile item) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
                SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
                adapter.setUploadingItem(item);
            }
        });
    }

    @Override
    public void onFileUploadProgressUpdate(final float progress) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns the 0..1 fraction into a truncated whole percent for the header bar, so
                // 0.999 becomes 99. The adapter gets the raw fraction and does the same conversion
                // for the item's own bar.
                updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), (int)(progress * 100f));
                SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter)mRecyclerView.getAdapter();
                adapter.setUploadingProgress(progress);
            }
        });
    }

    @Override
    public void onItemDeleted(final DatabaseFile item) {
        // Deletion and being marked as backed up both take the item off the grid the same way.
        removeFileFromView(item);
    }

    @Override
    public void onItemMarkedAsBackedup(final DatabaseFile item) {
        removeFileFromView(item);
    }

    private void removeFileFromView(final DatabaseFile item) {
        getActivity().runOnUiThread(() -> {
            SchoolCamFileRecyclerViewAdapter adapter = (SchoolCamFileRecyclerViewAdapter) mRecyclerView.getAdapter();
            // Matches by assetId; a null item, or one not in the list, is ignored.
            adapter.removeItem(item);

            // Calls updateItems only when the queue is now empty, so the host's onEmptyQueue
            // fires. Otherwise the single notifyItemRemoved animation is kept instead of a full
            // refresh.
            if (getQueueItems().size() == 0) {
                updateItems();
            }
            updateHeader(SchoolCamApp.getInstance().getQueueManager().getStatus(), 0);
        });
    }

    @Override
    public void onUploadError(DatabaseFile item, final String errorMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends the raw error text from the queue after the localized message.
                String message = getString(R.string.error_uploading_file) + " Technical error: " + errorMessage;
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment so they are told when the upload queue becomes empty.
     */
    public interface OnEmptyQueueListener {
        /**
         * Called from updateItems each time it finds the queue empty, which can happen more than
         * once.
         */
        void onEmptyQueue();
    }

    /**
     * {@link RecyclerView.Adapter} that can display a {@link DatabaseFile}
     */
    public static class SchoolCamFileRecyclerViewAdapter
            extends RecyclerView.Adapter<SchoolCamFileRecyclerViewAdapter.ViewHolder> {

        /**
         * Set by the fragment; it receives the tapped item when not in edit mode.
         */
        private final OnItemClickListener clickListener;
        /**
         * Holds selected adapter positions, not assets. It is sorted, so callers can walk it in
         * descending order.
         */
        private TreeSet<Integer> mSelectedItems = new TreeSet<Integer>();
        /**
         * When true, taps toggle selection and rows show checkmarks.
         */
        private boolean mEditing;
        /**
         * Holds the bar of the holder last bound at the uploading position; setUploadingProgress
         * writes to it. It stays null until such a bind happens.
         */
        private ProgressBar mUploadingProgressBar;
        /**
         * -1 means no item is uploading, because no row has that position.
         */
        private int mUploadingItemPosition = -1;

        /**
         * Replaced whole by updateItems and shrunk by removeItem and removeItemsAt.
         */
        private List<DatabaseFile> mItems;

        /**
         * The context is not kept.
         */
        public SchoolCamFileRecyclerViewAdapter(Context context, List<DatabaseFile> items, OnItemClickListener listener) {
            mItems = items;
            clickListener = listener;
        }

        public TreeSet<Integer> getSelectedItems() {
            // Returns a copy, so callers can iterate it while the live selection changes.
            return new TreeSet<Integer>(mSelectedItems);
        }

        public void setEditing(boolean editing) {
            mEditing = editing;
            if (!mEditing) {
                // Leaving edit mode drops every selection. notifyDataSetChanged then rebinds all
                // rows to show or hide their checkmarks.
                mSelectedItems.clear();
            }
            notifyDataSetChanged();
        }

        public void removeItem(DatabaseFile item) {
            if (item == null) {
                return;
            }

            int pos = getPosition(item);
            if (pos >= 0 && pos < mItems.size()) {
                mItems.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        /**
         * Does nothing and returns 0 unless editing. Each index applies to the list as it stands
         * after earlier removals, so indices passed highest first each remove their original item.
         * For example, [4, 1] removes the items at 4 and 1, while [1, 4] removes item 1 and then
         * the item that was at 5. Returns the number of indices given and clears the whole
         * selection.
         */
        public int removeItemsAt(ArrayList<Integer> items) {
            if (!mEditing) {
                return 0;
            }

            for (Integer i : items) {
                // remove(Integer) deletes the value from the set. On the next line, intValue
                // selects List.remove(int), which removes by index rather than by object.
                mSelectedItems.remove(i);
                mItems.remove(i.intValue());
                notifyItemRemoved(i);
            }
            int deleted = items.size();
            mSelectedItems.clear();
            return deleted;
        }

        public DatabaseFile getValueAt(int position) {
            return mItems.get(position);
        }

        public void updateItems(List<DatabaseFile> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        public void setUploadingItem(DatabaseFile item) {
            if (item == null) {
                mUploadingItemPosition = -1;
            } else {
                // Looked up by assetId. If the item isn't displayed, the result is -1 and no row
                // is highlighted.
                mUploadingItemPosition = getPosition(item);
            }
            notifyDataSetChanged();
            // Runs before the rebind that notifyDataSetChanged schedules, so the 0 goes to the bar
            // captured by an earlier bind.
            setUploadingProgress(0f);
        }

        public void setUploadingProgress(float progress) {
            if (mUploadingProgressBar != null) {
                Log.d(SchoolCamApp.TAG, "not null, progress = " + mUploadingProgressBar.getProgress());
                Log.d(SchoolCamApp.TAG, "new progress = " + progress);
                // Converts the fraction to a truncated percent, so 0.5 becomes 50.
                mUploadingProgressBar.setProgress((int) (progress * 100f));
            } else {
                Log.d(SchoolCamApp.TAG, "NULL!");
            }
        }

        /**
         * A linear search by assetId that returns the first match, or -1 if none; object identity
         * plays no part.
         */
        private int getPosition(DatabaseFile item) {
            int size = mItems.size();
            for (int i = 0; i < size; i++) {
                if (mItems.get(i).assetId.equals(item.assetId)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.upload_queue_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Looks the item up by the holder's current absolute position.
            DatabaseFile currentAsset = mItems.get(holder.getAbsoluteAdapterPosition());

            String date = "";
            // A missing dateTaken leaves the date text empty.
            if (currentAsset.dateTaken != null) {
                date = dateFormat.format(currentAsset.dateTaken);
            }
            holder.mTextView.setText(date);

            if (mEditing) {
                // Checks selection by position, the same way the click handler stores it.
                boolean selected = mSelectedItems.contains(holder.getAbsoluteAdapterPosition());
                holder.mCheck.setVisibility(View.VISIBLE);
                holder.mCheck.setSelected(selected);
                holder.mTextBackground.setSelected(selected);
            } else {
                holder.mCheck.setVisibility(View.GONE);
                holder.mTextBackground.setSelected(false);
            }

            // The row at the uploading position shows the upload overlay in place of the date and
            // hands its progress bar to setUploadingProgress. Every other row hides the overlay,
            // which matters because holders are reused.
            if (position == mUploadingItemPosition) {
                holder.mFlUploadSelection.setVisibility(View.VISIBLE);
                holder.mTextView.setVisibility(View.INVISIBLE);
                mUploadingProgressBar = holder.mProgressBar;
            } else {
                holder.mFlUploadSelection.setVisibility(View.GONE);
                holder.mTextView.setVisibility(View.VISIBLE);
            }

            // The video icon is set in both branches because recycled holders keep their previous
            // state.
            if (currentAsset.assetType == CommonFile.FileType.VIDEO){
                holder.mVideoIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.mVideoIcon.setVisibility(View.GONE);
            }

            // Reads the position at tap time rather than capturing it at bind time, so the
            // listener stays correct after items above it are removed.
            holder.mView.setOnClickListener(view -> {
                if (mEditing) {
                    // In edit mode a tap toggles this position and updates only this row's check
                    // and background, with no rebind.
                    if (mSelectedItems.contains(holder.getAbsoluteAdapterPosition())) {
                        mSelectedItems.remove(holder.getAbsoluteAdapterPosition());
                    } else {
                        mSelectedItems.add(holder.getAbsoluteAdapterPosition());
                    }
                    boolean selected = mSelectedItems.contains(holder.getAbsoluteAdapterPosition());
                    holder.mCheck.setSelected(selected);
                    holder.mTextBackground.setSelected(selected);

                } else {
                    clickListener.onItemClick(mItems.get(holder.getAbsoluteAdapterPosition()));
                }
            });

            // Audio items get a fixed icon and the voice note title, which overwrites the date set
            // above. Every other type loads its thumbnail URL with Glide, fit-centered.
            if (currentAsset.assetType == CommonFile.FileType.AUDIO) {
                holder.mImageView.setImageResource(R.drawable.audio_file);
                holder.mTextView.setText(R.string.title_voice_note);
            } else {
                Glide.with(holder.mImageView.getContext())
                        .load(mItems.get(position).thumbnailImageURL).fitCenter().into(holder.mImageView);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up the row's subviews once, so binds don't search the layout again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final ImageView mVideoIcon;
            public final TextView mTextView;
            public final FrameLayout mTextBackground;
            public final ProgressBar mProgressBar;
            public final ImageView mCheck;
            public final RelativeLayout mFlUploadSelection;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.imgAsset);
                mVideoIcon = view.findViewById(R.id.imgVideoIcon);
                mTextView = view.findViewById(R.id.txtDate);
                mTextBackground = view.findViewById(R.id.frTextBg);
                mCheck = view.findViewById(R.id.imgCheck);
                mFlUploadSelection = view.findViewById(R.id.flUploadSelection);
                mProgressBar = view.findViewById(R.id.progressBar);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mTextView.getText();
            }
        }
    }

    /**
     * The fragment implements this to open the viewer for a tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(DatabaseFile item);
    }
}
