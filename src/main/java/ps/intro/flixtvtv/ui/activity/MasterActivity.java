/*
 * Main menu screen. It shows the stored activation code, the device MAC and the subscription
 * expiry date, and sends every tile click through one onClick switch. Content tiles open
 * LiveActivity with an ACTIVITY_MODE extra, and the settings tile opens SettingsActivity. The
 * settings-menu tiles open confirm or password dialogs, and the YouTube tile launches that app or
 * its website. Refresh and reset both delete local categories and channels through DatabaseHelper;
 * reset also wipes all preferences and hands over to LoginActivity. Focus changes on the three
 * settings-menu tiles show or hide each tile's label.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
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

public class MasterActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView codeText;
    private TextView macText;
    private TextView expireDateText;

    private FrameLayout exitItem;
    private LinearLayout iptvItem;
    private LinearLayout moviesItem;
    private LinearLayout seriesItem;
    private LinearLayout youtubeItem;
    private LinearLayout kidsItem;
    private List<Object> items;

    private LinearLayout refreshItem;
    private LinearLayout resetItem;
    private LinearLayout packagesLockItem;

    /**
     * Asks the user to install an app. On confirm it opens the store listing through the market:
     * URI, and if no activity handles that scheme it opens the same listing as an https web page.
     * The negative button's handler is empty, so cancelling only dismisses the dialog. The only
     * caller in this class is the YouTube branch of onClick.
     */
    private void showInstallDialog(String message) {
        AppHelper.showConfirmDialog(this, getResources().getString(R.string.txt_install), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.netflix.mediaclient")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.netflix.mediaclient")));
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Confirms a package refresh. On confirm, the local categories and channels are deleted first,
     * and only then is ContentManager.getPackages started with true. Both callbacks only show a
     * toast, so this method writes nothing back itself.
     */
    private void showRefreshDialog() {
        AppHelper.showConfirmDialog(this, getResources().getString(R.string.txt_refresh_packages), getResources().getString(R.string.txt_refresh_packages_desc), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MasterActivity.this, R.string.txt_updating_packages, Toast.LENGTH_SHORT).show();
                DatabaseHelper helper = new DatabaseHelper(MasterActivity.this);
                helper.deleteCategories();
                helper.deleteChannels();
                ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
                    @Override
                    public void onPackages(List<Category> categories) {
                        Toast.makeText(MasterActivity.this, R.string.txt_packages_updated_successfully, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(MasterActivity.this, R.string.txt_packages_updated_failed, Toast.LENGTH_SHORT).show();
                    }
                }, true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void showResetDialog() {

        // Confirming wipes every preference, which includes the activation code, expiry date and
        // packages lock password that this class reads. The local tables are emptied after that,
        // and then the login screen opens.
        AppHelper.showConfirmDialog(this, getResources().getString(R.string.txt_are_you_sure), getResources().getString(R.string.txt_reset_desc), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //move user to login
                AppHelper.getPrefs(MasterActivity.this).edit().clear().apply();
                DatabaseHelper helper = new DatabaseHelper(MasterActivity.this);
                helper.deleteCategories();
                helper.deleteChannels();
                Intent intent = new Intent(MasterActivity.this, LoginActivity.class);
                startActivity(intent);
                // finish() takes this menu off the back stack, so pressing Back on the login
                // screen does not return to a menu whose data was just cleared.
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Shows a PasswordDialog whose MODE depends on the stored packages lock password: 0 when one
     * is stored and 3 when it is absent or empty. In both branches a valid result opens
     * LockPackagesDialog and an invalid one shows a long toast. The two branches differ only in
     * the mode and the toast text.
     */
    public void showPackagesLockDialog() {

        PasswordDialog passwordDialog;
        PasswordDialog.OnPasswordResultListener l;

        // A missing key returns the "" default, so a missing key and an empty stored value both
        // have length 0 and both take the else branch.
        if (!(AppHelper.getPrefs(this).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "").length() == 0)) {

            passwordDialog = new PasswordDialog();
            Bundle b = new Bundle();
            b.putInt("MODE", 0);
            passwordDialog.setArguments(b);
            l = new PasswordDialog.OnPasswordResultListener() {
                @Override
                public void onResult(boolean valid) {

                    if (valid) {
                        final LockPackagesDialog lockDialog = new LockPackagesDialog();

                        lockDialog.setListener(new LockPackagesDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });

                        lockDialog.show(MasterActivity.this.getSupportFragmentManager(), "lock_packages");
                    } else {
                        Toast.makeText(MasterActivity.this.getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
                    }
                }
            };

        } else {
            passwordDialog = new PasswordDialog();
            Bundle b = new Bundle();
            b.putInt("MODE", 3);

            passwordDialog.setArguments(b);
            l = new PasswordDialog.OnPasswordResultListener() {
                @Override
                public void onResult(boolean valid) {

                    if (valid) {
                        final LockPackagesDialog lockDialog = new LockPackagesDialog();

                        lockDialog.setListener(new LockPackagesDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });

                        lockDialog.show(MasterActivity.this.getSupportFragmentManager(), "lock_packages");
                    } else {
                        Toast.makeText(MasterActivity.this.getApplicationContext(), "Invalid password, add more than 4 characters", Toast.LENGTH_LONG).show();
                    }
                }
            };

        }

        // The listener is attached before show(), so whichever branch built it receives the
        // dialog's result.
        passwordDialog.setCallback(l);
        passwordDialog.show(getSupportFragmentManager(), "password_fragment");
    }

    /**
     * One dispatcher for every tile registered in onCreate. Branches that do not build an intent
     * return early: exit, the YouTube launch and the three settings dialogs. Only the LiveActivity
     * and SettingsActivity cases reach the shared startActivity at the end.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.item_exit:
                finish();
                return;

            // ACTIVITY_MODE selects LiveActivity's mode: 1 for live TV, 2 for movies, 3 for
            // series, 4 for music, 6 for the tile handled just after music and 7 for kids. No tile
            // here sends 5.
            case R.id.main_menu_item_iptv:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 1);
                break;
            case R.id.main_menu_item_movies:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 2);
                break;
            case R.id.main_menu_item_series:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 3);
                break;
            case R.id.menu_item_music:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 4);
                break;

            case R.id.menu_item_netflix:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 6);
                break;
            case R.id.menu_item_youtube:
                // getLaunchIntentForPackage gives null when the app is not installed. An
                // ActivityNotFoundException falls back to the website, and any other exception
                // shows the install dialog instead. The case returns so that the shared
                // startActivity below is skipped.
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                Intent launchYouTubeWebsiteIntent = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/"));
                try {
                    this.startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    this.startActivity(launchYouTubeWebsiteIntent);

                } catch (Exception e) {
                    showInstallDialog(getResources().getString(R.string.youtube_not_installed));
                }
                return;


            case R.id.main_menu_item_kids:
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 7);
                break;
            case R.id.nav_bar_item_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.settings_menu_reset:
                showResetDialog();
                return;
            case R.id.settings_menu_refresh:
                showRefreshDialog();
                return;
            case R.id.settings_menu_packages_lock:
                showPackagesLockDialog();
                return;
            // Unknown view ids start nothing, so the trailing startActivity is never reached with
            // a null intent.
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Fills the info labels from shared preferences and registers this activity as click listener
     * for every tile. Only the three settings-menu tiles also get the focus listener, because
     * onFocusChange expects a LinearLayout with its label at child index 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        macText = (TextView) findViewById(R.id.txt_mac);
        codeText = (TextView) findViewById(R.id.txt_code);
        // Each label is a fixed prefix plus the stored value. With no code saved, this label reads
        // just "Code: ".
        codeText.setText("Code: " + AppHelper.getPrefs(this).getString("SP_VAR_ACTIVATION_CODE", ""));
        macText.setText("MAC: " + AppHelper.getMacFor(this));
        expireDateText = (TextView) findViewById(R.id.txt_expire_date);
        expireDateText.setText("Expires on: " + AppHelper.getPrefs(this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));

        exitItem = (FrameLayout) findViewById(R.id.item_exit);
        iptvItem = (LinearLayout) findViewById(R.id.main_menu_item_iptv);
        moviesItem = (LinearLayout) findViewById(R.id.main_menu_item_movies);
        seriesItem = (LinearLayout) findViewById(R.id.main_menu_item_series);
        youtubeItem = (LinearLayout) findViewById(R.id.menu_item_youtube);
        kidsItem = (LinearLayout) findViewById(R.id.main_menu_item_kids);

        exitItem.setOnClickListener(this);
        iptvItem.setOnClickListener(this);
        moviesItem.setOnClickListener(this);
        seriesItem.setOnClickListener(this);
        kidsItem.setOnClickListener(this);

        items = new ArrayList<Object>();

        refreshItem = (LinearLayout) findViewById(R.id.settings_menu_refresh);
        resetItem = (LinearLayout) findViewById(R.id.settings_menu_reset);
        packagesLockItem = (LinearLayout) findViewById(R.id.settings_menu_packages_lock);


        refreshItem.setOnClickListener(this);
        resetItem.setOnClickListener(this);
        packagesLockItem.setOnClickListener(this);

        refreshItem.setOnFocusChangeListener(this);
        resetItem.setOnFocusChangeListener(this);
        packagesLockItem.setOnFocusChangeListener(this);
        youtubeItem.setOnClickListener(this);
        findViewById(R.id.menu_item_music).setOnClickListener(this);
        findViewById(R.id.menu_item_netflix).setOnClickListener(this);
        findViewById(R.id.nav_bar_item_settings).setOnClickListener(this);
    }

    /**
     * Shows the tile's second child while the tile has focus and hides it with GONE otherwise, so
     * the hidden label also takes no layout space. Any view registered here must be a LinearLayout
     * with at least two children, or the cast or the visibility call throws.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View label;
        if (hasFocus) {
            label = ((LinearLayout) v).getChildAt(1);
            label.setVisibility(View.VISIBLE);
        } else {
            label = ((LinearLayout) v).getChildAt(1);
            label.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
}
