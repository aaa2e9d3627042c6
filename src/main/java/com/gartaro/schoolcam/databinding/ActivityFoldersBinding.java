package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;

// Binding for activity_folders.xml.
// One RecyclerView is used to show the folders list.
public final class ActivityFoldersBinding implements ViewBinding {
    // The root view, a ConstraintLayout.
    @NonNull
    private final ConstraintLayout rootView;

    // Recycler view to hold a list of items and adapts to changes in the list
    // to render the views in an efficient way
    @NonNull
    public final RecyclerView rvFolders;

    // Constructor
    private ActivityFoldersBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvFolders) {
        this.rootView = rootView;
        this.rvFolders = rvFolders;
    }

    // Returns the root view to the caller
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    // Inflates the layout without attaching it to a parent
    @NonNull
    public static ActivityFoldersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // Inflates the layout and optionally attaches it to the given parent
    @NonNull
    public static ActivityFoldersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets its LayoutParams shape the root, while false stops the inflater from
        // attaching it. Attaching is done below, so bind() always gets the layout root rather than
        // the parent.
        View root = inflater.inflate(R.layout.activity_folders, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null or this line throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Binds the xml file, activity_folders.xml.
    @NonNull
    public static ActivityFoldersBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still holding the missing view's id.
        missingId: {
            id = R.id.rvFolders;
            RecyclerView rvFolders = ViewBindings.findChildViewById(rootView, id);
            if (rvFolders == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new ActivityFoldersBinding((ConstraintLayout) rootView, rvFolders);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
