/*
 * Keeps the selection in order and publishes the same list instance through LiveData after each
 * add and remove. For each selected entity it also remembers which adapters show it, so a change
 * in selection number can be redrawn in every one of them. Keys and lookups compare entities by
 * identity, since MediaInfoEntity does not override equals.
 */
package com.netease.ntunisdk.piclib.dataholder;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;

import com.netease.ntunisdk.piclib.adapter.SelNumBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The ordered selection, published on each change, and the adapters that show each selected entity. */
public class SelectedHolder extends LiveData<List<MediaInfoEntity>> {
    public enum SelectedEntityState { ADD, UPDATE }

    public final List<MediaInfoEntity> selectedList = new ArrayList<>();
    private final ArrayMap<MediaInfoEntity, LinkedList<EntityInfoWithAdapter>> map = new ArrayMap<>();

    public ArrayMap<MediaInfoEntity, LinkedList<EntityInfoWithAdapter>> getMap() {
        return map;
    }

    /** Tracks that the adapter shows the entity; with refresh, tells the adapter now. */
    public void addAdapter(MediaInfoEntity entity, SelNumBaseAdapter<?> adapter, int position, String dataTag,
                           SelectedEntityState state, boolean refresh) {
        LinkedList<EntityInfoWithAdapter> infos = map.get(entity);
        if (infos == null) {
            infos = new LinkedList<>();
            map.put(entity, infos);
        }
        // Calling this twice for the same adapter lists it twice, and it is then refreshed twice.
        infos.add(new EntityInfoWithAdapter(adapter, position, dataTag));
        if (refresh) {
            adapter.refreshEntity(entity, state);
        }
    }

    public void addEntity(MediaInfoEntity entity, SelNumBaseAdapter<?> adapter, int position, String dataTag,
                          SelectedEntityState state) {
        selectedList.add(entity);
        // Numbers start at 1: the first selected entity gets 1 and the third gets 3.
        entity.selectedIndex = selectedList.size();
        addAdapter(entity, adapter, position, dataTag, state, true);
        setValue(selectedList);
    }

    /** Deselects the entity and renumbers the ones after it. */
    public void removeEntity(MediaInfoEntity entity) {
        int from = selectedList.indexOf(entity);
        selectedList.remove(from);
        entity.selectedIndex = 0;
        // The entity's adapters are told before its map entry is dropped, because refresh finds
        // them through the map.
        refresh(entity);
        map.remove(entity);
        // Every entity after the removed one moves up one place: removing B from A, B, C leaves C
        // at index 1 with selectedIndex 2.
        for (int i = from; i < selectedList.size(); i++) {
            MediaInfoEntity next = selectedList.get(i);
            next.selectedIndex = i + 1;
            refresh(next);
        }
        // Observers receive the same list object, now changed in place.
        setValue(selectedList);
    }

    private void refresh(MediaInfoEntity entity) {
        LinkedList<EntityInfoWithAdapter> infos = map.get(entity);
        if (infos != null) {
            for (EntityInfoWithAdapter info : infos) {
                SelNumBaseAdapter<?> adapter = info.adapterRef.get();
                if (adapter != null) {
                    adapter.refreshEntity(entity, SelectedEntityState.UPDATE);
                }
            }
        }
    }
}
