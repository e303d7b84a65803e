/*
 * Same showcase grid as ImageListFragment, but its query orders SHOWCASE/IMAGES children by their
 * createdAt value.
 */
package net.weltenex.games.makercard.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class NewestFragment extends ImageListFragment {
    @Override
    public Query getQuery(DatabaseReference mDatabase){
        return mDatabase.child("SHOWCASE/IMAGES").orderByChild("createdAt");
    }
}
