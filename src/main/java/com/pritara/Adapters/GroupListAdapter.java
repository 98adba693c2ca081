/*
 * Feeds a RecyclerView from one mixed list in which positions 10, 20, 30 and so on hold
 * NativeExpressAdView objects and every other position holds a GroupList row. getItemViewType
 * picks the type from the position alone, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the list element to match. The caller must therefore place ads at exactly
 * those positions. Tapping a row opens AfterNotificationDetailsActivity with the group's id,
 * title, image and join URL, then reports the id to the owning AfterNotificationActivity through
 * setGroupHistory.
 */
package com.pritara.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.pritara.Activities.AfterNotificationActivity;
import com.pritara.Activities.AfterNotificationDetailsActivity;
import com.pritara.HelperClasses.GroupList;
import com.pritara.R;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context c;
    /**
     * Holds GroupList and NativeExpressAdView elements together; this adapter keeps the caller's
     * list reference, so changes the caller makes show up here.
     */
    private List<Object> grp_list;
    /**
     * Receives a setGroupHistory call each time a row is tapped.
     */
    private AfterNotificationActivity activity;

    // A menu item view type.
    public static final int MENU_ITEM_VIEW_TYPE = 0;

    // The Native Express ad view type.
    public static final int AD_VIEW_TYPE = 1;

    public GroupListAdapter(AfterNotificationActivity nal, Context mCon, List<Object> mListData) {
        super();

        activity = nal;
        c = mCon;
        grp_list = mListData;
    }


    @Override
    public int getItemCount() {

        // Counts ad entries too, since they occupy positions in the same list as the rows.
        return grp_list.size();
    }

    /**
     * The type depends only on the index: positions 0 to 9 are rows, 10 is an ad, 11 to 19 are
     * rows, and 20 is an ad. An element that doesn't match its position's type makes the cast in
     * onBindViewHolder fail.
     */
    @Override
    public int getItemViewType(int position) {
        // Every tenth position (except the first) shows an ad
        return (position > 0 && position % 10 == 0) ? AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any unknown view type falls through to the row layout via default.
        switch (viewType) {
            case AD_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.design_native_express_ad_view, parent, false);
                viewHolder = new NativeExpressViewHolder(view);
                break;
            case MENU_ITEM_VIEW_TYPE:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deisgn_after_notification_list_activity, parent, false);
                viewHolder = new GroupListViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type with the same position rule that chose the holder's class in
        // onCreateViewHolder, so the casts below line up.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            default:
                GroupListViewHolder grpListHolder = (GroupListViewHolder) holder;

                // Throws ClassCastException if a non-ad position holds anything other than a
                // GroupList.
                final GroupList gl = (GroupList) grp_list.get(position);


                grpListHolder.tvName.setText(gl.getGrpTitle());
                grpListHolder.tvDesc.setText(gl.getGrpCat());
                // Picasso loads the image asynchronously and shows the logo drawable if the load
                // fails.
                Picasso.with(c).load(gl.getImgUrl()).error(R.drawable.logo).into(grpListHolder.ivPic);


                // A new listener is set on every bind, so a recycled holder always opens the group
                // it currently shows, captured through the final gl.
                grpListHolder.rlMainData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String grp_id = gl.getGrpId();
                            String grp_title = gl.getGrpTitle();
                            String grp_img = gl.getImgUrl();
                            String grp_join_url = gl.getJoinUrl();

                            Intent i = new Intent(c, AfterNotificationDetailsActivity.class);
                            i.putExtra("grp_id", grp_id);
                            i.putExtra("grp_title", grp_title);
                            i.putExtra("grp_img", grp_img);
                            i.putExtra("grp_join_url", grp_join_url);
                            // c is a plain Context that may not be an Activity, and starting an
                            // activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(i);

                           // Runs only after startActivity returns normally; any exception in the
                           // block skips this call and is only logged.
                           activity.setGroupHistory(grp_id);

                        } catch (Exception e) {
                            Log.v("mye", "lvNotificationData :: onItemClick :: AFTER NOTIFICATION ACTIVITY = " + e.toString());
                        }
                    }
                });
                break;
            case AD_VIEW_TYPE:
                NativeExpressViewHolder nativeExpressHolder = (NativeExpressViewHolder) holder;
                NativeExpressAdView adView = (NativeExpressAdView) grp_list.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // Clears whatever ad the recycled card held before the new one is attached.
                adCardView.removeAllViews();
                // A view can have only one parent, so the ad is detached from the card it was last
                // shown in; without this, addView throws IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
                break;


        }
    }

    /**
     * The {@link NativeExpressViewHolder} class is used to display Native Express ads in a
     * {@link RecyclerView}.
     */
    public class NativeExpressViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds a row's views, looked up once when the holder is created instead of on every bind.
     */
    public class GroupListViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDesc;
        public ImageView ivPic;
        public RelativeLayout rlMainData;

        public GroupListViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvNotifTitle);
            tvDesc = (TextView) v.findViewById(R.id.tvNotifDesc);
            ivPic = (ImageView) v.findViewById(R.id.ivNotifImg);
            rlMainData = (RelativeLayout)v.findViewById(R.id.rlMainData_design_after_notif_list);
        }
    }


}
