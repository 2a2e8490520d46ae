/*
 * Shows the channels of one category in a three-column grid and starts the player for a tapped
 * channel. onCreate builds the grid and reads the category id from the launching intent, and
 * onStart reloads the list each time the screen becomes visible. The adapter and view holder read
 * the shared channelList field directly, so whichever list loadChannels last put there is what the
 * grid shows. Category -5 is filled from stored records instead of the server channel list. A tap
 * passes the category, the channel id and the grid position on to PlayerActivity.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;

public class ChannelsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private List<Channel> channelList;
    private int categoryId;

    /**
     * Sends the channel id together with its grid position, so the player receives the category
     * and where the channel sat in this grid.
     */
    private void openPlayer(int position, int channelId){
        Intent intent = new Intent(ChannelsActivity.this, PlayerActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("CHANNEL_POS", position);
        startActivity(intent);
    }

    private void loadChannels(int categoryId) {
        // category -5 is built from the stored records of type 1 instead of a channel list
        if (categoryId == -5) {
            // Cleared synchronously before the request, so repeated onStart calls refill the list
            // instead of appending the same records again.
            channelList.clear();
            ContentManager.getInstance().getCategoryRecords(1, new ContentManager.RecordsCallback() {
                @Override
                public void onError(Exception e) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onRecords(List<Favorite> channels) {
                    for (Favorite i : channels) {
                        // Each record becomes a Channel flagged true, with fixed -1 and 0 in the
                        // two numeric slots that the record does not supply.
                        channelList.add(new Channel(i.itemId, i.title, i.image, -1,  i.streamUrl, 0, true));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            ContentManager.getInstance().getChannelsByCategory(categoryId, new ContentManager.ChannelCallback() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onChannels(List<Channel> channels) {
                    // Swaps the field to the returned list rather than copying into it. This works
                    // because the adapter reads channelList on every call instead of keeping its
                    // own reference.
                    channelList = channels;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        recyclerView = (RecyclerView) findViewById(R.id.rv_channels);
        adapter = new ChannelAdapter();
        channelList = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // A missing extra falls back to 0, which takes the server-list branch in loadChannels.
        categoryId = getIntent().getIntExtra("PARENT_CATEGORY", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the grid whenever the user comes back
        // from the player.
        loadChannels(categoryId);
    }

    class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            v = inflater.inflate(R.layout.nchannels_activity_channels_list_item, parent, false);

            return new ChannelViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return channelList.size();
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView image;
        private TextView nameText;
        private LinearLayout holder;
        /**
         * Index from the most recent bind; onClick uses it to look the channel up in channelList.
         */
        private int position;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            holder = (LinearLayout) itemView.findViewById(R.id.holder);
            image = (RoundedImageView) itemView.findViewById(R.id.img_item);
            nameText = (TextView) itemView.findViewById(R.id.txt_item_name);

            holder.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            Channel model = channelList.get(position);

            nameText.setText(model.title);

            if (model.image != null && model.image.length() > 0) {
                Picasso.get().load(model.image).into(image);
            } else {
                // Resource 0 clears the image, so a recycled cell never keeps the previous
                // channel's picture when this channel has none.
                image.setImageResource(0);
            }
        }

        @Override
        public void onClick(View v) {
            openPlayer(position, channelList.get(position).id);
        }
    }
}
