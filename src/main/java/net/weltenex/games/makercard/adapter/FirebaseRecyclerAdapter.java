package net.weltenex.games.makercard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;

/**
 * A RecyclerView adapter over a FirebaseArray: each snapshot is read as the model class and bound
 * by populateViewHolder, and the view is told of every addition, change, removal and move.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final FirebaseArray snapshots;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, FirebaseArray snapshots) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.snapshots = snapshots;
        snapshots.setOnChangedListener(new FirebaseArray.OnChangedListener() {
            @Override
            public void onChildAdded(int index) {
                notifyItemInserted(index);
            }

            @Override
            public void onChildChanged(int index) {
                notifyItemChanged(index);
            }

            @Override
            public void onChildRemoved(int index) {
                notifyItemRemoved(index);
            }

            @Override
            public void onChildMoved(int fromIndex, int toIndex) {
                notifyItemMoved(fromIndex, toIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return snapshots.getCount();
    }

    public T getItem(int position) {
        return snapshots.getItem(position).getValue(modelClass);
    }

    public DatabaseReference getRef(int position) {
        return snapshots.getItem(position).getRef();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
