/*
 * Shows a row of square thumbnails of the entities in its list. Each one is dimmed unless it is in
 * the current selection, and framed when it is marked as the one previewed. Selection changes
 * arrive through refreshEntity, which adds newly selected entities to the end. Taps go to the
 * OnItemTouchListener with the entity and its current position.
 */
package com.netease.ntunisdk.piclib.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.SelectedHolder;
import com.netease.ntunisdk.piclib.utils.ResUtil;

import java.util.List;

/** The thumbnail strip of the selected items under the preview. */
public class PrevListAdapter extends SelNumBaseAdapter<RecyclerView.ViewHolder> {
    private static final String DATA_TAG = "preview_list";
    private final List<MediaInfoEntity> data;
    private final SelectedHolder selectedHolder;
    /**
     * Size and border are in pixels, from 56 and 2 dp, and highlight is a colour value; at density
     * 3, for example, size is 168 and border 6.
     */
    private final int size, border, highlight;
    /**
     * Run after each append in refreshEntity.
     */
    private Runnable onAddedListener;

    public PrevListAdapter(Fragment fragment, List<MediaInfoEntity> data, SelectedHolder selectedHolder, Context context) {
        this.data = data;
        this.selectedHolder = selectedHolder;
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (56 * density);
        border = (int) (2 * density);
        highlight = ResUtil.getColorId(context, "pic_lib_green");
    }

    @Override
    public List<MediaInfoEntity> getData() {
        return data;
    }

    @Override
    public String getCurrentDataTag() {
        return DATA_TAG;
    }

    public void setOnAddedListener(Runnable listener) {
        onAddedListener = listener;
    }

    /** Highlights the entity, and only it. */
    public void updateItem(MediaInfoEntity entity) {
        // Only rows whose flag flips are redrawn, so moving the highlight from one item to another
        // costs two updates.
        for (int i = 0; i < data.size(); i++) {
            MediaInfoEntity item = data.get(i);
            if (item.previewListSelected != (item == entity)) {
                item.previewListSelected = item == entity;
                notifyItemChanged(i);
            }
        }
        // Set even when the entity is not in the list, so it is already marked if it is added
        // later.
        entity.previewListSelected = true;
    }

    /** A newly selected entity is appended to the strip; one already in it is redrawn. */
    @Override
    public void refreshEntity(MediaInfoEntity entity, SelectedHolder.SelectedEntityState state) {
        // contains compares by identity, since MediaInfoEntity does not override equals, so an
        // entity selected again after deselection stays in one row and is only redrawn.
        if (state == SelectedHolder.SelectedEntityState.ADD && !data.contains(entity)) {
            data.add(entity);
            notifyItemInserted(data.size() - 1);
            if (onAddedListener != null) {
                onAddedListener.run();
            }
        } else {
            super.refreshEntity(entity, state);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(border, border, border, border);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(highlight);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaInfoEntity entity = data.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageURI(entity.uri);
        // The background shows as a border only through the padding of the highlighted one.
        int padding = entity.previewListSelected ? border : 0;
        imageView.setPadding(padding, padding, padding, padding);
        // A deselected item is dimmed to 0.4 here rather than removed.
        imageView.setAlpha(selectedHolder.selectedList.contains(entity) ? 1f : 0.4f);
        imageView.setOnClickListener(v -> {
            // Reads the position at tap time, since rows may have been inserted after binding;
            // NO_POSITION means the row is being removed.
            int at = holder.getAdapterPosition();
            if (onItemTouchListener != null && at != RecyclerView.NO_POSITION) {
                onItemTouchListener.onItemClick(data.get(at), this, at);
            }
        });
    }
}
