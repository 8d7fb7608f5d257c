/*
 * Base for adapters whose items are MediaInfoEntity objects tracked by SelectedHolder. Subclasses
 * supply the list and a tag naming it, and the default refreshEntity redraws the row that holds
 * the entity. Touch events go to a single listener kept in the protected field.
 */
package com.netease.ntunisdk.piclib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.SelectedHolder;

import java.util.List;

/** An adapter over media entities that the selection holder can ask to redraw. */
public abstract class SelNumBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected OnItemTouchListener onItemTouchListener;

    public interface OnItemTouchListener {
        void onItemSelected(MediaInfoEntity current, SelNumBaseAdapter<?> adapter, int position);

        void onItemClick(MediaInfoEntity current, SelNumBaseAdapter<?> adapter, int position);
    }

    public abstract List<MediaInfoEntity> getData();

    public abstract String getCurrentDataTag();

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        onItemTouchListener = listener;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /** Called by the holder when the entity's selection changed: redraws its row if shown. */
    public void refreshEntity(MediaInfoEntity entity, SelectedHolder.SelectedEntityState state) {
        // indexOf finds the entity by identity, and an entity not in this list is ignored.
        int index = getData().indexOf(entity);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
