/*
 * Shows a list of moods in a five-column vertical grid inside the given view, which must be a
 * RecyclerView. Each cell loads its mood's image file with Picasso and reports taps to the
 * MoodActionListener. The caller's list is assigned to the adapter as is. Changes made to it later
 * are not signalled to the grid.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.ui.ItemViewHolder;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public final class MoodGridController {

    public final View rootView;
    private final RecyclerView recyclerView;

    public MoodGridController(final Activity activity, View rootView, MoodActionListener moodActionListener, ArrayList moods) {
        this.rootView = rootView;
        // A view that is not a RecyclerView makes this cast throw ClassCastException.
        recyclerView = (RecyclerView) rootView;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false));

        MoodAdapter adapter = new MoodAdapter(activity, moodActionListener);
        // Must be non-null before the adapter is attached, since getItemCount reads its size.
        adapter.moods = moods;

        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
    }

    /**
     * Every created holder is a generic ItemViewHolder whose content is a MoodItemHolder.
     * onBindViewHolder unwraps it the same way.
     */
    private final class MoodAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private final LayoutInflater inflater;
        ArrayList<Mood> moods;
        private final MoodActionListener moodListener;


        public MoodAdapter(Activity activity, MoodActionListener moodListener) {
            this.activity = activity;
            this.moodListener = moodListener;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MoodItemHolder holder = new MoodItemHolder(activity, inflater.inflate(R.layout.flight_sharing_mood_item,
                    parent, false), moodListener);
            // The skin is applied once per inflated cell, not on every bind.
            SkinManager.getInstance(activity).applySkin(activity, holder.itemView);
            return new ItemViewHolder(holder.itemView, holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MoodItemHolder itemHolder = (MoodItemHolder) viewHolder.content;
            itemHolder.bindMood(moods.get(position));
        }

        @Override
        public int getItemCount() {
            return moods.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        private final class MoodItemHolder extends SeparatorHolder implements View.OnClickListener {

            private MoodActionListener l;
            private Mood mood;

            public MoodItemHolder(Activity activity, View itemView, MoodActionListener moodListener) {
                super(activity, itemView);
                l = moodListener;
                itemView.setOnClickListener(this);
            }

            /**
             * Stores the mood so a later tap reports the one currently shown in this recycled
             * cell.
             */
            public final void bindMood(Mood mood) {
                this.mood = mood;

                // The image side is the button height minus the stroke on both sides. For example,
                // 60 minus 2 × 3 gives 54 px, so the picture fits inside the border.
                int resize = (int) (activity.getResources().getDimension(R.dimen.flight_sharing_mood_button_height) -
                        activity.getResources().getDimension(R.dimen.flight_sharing_mood_stroke) * 2);


                ImageView iv = (ImageView) itemView.findViewById(R.id.mood_picture);
                File file = new File(mood.getFilePath());
                Picasso.with(iv.getContext()).load(file).resize(resize, resize).noPlaceholder().into(iv);


            }

            /**
             * The whole cell is clickable and passes the last bound mood.
             */
            @Override
            public void onClick(View v) {
                l.onMoodAction(mood);
            }
        }
    }


}
