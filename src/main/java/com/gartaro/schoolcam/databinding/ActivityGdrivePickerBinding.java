/*
 * Holds typed references to the root RelativeLayout of activity_gdrive_picker.xml and fifteen
 * views inside it. Either inflate overload builds the view tree and hands it to bind. bind looks
 * up every view by ID and passes them to the private constructor, so a binding only exists once
 * all fifteen were found. The fields are final and set once, so one binding serves one inflated
 * tree and its views are read from it without searching again.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;

// Peer of activity_gdrive_picker.xml
public final class ActivityGdrivePickerBinding implements ViewBinding {

    // Root view of activity_gdrive_picker.xml
    @NonNull private final RelativeLayout rootView;
    // The views and controls in activity_gdrive_picker.xml
    @NonNull public final RelativeLayout InfoBarMainLayout;
    @NonNull public final LinearLayout bottomBar;
    @NonNull public final AvenirButton btnCancel;
    @NonNull public final AvenirButton btnSelect;
    @NonNull public final ProgressBar hud;
    @NonNull public final RelativeLayout hudLayout;
    @NonNull public final RelativeLayout infoBarLayout;
    @NonNull public final ImageView infoIcon;
    @NonNull public final TextView infoText;
    @NonNull public final TextView learnMoreLink;
    @NonNull public final Button pickFolderButton;
    @NonNull public final RecyclerView recyclerView;
    /**
     * searchView and swipeRefreshLayout come from the snake_case IDs search_view and
     * swipe_refresh_layout; the other fields carry their ID names unchanged.
     */
    @NonNull public final SearchView searchView;
    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull public final AvenirTextView txtNoFolders;

    // Constructor that stores the views bound from the xml file
    private ActivityGdrivePickerBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout InfoBarMainLayout,
            @NonNull LinearLayout bottomBar,
            @NonNull AvenirButton btnCancel,
            @NonNull AvenirButton btnSelect,
            @NonNull ProgressBar hud,
            @NonNull RelativeLayout hudLayout,
            @NonNull RelativeLayout infoBarLayout,
            @NonNull ImageView infoIcon,
            @NonNull TextView infoText,
            @NonNull TextView learnMoreLink,
            @NonNull Button pickFolderButton,
            @NonNull RecyclerView recyclerView,
            @NonNull SearchView searchView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull AvenirTextView txtNoFolders) {
        // Plain assignments only: no view is checked here, since bind has already rejected any
        // null before calling in.
        this.rootView = rootView;
        this.InfoBarMainLayout = InfoBarMainLayout;
        this.bottomBar = bottomBar;
        this.btnCancel = btnCancel;
        this.btnSelect = btnSelect;
        this.hud = hud;
        this.hudLayout = hudLayout;
        this.infoBarLayout = infoBarLayout;
        this.infoIcon = infoIcon;
        this.infoText = infoText;
        this.learnMoreLink = learnMoreLink;
        this.pickFolderButton = pickFolderButton;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.txtNoFolders = txtNoFolders;
    }

    // Returns the RelativeLayout connected to rootView.
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same RelativeLayout that bind received and cast, not a new lookup.
        return rootView;
    }

    // Inflates activity_gdrive_picker.xml and returns constructed ActivityGdrivePickerBinding
    @NonNull
    public static ActivityGdrivePickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned root has no parent and must be placed in
        // the view hierarchy by the caller.
        return inflate(inflater, null, false);
    }

    // Inflates activity_gdrive_picker.xml and returns constructed ActivityGdrivePickerBinding
    // based on the ViewGroup, parent
    @NonNull
    public static ActivityGdrivePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach; the parent is still passed so the root's
        // layout parameters are resolved against it, and attaching is done below by addView
        // instead.
        View root = inflater.inflate(R.layout.activity_gdrive_picker, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly;
        // with a null parent this line throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Binds the xml file, activity_gdrive_picker.xml.
    @NonNull
    public static ActivityGdrivePickerBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so when a lookup fails and the block is left, id
        // still holds the ID of the view that was not found.
        int id;
        // The labeled block lets any failed lookup jump past the return to the shared error code
        // at the end, in place of a throw after each of the fifteen lookups.
        missingId: {
            id = R.id.InfoBarMainLayout;
            // findChildViewById searches the views under rootView and returns null when no view
            // has this ID.
            RelativeLayout InfoBarMainLayout = ViewBindings.findChildViewById(rootView, id);
            if (InfoBarMainLayout == null) {
                break missingId;
            }

            id = R.id.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            AvenirButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnSelect;
            AvenirButton btnSelect = ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.hud;
            ProgressBar hud = ViewBindings.findChildViewById(rootView, id);
            if (hud == null) {
                break missingId;
            }

            id = R.id.hudLayout;
            RelativeLayout hudLayout = ViewBindings.findChildViewById(rootView, id);
            if (hudLayout == null) {
                break missingId;
            }

            id = R.id.infoBarLayout;
            RelativeLayout infoBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoBarLayout == null) {
                break missingId;
            }

            id = R.id.infoIcon;
            ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.learnMoreLink;
            TextView learnMoreLink = ViewBindings.findChildViewById(rootView, id);
            if (learnMoreLink == null) {
                break missingId;
            }

            id = R.id.pickFolderButton;
            Button pickFolderButton = ViewBindings.findChildViewById(rootView, id);
            if (pickFolderButton == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.txtNoFolders;
            AvenirTextView txtNoFolders = ViewBindings.findChildViewById(rootView, id);
            if (txtNoFolders == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the cast assumes the layout's root
            // is a RelativeLayout and throws ClassCastException otherwise.
            return new ActivityGdrivePickerBinding((RelativeLayout) rootView, InfoBarMainLayout,
                    bottomBar, btnCancel, btnSelect, hud, hudLayout, infoBarLayout, infoIcon,
                    infoText, learnMoreLink, pickFolderButton, recyclerView, searchView,
                    swipeRefreshLayout, txtNoFolders);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so a layout
        // lacking btnCancel fails with a message ending in id/btnCancel. Lookups run in field
        // order and stop at the first miss, so only that one view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
