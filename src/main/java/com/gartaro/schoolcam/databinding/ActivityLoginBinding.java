/*
 * Binds activity_login.xml: the inflate overloads build the view tree and pass it to bind. bind
 * looks up five views by ID under the root RelativeLayout and hands them with the root to the
 * private constructor. If any ID is absent, bind throws NullPointerException naming that resource,
 * so a returned binding always has all five views set.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.views.AvenirButton;
import com.gartaro.schoolcam.views.AvenirTextView;

// This peer object class represents activity_login.xml as an object,
// so it can be used as a reference to the views of that xml file.
public final class ActivityLoginBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvenirButton btnGdrive;

  @NonNull
  public final ProgressBar hud;

  @NonNull
  public final RelativeLayout hudLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AvenirTextView txtMessage;

  //Constructor for the peer class, prepares these objects to be used
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull AvenirButton btnGdrive, @NonNull ProgressBar hud, @NonNull RelativeLayout hudLayout,
      @NonNull LinearLayout linearLayout, @NonNull AvenirTextView txtMessage) {
    this.rootView = rootView;
    this.btnGdrive = btnGdrive;
    this.hud = hud;
    this.hudLayout = hudLayout;
    this.linearLayout = linearLayout;
    this.txtMessage = txtMessage;
  }

  // a peer method to return the rootview
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller is responsible for placing getRoot() in the view
   * hierarchy.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // prepares the object to be inflated and the view to be attached to the parent
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that addView below does the attaching; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break out of the labeled block, it still holds
    // the ID that was missing.
    int id;
    missingId: {
      id = R.id.btnGdrive;
      AvenirButton btnGdrive = ViewBindings.findChildViewById(rootView, id);
      if (btnGdrive == null) {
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

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AvenirTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // The cast runs only after all five lookups pass and assumes the layout's root is a
      // RelativeLayout.
      return new ActivityLoginBinding((RelativeLayout) rootView, btnGdrive, hud, hudLayout,
          linearLayout, txtMessage);
    }
    // For example, a layout without txtMessage ends here with a message giving txtMessage's full
    // resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
