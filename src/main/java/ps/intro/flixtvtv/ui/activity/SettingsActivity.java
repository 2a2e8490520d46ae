/*
 * Builds a settings screen that shows the device MAC, the stored activation code and the
 * subscription expiry date, then lists four actions in a three-column grid: lock packages, reset,
 * refresh packages and toggle autorun. initViews fills the shared menuItems list with anonymous
 * MenuEntry subclasses, each carrying a title, an icon and an execute() action. MenuAdapter draws
 * one MenuHolder per list index, and a tap on a holder calls execute() on the entry at that index.
 * Most actions first open a dialog and act only from its callback, writing to SharedPreferences,
 * the local database or ContentManager.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;
import ps.intro.flixtvtv.data.ContentManager;
import ps.intro.flixtvtv.data.DatabaseHelper;
import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.ui.dialog.LockPackagesDialog;
import ps.intro.flixtvtv.ui.dialog.PasswordDialog;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Shared by MenuAdapter and MenuHolder; a holder's stored position is an index into this list,
     * so the list has to be filled before the adapter is attached to the RecyclerView.
     */
    private List<MenuEntry> menuItems;
    private TextView macText;
    private RecyclerView menuRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private MenuAdapter adapter;
    private TextView codeText, expireText;
    /**
     * Must run after setContentView, because every findViewById here would otherwise return null
     * and the following setText calls would throw.
     */
    private void initViews(){
        macText = (TextView) findViewById(R.id.txt_mac);
        codeText = (TextView) findViewById(R.id.txt_code);
        // A missing preference falls back to an empty string, so the label then reads just "Code:
        // "; the expiry label below behaves the same way.
        codeText.setText("Code: " + AppHelper.getPrefs(this).getString("SP_VAR_ACTIVATION_CODE", ""));
        macText.setText("MAC: " + AppHelper.getMacFor(this));

        expireText = (TextView) findViewById(R.id.txt_expire_date);
        expireText.setText("Expires on: " + AppHelper.getPrefs(this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));

        menuItems = new ArrayList<>();
        MenuEntry lockPackages = new MenuEntry(){

            @Override
            public void execute() {
                PasswordDialog passwordDialog;
                // No password stored yet: ask for a new one (mode 3), otherwise verify it (mode 0)
                if(AppHelper.getPrefs(SettingsActivity.this).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "").length() == 0){
                    passwordDialog = new PasswordDialog();
                    Bundle b = new Bundle();
                    b.putInt("MODE", 3);
                    passwordDialog.setArguments(b);
                    passwordDialog.setCallback(new PasswordDialog.OnPasswordResultListener() {
                        @Override
                        public void onResult(boolean value) {
                            if(value){
                                // A true result opens the package-lock dialog; its confirm
                                // listener is empty, so nothing else runs here after confirmation.
                                LockPackagesDialog lockDialog = new LockPackagesDialog();
                                lockDialog.setListener(new LockPackagesDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(){

                                    }
                                });
                                lockDialog.show(SettingsActivity.this.getSupportFragmentManager(), "lock_packages");
                            }else{
                                Toast.makeText(SettingsActivity.this.getApplicationContext(), "Invalid password, add more than 4 characters", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }else{
                    passwordDialog = new PasswordDialog();
                    Bundle b = new Bundle();
                    b.putInt("MODE", 0);
                    passwordDialog.setArguments(b);
                    passwordDialog.setCallback(new PasswordDialog.OnPasswordResultListener() {
                        @Override
                        public void onResult(boolean value) {
                            if(value){
                                LockPackagesDialog lockDialog = new LockPackagesDialog();
                                lockDialog.setListener(new LockPackagesDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(){

                                    }
                                });
                                lockDialog.show(SettingsActivity.this.getSupportFragmentManager(), "lock_packages");
                            }else{
                                Toast.makeText(SettingsActivity.this.getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
                            }
                        }

                    });
                }

                // Both branches assign passwordDialog, so this single show call covers both the
                // set-password and the verify-password path.
                passwordDialog.show(SettingsActivity.this.getSupportFragmentManager(), "password_fragment");
            }
        };
        // The adapter never reads order; grid position comes only from the order of the add calls
        // below.
        lockPackages.order = 0;
        lockPackages.title = SettingsActivity.this.getResources().getString(R.string.txt_lock_packages);
        lockPackages.iconRes = R.drawable.ic_lock_outline_black_24dp;

        MenuEntry reset = new MenuEntry() {
            @Override
            public void execute() {
                AppHelper.showConfirmDialog(SettingsActivity.this, SettingsActivity.this.getResources().getString(R.string.txt_are_you_sure), SettingsActivity.this.getResources().getString(R.string.txt_reset_desc), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the whole preferences file also removes the activation code,
                        // the lock password and the autorun flag, not just cached content.
                        AppHelper.getPrefs(SettingsActivity.this).edit().clear().apply();
                        // The local categories and channels are removed too, so the app holds no
                        // package data when it returns to login.
                        DatabaseHelper dh = new DatabaseHelper(SettingsActivity.this);
                        dh.deleteCategories();
                        dh.deleteChannels();
                        // LoginActivity starts first and then this activity finishes, so Back from
                        // login does not come back to a settings screen whose data has just been
                        // wiped.
                        SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                        SettingsActivity.this.finish();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        };
        reset.order = 1;
        reset.title = getResources().getString(R.string.txt_reset);
        reset.iconRes = R.drawable.ic_autorenew_black_24dp;

        MenuEntry autorun = new MenuEntry() {
            @Override
            public void execute() {
               // v is read once, when the entry is tapped, and is final so the dialog callback can
               // use it; the confirm button then stores !v.
               final boolean v = AppHelper.getPrefs(SettingsActivity.this).getBoolean("SP_VAR_AUTORUN_ON_BOOT", false);
                // The dialog text describes the change about to happen: if v is false, it shows
                // the enable text and confirming stores true; if v is true, it shows the disable
                // text and confirming stores false.
                String d = (!v) ? getResources().getString(R.string.txt_enable_autorun_desc) : getResources().getString(R.string.txt_disable_autorun_desc);
                AppHelper.showConfirmDialog(SettingsActivity.this, SettingsActivity.this.getResources().getString(R.string.txt_are_you_sure), d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(v){
                            AppHelper.getPrefs(SettingsActivity.this).edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", false).apply();
                        }else{
                            AppHelper.getPrefs(SettingsActivity.this).edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", true).apply();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }
        };
        autorun.order = 2;
        autorun.title = getResources().getString(R.string.txt_autorun_application);
        autorun.iconRes = R.drawable.ic_auto_flash;

        MenuEntry refresh = new MenuEntry() {
            @Override
            public void execute() {
                // Cancelling through the negative button does nothing, so the local data is
                // deleted only after the user confirms.
                AppHelper.showConfirmDialog(SettingsActivity.this, getResources().getString(R.string.txt_refresh_packages), getResources().getString(R.string.txt_refresh_packages_desc), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(SettingsActivity.this, R.string.txt_updating_packages, Toast.LENGTH_SHORT).show();
                        DatabaseHelper db = new DatabaseHelper(SettingsActivity.this);
                        // Categories and channels are deleted before the fetch starts, so if the
                        // request fails the local tables stay empty until a later refresh
                        // succeeds.
                        db.deleteCategories();
                        db.deleteChannels();


                       // Both callbacks only show a toast; the returned categories are not used
                       // here. The meaning of the true argument is defined inside ContentManager.
                       ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
                           @Override
                           public void onPackages(List<Category> cats) {
                               Toast.makeText(SettingsActivity.this, R.string.txt_packages_updated_successfully, Toast.LENGTH_SHORT).show();
                           }

                           @Override
                           public void onError(Exception e) {
                               Toast.makeText(SettingsActivity.this, R.string.txt_packages_updated_failed, Toast.LENGTH_SHORT).show();
                           }
                       }, true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


            }
        };
        refresh.order = 3;
        refresh.title = getResources().getString(R.string.txt_refresh_packages);
        refresh.iconRes = R.drawable.ic_autorenew_black_24dp;
        // Insertion order sets the grid order: lock packages, reset, refresh, then autorun. So
        // refresh (order 3) shows third and autorun (order 2) shows fourth.
        menuItems.add(lockPackages);
        menuItems.add(reset);
        menuItems.add(refresh);
        menuItems.add(autorun);
        menuRecycler = (RecyclerView) findViewById(R.id.rv_menu);
        // With 3 columns and 4 entries, the grid has a full first row and a second row holding
        // only the autorun entry.
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new MenuAdapter();
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(adapter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's home/up button closes this activity rather than going to a parent
            // activity; any other item goes to the default handling.
            case android.R.id.home:{
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    /**
     * Recycled holders are rebound with a new index, so the position field always follows the
     * latest bind call, and a click runs whichever entry is currently shown.
     */
    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout container;
        private ImageView icon;
        private TextView titleText;
        private int position;
        public MenuHolder(View v){
            super(v);
            container = (LinearLayout) v.findViewById(R.id.holder);
            icon = (ImageView) v.findViewById(R.id.img_item);
            titleText = (TextView) v.findViewById(R.id.txt_title);
            // Only the LinearLayout with id holder receives taps; a tap on the icon or title
            // counts only where that view lies inside the container.
            container.setOnClickListener(this);
        }
        public void bind(int index){
            position = index;
            // iconRes is a drawable resource id and title is a string already resolved from
            // resources in initViews.
            icon.setImageResource(menuItems.get(index).iconRes);
            titleText.setText(menuItems.get(index).title);
        }
        @Override
        public void onClick(View v) {
            menuItems.get(position).execute();
        }
    }
    class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {


        @Override
        public int getItemCount() {
            // The item count is logged each time RecyclerView asks for it, which can happen often
            // during layout.
            Log.i("Items Count: ", "" + menuItems.size());
            return menuItems.size();
        }

        @Override
        public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because RecyclerView adds the item view to the parent itself;
            // the parent is passed only so the item's layout params resolve.
            View itemView = inflater.inflate(R.layout.main_menu_item, parent, false);
            return new MenuHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, int position) {
            holder.bind(position);
        }


    }
    /**
     * Base type for the grid actions; subclasses supply execute() as anonymous classes inside
     * initViews, and their fields are assigned directly after construction.
     */
    abstract class MenuEntry{
        public String title;
        public int iconRes;
        public int order;
        public abstract void execute();
    }

}
