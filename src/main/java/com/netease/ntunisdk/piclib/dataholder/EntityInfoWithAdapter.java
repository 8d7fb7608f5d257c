/*
 * Records one place where a selected entity is shown, so that SelectedHolder can notify it later.
 */
package com.netease.ntunisdk.piclib.dataholder;

import com.netease.ntunisdk.piclib.adapter.SelNumBaseAdapter;

import java.lang.ref.WeakReference;

/** An adapter that shows an entity, held weakly, with the position and data tag it was tracked at. */
public class EntityInfoWithAdapter {
    public final WeakReference<SelNumBaseAdapter<?>> adapterRef;
    public final int position;
    public final String dataTag;

    public EntityInfoWithAdapter(SelNumBaseAdapter<?> adapter, int position, String dataTag) {
        // The weak reference lets an adapter be collected after its view is gone, even while the
        // holder still lists it.
        adapterRef = new WeakReference<>(adapter);
        this.position = position;
        this.dataTag = dataTag;
    }
}
