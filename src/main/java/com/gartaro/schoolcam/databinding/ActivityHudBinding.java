package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirBoldTextView;

//Peer class automatically created based on the associated xml tags in activity_hud.xml
public final class ActivityHudBinding implements ViewBinding {

    // Stores the root RelativeLayout of activity_hud.xml
    @NonNull
    private final RelativeLayout rootView;

    // Stores the ProgressBar object (hud) shown by the layout
    @NonNull
    public final ProgressBar hud;

    // Stores the text view shown with the progress bar
    @NonNull
    public final AvenirBoldTextView text;

    // Private constructor; instances are created through inflate() or bind().
    private ActivityHudBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar hud,
            @NonNull AvenirBoldTextView text) {
        this.rootView = rootView;
        this.hud = hud;
        this.text = text;
    }

    // This method allows the binding to return the rootView
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    // Inflates the layout without attaching it to a parent
    @NonNull
    public static ActivityHudBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    // Calls the inflate method from the LayoutInflater class
    public static ActivityHudBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent applies its LayoutParams, while false leaves attaching to the step below,
        // so bind() gets the layout root.
        View root = inflater.inflate(R.layout.activity_hud, parent, false);
        // Attaches the root view to the parent if requested.
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        // Returns the binded root.
        return bind(root);
    }

    /**
     * Looks up hud, then text. The first view not found stops the lookups, and its id name is
     * reported in a NullPointerException. A root that is not a RelativeLayout fails the cast.
     */
    @NonNull
    public static ActivityHudBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.hud;
            ProgressBar hud = ViewBindings.findChildViewById(rootView, id);
            if (hud == null) {
                break missingId;
            }

            id = R.id.text;
            AvenirBoldTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root view of the layout is a RelativeLayout
            return new ActivityHudBinding((RelativeLayout) rootView, hud, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
