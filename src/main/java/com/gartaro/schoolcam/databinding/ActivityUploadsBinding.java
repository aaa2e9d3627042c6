/*
 * Gives typed access to the activity_uploads layout: a CoordinatorLayout root holding a floating
 * action button, two FrameLayouts with the IDs fragmentEmpty and fragmentQueue, and a
 * ViewSwitcher. inflate creates the tree and passes it to bind. bind finds the four children in a
 * fixed order and builds the binding only if all of them exist; otherwise it throws a
 * NullPointerException that names the first ID it could not find.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityUploadsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout fragmentEmpty;

  @NonNull
  public final FrameLayout fragmentQueue;

  @NonNull
  public final ViewSwitcher switcher;

  private ActivityUploadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout fragmentEmpty,
      @NonNull FrameLayout fragmentQueue, @NonNull ViewSwitcher switcher) {
    this.rootView = rootView;
    this.fab = fab;
    this.fragmentEmpty = fragmentEmpty;
    this.fragmentQueue = fragmentQueue;
    this.switcher = switcher;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies the root's LayoutParams here, but attaching is done
    // separately, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_uploads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of the labeled block with id still set to that view's ID, so the
    // error reports the first missing view, checked in the order fab, fragmentEmpty,
    // fragmentQueue, switcher.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fragmentEmpty;
      FrameLayout fragmentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEmpty == null) {
        break missingId;
      }

      id = R.id.fragmentQueue;
      FrameLayout fragmentQueue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQueue == null) {
        break missingId;
      }

      id = R.id.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; a different root type throws
      // a ClassCastException.
      return new ActivityUploadsBinding((CoordinatorLayout) rootView, fab, fragmentEmpty,
          fragmentQueue, switcher);
    }
    // The numeric ID is converted to its resource name so the message can be read without looking
    // up the value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
