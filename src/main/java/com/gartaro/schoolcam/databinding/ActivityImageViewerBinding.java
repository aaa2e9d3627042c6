/*
 * Wraps activity_image_viewer.xml, whose root is itself a ViewPager2, so the binding exposes that
 * single view both through getRoot() and as viewPager.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gartaro.schoolcam.R;

//Peer class automatically created based on the associated xml tags in activity_image_viewer.xml
public final class ActivityImageViewerBinding implements ViewBinding {

    @NonNull
    private final ViewPager2 rootView;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityImageViewerBinding(@NonNull ViewPager2 rootView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ViewPager2 getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; attaching happens through
        // addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // The root view itself is the ViewPager2
    @NonNull
    public static ActivityImageViewerBinding bind(@NonNull View rootView) {
        // A null root is rejected with a NullPointerException whose message is rootView, before
        // any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No ID lookup is done: the root is cast directly, throwing ClassCastException if the
        // layout's root is not a ViewPager2, and the same object fills both fields.
        ViewPager2 viewPager = (ViewPager2) rootView;
        return new ActivityImageViewerBinding(viewPager, viewPager);
    }
}
