/*
 * Binds a list of map models to card rows, and hands every holder the one click listener given to
 * the constructor. The list changes only through fleetwood_updateData, which diffs the old list
 * against the new one before swapping it in.
 */
package mcpe.minecraft.fleetwood.fleetwoodadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mcpe.minecraft.fleetwood.FleetwoodAllMapsAdapterListener;
import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;

/**
 * Map cards for the search results and the map lists.
 */
public class FleetwoodCardsListAdapter extends RecyclerView.Adapter<FleetwoodCardViewHolder> {

    /**
     * Public because FleetwoodFragmentAllMaps reads rows from it by adapter position. It must be
     * the list the last notification described.
     */
    public List<FleetwoodMapModel> mDataset;
    private final FleetwoodAllMapsAdapterListener listener;

    public FleetwoodCardsListAdapter(List<FleetwoodMapModel> data, FleetwoodAllMapsAdapterListener listener) {
        this.mDataset = data;
        this.listener = listener;
    }

    @Override
    public FleetwoodCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fleetwood_list_item_card, parent, false);
        return new FleetwoodCardViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(FleetwoodCardViewHolder holder, int position) {
        holder.update(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Only the rows that differ from the current list are redrawn.
     */
    public void fleetwood_updateData(List<FleetwoodMapModel> newData) {
        // The diff runs on the caller's thread. It is computed before mDataset is swapped and
        // dispatched after, so the adapter already reports the new size when it notifies.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MapModelDiffCalculator(mDataset, newData));
        mDataset = newData;
        diffResult.dispatchUpdatesTo(this);
    }
}
