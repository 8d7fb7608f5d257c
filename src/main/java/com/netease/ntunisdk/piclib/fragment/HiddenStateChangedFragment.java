/*
 * Forwards onHiddenChanged to its AdapterRefreshObserver objects, so the adapters of a fragment
 * hidden behind another are redrawn when it is shown again.
 */
package com.netease.ntunisdk.piclib.fragment;

import androidx.fragment.app.Fragment;

import com.netease.ntunisdk.piclib.observer.AdapterRefreshObserver;

import java.util.ArrayList;
import java.util.List;

/** A fragment that passes its hidden state changes to its observers. */
public class HiddenStateChangedFragment extends Fragment {
    private final List<AdapterRefreshObserver> observers = new ArrayList<>();

    public void addObserver(AdapterRefreshObserver observer) {
        // Duplicates are kept, and each copy is called.
        observers.add(observer);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Observers are called in the order they were added.
        for (AdapterRefreshObserver observer : observers) {
            observer.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are added with each new view, for that view's adapters.
        observers.clear();
    }
}
