/*
 * Binds a list of Twitter users to RecyclerView rows, each row showing a user's name, icon and
 * verified badge. onCreateViewHolder inflates a row and caches its three views in a ViewHolder.
 * onBindViewHolder then fills those views from the list entry at the given position. The list's
 * size and order decide which rows appear.
 */
package com.ralnoro.twitterunlocker.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoro.twitterunlocker.R;
import com.ralnoro.twitterunlocker.model.TweepleItem;

import java.util.ArrayList;

/***********************************************************************************************************************
 *
 *  @Description: Recycler View adapter of the top users list: name, icon and verified badge per row
 *
 **********************************************************************************************************************/

public class TweepleListAdapter extends RecyclerView.Adapter<TweepleListAdapter.ViewHolder> {

    private Context                mContext;
    private ArrayList<TweepleItem> mTweepleList;

    /**
     * The list is kept as given and not copied, so getItemCount and onBindViewHolder always read
     * its current contents.
     */
    public TweepleListAdapter(Context context, ArrayList<TweepleItem> tweepleList) {
        mContext     = context;
        mTweepleList = tweepleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the row's layout parameters are read from it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tweeple_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TweepleItem tweepleItem = mTweepleList.get(position);
        holder.userName.setText(tweepleItem.getUserName());

        byte[] userIcon = tweepleItem.getUserIcon();
        // A null or zero-length icon falls back to the bundled user drawable instead of being
        // decoded.
        if (userIcon != null && userIcon.length > 0) {
            holder.userIcon.setImageBitmap(BitmapFactory.decodeByteArray(userIcon, 0, userIcon.length));
        } else {
            holder.userIcon.setImageResource(R.drawable.user);
        }
        // Resource 0 clears the image, so a recycled row that last showed a verified user does not
        // keep that badge.
        holder.verifiedIcon.setImageResource(tweepleItem.isUserVerified() ? R.drawable.twitter_verified : 0);
    }

    @Override
    public int getItemCount() {
        return mTweepleList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView  userName;
        private ImageView userIcon, verifiedIcon;

        ViewHolder(View view) {
            super(view);
            userName     = (TextView) view.findViewById(R.id.userName);
            userIcon     = (ImageView) view.findViewById(R.id.userIcon);
            verifiedIcon = (ImageView) view.findViewById(R.id.verifiedIcon);
        }
    }
}
