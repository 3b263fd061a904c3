/*
 * Lists map models as rows, each showing a name and a delete button. A tap passes the row's
 * current adapter position to the listener given at construction. The adapter never changes its
 * list itself: it uses the caller's list directly, so the caller removes items and notifies the
 * adapter.
 */
package mcpe.minecraft.fleetwood.fleetwoodadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodmodel.FleetwoodDeleteMapModel;

public class FleetwoodDeleteMapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /////////////////////////////////////////////////////////////////////////////////////////
    //Constant
    /////////////////////////////////////////////////////////////////////////////////////////

    private final static String TAG = FleetwoodDeleteMapsAdapter.class.getSimpleName();

    //==================================================================================
    //                                  Members
    //==================================================================================

    List<FleetwoodDeleteMapModel> dataList = new ArrayList<>();
    /**
     * Clicks call this listener without a null check, so a null listener fails on the first tap.
     */
    private OnClickListener listener;

    // Constructor

    public FleetwoodDeleteMapsAdapter(List<FleetwoodDeleteMapModel> deleteMapModelList, OnClickListener listener) {
        // Replaces the default empty list; a null list is allowed and shows no rows.
        this.dataList = deleteMapModelList;
        this.listener = listener;
    }
    //==================================================================================
    //                                  Write Code For Adapter
    //==================================================================================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fleetwood_list_item_delete_map, parent, false);
        return new Fleetwood_DeleteMapViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Fleetwood_DeleteMapViewHolder) holder).update(position);
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so update is never called against it.
        return dataList == null ? 0 : dataList.size();
    }

    private FleetwoodDeleteMapModel getItem(int pos) {
        if (dataList == null) {
            return null;
        }
        return dataList.get(pos);
    }

    // Interface

    public interface OnClickListener {
        /**
         * The position is the row's adapter position at the moment of the tap.
         */
        void onClick(int position);
    }

    //==================================================================================
    //                               ViewHolder custom
    //==================================================================================

    public class Fleetwood_DeleteMapViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtName;
        private final Button btnDelete;

        public Fleetwood_DeleteMapViewHolder(View itemView) {
            super(itemView);

            // The lookups run once per holder and are reused each time the holder is rebound.
            txtName = itemView.findViewById(R.id.txt_name);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }


        /**
         * update binds the item at the given position to this holder
         * @param position
         */
        public void update(int position) {
            // A null model leaves the name untouched, so a recycled row keeps the text from its
            // earlier item.
            FleetwoodDeleteMapModel model = dataList.get(position);
            if (model != null) {
                txtName.setText(model.getName());
            }

            // Each bind sets a new listener, replacing the one from the holder's previous binding.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so rows that moved
                    // after deletions report their current index. A tap while a layout change is
                    // pending (NO_POSITION) is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) listener.onClick(position);
                }
            });
        }
    }
}
