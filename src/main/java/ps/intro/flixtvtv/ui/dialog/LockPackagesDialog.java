/*
 * Lets the user mark content packages as locked. It fetches the package list from ContentManager
 * and shows one row with a checkbox per package. The ids of checked packages are kept as strings
 * in the shared-preferences set SP_VAR_LOCKED_PACKAGES_SET. Each checkbox change rewrites that set
 * at once, so the OK button saves nothing and only calls the OnConfirmListener. Tapping a row
 * toggles its checkbox, and binding a row reads the set to show the current state.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.model.Category;

public class LockPackagesDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private List<Category> packages;
    private PackageAdapter adapter;

    /**
     * Called from the OK button, so it must be set before the user confirms.
     */
    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_lock_packages, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_categories);

        // Starts empty so the adapter reports zero rows until the package callback replaces this
        // list.
        packages = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);

        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onPackages(List<Category> packages) {
                // Swaps in the received list reference rather than copying it, then redraws every
                // row from the new data.
                LockPackagesDialog.this.packages = packages;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {

            }
        }, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                });
        builder.setTitle(R.string.txt_lock_packages);
        return builder.create();
    }

    /**
     * Inner (non-static), so it reads the dialog's current packages field on every count and bind.
     */
    class PackageAdapter extends RecyclerView.Adapter<PackageHolder> {

        @Override
        public int getItemCount() {
            return packages.size();
        }

        @Override
        public void onBindViewHolder(PackageHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.lock_packages_list_item, parent, false);
            return new PackageHolder(view);
        }
    }

    private class PackageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout container;
        private TextView packageName;
        private CheckBox lockedCheckBox;

        /**
         * Adapter index of the package this holder shows. It is set in bind and read by the
         * checkbox listener.
         */
        private int position;

        public PackageHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.holder);
            packageName = (TextView) itemView.findViewById(R.id.txt_package_name);
            lockedCheckBox = (CheckBox) itemView.findViewById(R.id.cbx_locked);

            lockedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // work on a copy, the set returned by the preferences must not be modified
                    Set<String> lockedPackages = new HashSet<>(AppHelper.getPrefs(getContext()).
                            getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>()));
                    if (b) {
                        // Ids are stored as decimal strings, so id 12 becomes "12". Adding an id
                        // that is already present leaves the set unchanged.
                        lockedPackages.add(packages.get(position).id + "");
                    } else {
                        lockedPackages.remove(packages.get(position).id + "");
                    }
                    AppHelper.getPrefs(getContext()).edit().putStringSet("SP_VAR_LOCKED_PACKAGES_SET", lockedPackages)
                            .apply();
                }
            });

            container.setOnClickListener(this);
        }

        /**
         * Compares each stored string to the decimal form of the id, so it returns true exactly
         * when the set contains that id. An absent preference yields the empty default and false.
         */
        private boolean isLocked(int packageId) {
            Set<String> lockedPackages = AppHelper.getPrefs(getContext()).
                    getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>());
            for (String pack : lockedPackages) {
                if (pack.equals(String.valueOf(packageId))) {
                    return true;
                }
            }
            return false;
        }

        public void bind(int position) {
            // Position must be updated before setChecked, because setChecked fires the change
            // listener when the state flips and that listener uses this position. The write it
            // triggers puts back the membership just read, so the preferences end up unchanged.
            this.position = position;
            lockedCheckBox.setChecked(isLocked(packages.get(position).id));
            packageName.setText(packages.get(position).name);
        }

        @Override
        public void onClick(View view) {
            // Toggling the checkbox fires its change listener, so a row tap is saved through the
            // same path as a direct checkbox tap.
            if (view == container) {
                lockedCheckBox.setChecked(!lockedCheckBox.isChecked());
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
