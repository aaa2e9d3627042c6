/*
 * Renders FolderItem rows in three layouts chosen by the item's type: section headers, a row for
 * choosing a folder, and folder rows. The view type is the enum ordinal, which onCreateViewHolder
 * maps back to a layout. onBindViewHolder rebinds the view with the matching binding class on
 * every bind and wires taps to FolderSelectedListener. The list is the caller's own object and is
 * read directly, so changes to it must be followed by a notify call.
 */
package com.gartaro.schoolcam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.schoolcam.R;
import com.gartaro.schoolcam.databinding.ItemChooseFolderBinding;
import com.gartaro.schoolcam.databinding.ItemCurrentFolderRowBinding;
import com.gartaro.schoolcam.databinding.ItemFolderSectionBinding;
import com.gartaro.schoolcam.model.FolderItem;

import java.util.ArrayList;

/**
 * Rows of the folder choice screen: section headers, the row that opens the service's folders, and
 * folders, which open on a tap and take the photos through their button.
 */
public class FoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row tap opens the item; onAddPhotosToFolder is raised only by a folder row's select
     * button.
     */
    public interface FolderSelectedListener {
        void onFolderItemClick(FolderItem folderItem);

        void onAddPhotosToFolder(FolderItem folderItem);
    }

    private final ArrayList<FolderItem> items;
    private final FolderSelectedListener listener;

    public FoldersAdapter(ArrayList<FolderItem> items, FolderSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, so reordering the enum changes the numbers but stays
        // consistent, because onCreateViewHolder compares against the same ordinals.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == FolderItem.ItemType.HEADER.ordinal()) {
            view = ItemFolderSectionBinding.inflate(inflater, parent, false).getRoot();
        } else if (viewType == FolderItem.ItemType.CHOOSE_FOLDER.ordinal()) {
            view = ItemChooseFolderBinding.inflate(inflater, parent, false).getRoot();
        } else {
            view = ItemCurrentFolderRowBinding.inflate(inflater, parent, false).getRoot();
        }
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract;
        // bindings are recreated in onBindViewHolder with bind().
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderItem item = items.get(position);
        switch (item.type) {
            case HEADER:
                ItemFolderSectionBinding section = ItemFolderSectionBinding.bind(holder.itemView);
                section.tvTitle.setText(item.title);
                section.tvSubtitle.setText(item.subtitle);
                // A null subtitle hides the line instead of leaving an empty gap.
                section.tvSubtitle.setVisibility(item.subtitle == null ? View.GONE : View.VISIBLE);
                break;
            case CHOOSE_FOLDER:
                ItemChooseFolderBinding choose = ItemChooseFolderBinding.bind(holder.itemView);
                choose.itemText.setText(item.title);
                choose.getRoot().setOnClickListener(v -> listener.onFolderItemClick(item));
                break;
            default:
                ItemCurrentFolderRowBinding row = ItemCurrentFolderRowBinding.bind(holder.itemView);
                row.itemText.setText(item.title);
                // The shared-folder icon appears only when the folder has a non-empty teamAlbumId;
                // a null folder gets the plain icon.
                row.itemIcon.setImageResource(item.folder != null && item.folder.teamAlbumId != null && !item.folder.teamAlbumId.isEmpty()
                        ? R.drawable.ic_folder_shared_black_24dp : R.drawable.ic_folder_black_24dp);
                row.getRoot().setOnClickListener(v -> listener.onFolderItemClick(item));
                row.selectRowButton.setOnClickListener(v -> listener.onAddPhotosToFolder(item));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
