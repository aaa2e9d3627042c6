/*
 * Binds activity_photo_viewer.xml, pairing its FrameLayout root with one PhotoView found by the ID
 * photo_view; inflate builds the tree and bind looks the view up before calling the private
 * constructor.
 */
package com.gartaro.schoolcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartaro.schoolcam.R;
import com.github.chrisbanes.photoview.PhotoView;

//Peer class automatically created based on the associated xml tags in activity_photo_viewer.xml
public final class ActivityPhotoViewerBinding implements ViewBinding {
   
   @NonNull
   private final FrameLayout rootView;

    @NonNull
   public final PhotoView photoView;

   private ActivityPhotoViewerBinding(@NonNull FrameLayout rootView, @NonNull PhotoView photoView) {
        this.rootView = rootView;
      this.photoView = photoView;
   }

   @Override
    @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

    @NonNull
    public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

    @NonNull
    public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attachment is never left to the inflater; when attachToParent is true the non-null parent
      // receives the root through addView.
      View root = inflater.inflate(R.layout.activity_photo_viewer, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

    @NonNull
    public static ActivityPhotoViewerBinding bind(@NonNull View rootView) {
      // id is assigned before the lookup so the error path below can name it; with only one view,
      // a failure here always concerns photo_view.
      int id;
      missingId: {
         id = R.id.photo_view;
         PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
         if (photoView == null) {
            break missingId;
         }

         // The root is cast to FrameLayout only after the PhotoView is found; another root type
         // would throw ClassCastException.
         return new ActivityPhotoViewerBinding((FrameLayout) rootView, photoView);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
