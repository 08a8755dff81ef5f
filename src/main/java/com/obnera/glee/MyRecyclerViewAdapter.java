/*
 * Shows the songs of a playlist as cards, each with a title, a view count, a thumbnail and a
 * delete button. The adapter keeps the caller's list of YouTubeVideo items. onBindViewHolder wires
 * each card click to start BackgroundAudioService with the whole list and the chosen position. It
 * also wires the delete button to remove the song from YouTubeSqlDb and then from the list.
 * removeAt keeps the positions of the remaining rows current by notifying a range change. Clicks
 * on a row's item view go to one static MyClickListener, which is set through
 * setOnItemClickListener.
 */
package com.obnera.glee;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.ItemType;
import com.obnera.glee.model.YouTubeVideo;
import com.obnera.glee.youtube.BackgroundAudioService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView
        .Adapter<MyRecyclerViewAdapter
        .DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<YouTubeVideo> mDataset;
    /**
     * Static, so every adapter and holder shares whichever listener was set last.
     */
    private static MyClickListener myClickListener;

    /**
     * Looks up the row's views once for each inflated row and forwards clicks on the item view
     * itself to myClickListener.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View
            .OnClickListener {
        ImageView mThumb;
        TextView label;
        TextView viewCount;
        ImageButton deleteSong, play, pause;
        CardView cardView;


        public DataObjectHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            label = (TextView) itemView.findViewById(R.id.textView);
            viewCount = (TextView) itemView.findViewById(R.id.textView2);
            deleteSong = (ImageButton) itemView.findViewById(R.id.imageButton);
            mThumb = (ImageView) itemView.findViewById(R.id.playlistThumb);
            play = (ImageButton)itemView.findViewById(R.id.floatPlay);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("clickedeeee", "new");
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;

    }

    /**
     * Keeps the given list itself rather than a copy, so removals made here also change the
     * caller's list.
     */
    public MyRecyclerViewAdapter(ArrayList<YouTubeVideo> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        Log.d("view type", Integer.toString(viewType));

        Log.d("Context", parent.getContext().toString());

        // Every row uses the same layout, whatever viewType is.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_playlist_page, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        String title = mDataset.get(position).getTitle();
        // Titles over 43 characters are cut to their first 43; for example, a 60-character title
        // shows only characters 0 to 42.
        if (title.length() > 43) {
            title = title.substring(0, 43);
        }
        Log.d("Title url", title);
        holder.label.setText(title);
        holder.viewCount.setText(mDataset.get(position).getViewCount());
        // The position is captured at bind time; rows after a removal get fresh values only when
        // they are rebound, which removeAt's range notification forces.
        final int clickPosition = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Log.d("mDataset", mDataset.toString());
                String videoId = mDataset.get(clickPosition).getId();
                String title = mDataset.get(clickPosition).getTitle();

                Log.d("CardView", videoId);
                Intent serviceIntent = new Intent(context, BackgroundAudioService.class);
                serviceIntent.setAction("action_play");
                serviceIntent.putExtra("YT_MEDIA_TYPE", ItemType.YOUTUBE_MEDIA_TYPE_PLAYLIST);
                serviceIntent.putExtra("YT_PLAYLIST_VIDEO_POS", clickPosition);
                Log.d("pppp", mDataset.toString());
                // Passes the whole playlist together with the card's index, so the service gets
                // the list and where to start in it.
                serviceIntent.putExtra("YT_PLAYLIST", mDataset);
                YouTubeVideo video = new YouTubeVideo();
                video.setTitle(title);
                video.setId(videoId);
                serviceIntent.putExtra("ytVideo", video);
                context.startService(serviceIntent);
                // The database singleton is initialised with this context before the play state is
                // recorded as playing.
                YouTubeSqlDb.getInstance().init(context);
                YouTubeSqlDb.getInstance().setPlayState(true);
            }
        });
        Log.d("playlist-adapter", mDataset.get(position).getPlaylist().toString());
        // The playlist name and video id are captured now, so a later delete click removes this
        // row's song from that playlist in the database.
        final String playlistName = mDataset.get(position).getPlaylist().toString();
        final String videoId = mDataset.get(position).getId().toString();
        // Configures the shared ImageLoader with exact scaling and a 300 ms fade-in; the per-call
        // options further down add in-memory caching for this thumbnail.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        final Context context = holder.mThumb.getContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // Get singleton instance of ImageLoader
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Display options with in-memory caching
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();

        imageLoader.displayImage(mDataset.get(position).getThumbnailURL().toString(), holder.mThumb, options);
        final int deletePosition = position;
        holder.deleteSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Click", "Delete" + mDataset.get(deletePosition).getThumbnailURL().toString());
                YouTubeSqlDb.getInstance().init(context);
                YouTubeSqlDb.getInstance().removeSongFromPlaylist(videoId, playlistName);
                removeAt(deletePosition);
            }
        });

    }

    public void removeAt(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from position onward so that their captured positions shift down by
        // one; for example, with 5 items, removing position 1 leaves 4 and notifies the range (1,
        // 4).
        notifyItemRangeChanged(position, mDataset.size());
    }

    public void deleteItem(int index) {

        // Unlike removeAt, only the removal is notified, so rows after index keep the positions
        // captured at their last bind until they are rebound.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
