/*
 * Shows a list of Session tracks in a dialog and reports the one the user taps. The caller passes
 * the list with setTracks and the title in the TITLE argument. Each row shows the track name, with
 * a check mark on active tracks. Tapping a row calls the listener with its position and track and
 * closes the dialog, while Cancel closes it without a call.
 */
package ps.intro.flixtvtv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ps.intro.flixtv.R;
import ps.intro.flixtvtv.model.Session;

public class TracksDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    /**
     * Must be set with setTracks before the dialog is shown, because getItemCount reads its size
     * as soon as the list is laid out.
     */
    private List<Session> tracks;

    /**
     * Optional: when it is null, a tap only closes the dialog.
     */
    private OnTrackSelectedListener listener;

    /**
     * Keeps the caller's list as given, so later changes the caller makes show up on the next
     * bind.
     */
    public void setTracks(List<Session> tracks) {
        this.tracks = tracks;
    }

    public void setListener(OnTrackSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_tracks, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tracks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TrackAdapter();
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        return builder.setView(view)
                .setTitle(getArguments().getString("TITLE"))
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        }).create();
    }

    class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_tracks, parent, false);
            return new TrackHolder(view);
        }
    }

    class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout container;
        private TextView nameView;
        private ImageView checkedView;

        /**
         * Adapter index of the bound track, set in bind and used on click.
         */
        private int position;

        public TrackHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.holder);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            checkedView = (ImageView) itemView.findViewById(R.id.img_checked);

            container.setOnClickListener(this);
        }

        public void bind(int position){
            this.position = position;
            Session track = tracks.get(position);
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null.
            nameView.setText(track.name + "");
            // Resource id 0 sets no drawable, so inactive rows show no check mark.
            checkedView.setImageResource(track.active ? R.drawable.ic_check_black_24dp : 0);
        }

        @Override
        public void onClick(View view) {
            if (listener != null){
                listener.onTrackSelected(position, tracks.get(position));
            }
            // Dismisses whether or not a listener is set, so every tap closes the dialog.
            TracksDialog.this.dismiss();
        }
    }

    public interface OnTrackSelectedListener{
        void onTrackSelected(int position, Session track);
    }
}
