/*
 * Plays an intro video, then activates the app with a code against the server and moves to
 * MasterActivity on success. onStart posts playIntro. The intro can end on its own or be skipped
 * with the skip button, a tap, or the centre or back key. Either way the code field appears and,
 * if remember me was on at creation, activate runs at once with the stored code. activate saves
 * the code and posts the request through ApiClient. handleResponse then stores the returned
 * account and app settings in preferences and decides by status whether to open MasterActivity or
 * show the error. The remember-me switch writes its preference immediately, but the rememberMe
 * field keeps the value read in onCreate.
 */
package ps.intro.flixtvtv.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

import ps.intro.flixtv.ApiClient;
import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText codeInput;
    private Switch rememberSwitch;
    private ProgressBar progressBar;
    private Button activateButton, skipButton;
    private RelativeLayout introLayout;
    private VideoView introVideo;
    private ImageView introImage;
    /**
     * introActive starts true and is cleared when the video completes or is skipped; onKeyUp
     * checks it before taking over the keys.
     */
    private Boolean rememberMe = false, introActive = true;

    private void showError(String msg){
        AppHelper.showAlert(LoginActivity.this, getResources().getString(R.string.txt_error), msg);
    }

    private void handleResponse(JSONObject res){
        try {
            // Every get call throws JSONException on a missing key, and the catch at the end
            // ignores it. A response missing any field therefore leaves the later preferences
            // unwritten, and the screen neither navigates nor shows an error.
            int status = res.getInt("status");
            String message = "" + res.getString("message");
            // All nine values are saved before the status is checked, so they are written even
            // when the code is rejected.
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_ACTIVATION_USERNAME", res.getString("username")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_ACTIVATION_PASSWORD", res.getString("password")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", res.getString("expire")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE_ID", res.getString("code_id")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_APP_UPDATE_URL", res.getString("update_url")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_APP_APK_URL", res.getString("apk_page")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_FORCE_UPDATE_CONTENT", res.getString("force_update")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_VIDEO_HOST", res.getString("host")).apply();
            AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_USER_AGENT", res.getString("user_agent")).apply();

            // Status 100 shows the server message joined to the stored expiry date: a message
            // Activated gives Activated., a new line, the expires-on text and then the date.
            // Status 101 goes straight on. Any other status blanks the saved code so remember me
            // will not resend it, and the user stays on this screen.
            if(status == 100){
                String expireDate = getResources().getString(R.string.txt_your_account_expires_on);
                AppHelper.showAlert(LoginActivity.this, getResources().getString(R.string.txt_congratulations), message + ".\n" + expireDate + AppHelper.getPrefs(LoginActivity.this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));
            }
            else if(status == 101){
                // it's ok, pass
            }
            else{
                AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE", "").apply();
                showError(message);
                return;
            }

            openMasterActivity();
        } catch (Exception ignored) {

        }
    }

    private void playIntro(){
        introActive = true;
        // Posting to a Handler created on the main thread defers this setup until onStart has
        // returned, and runs it on the thread that owns the views.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                introLayout.setVisibility(View.VISIBLE);
                introImage.setVisibility(View.GONE);
                introVideo.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                introVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Same steps as a skip: clearing introActive returns the centre and back
                        // keys to normal handling.
                        codeInput.setVisibility(View.VISIBLE);
                        introLayout.setVisibility(View.GONE);
                        introActive = false;
                        if(rememberMe)
                            activate();
                    }
                });

                // raw resource id of the intro video
                String videoPath = "android.resource://" + getPackageName() + "/2131492864";
                Uri uri = Uri.parse(videoPath);
                introVideo.setVideoURI(uri);
                introVideo.start();
            }
        });
    }

    private void activate(){
        String code = codeInput.getText().toString().trim();
        // With an empty field and remember me on, the code saved by the last attempt is used. A
        // rejected code was blanked in handleResponse, so in that case this falls through to the
        // prompt below.
        if(code.length() == 0 && rememberMe){
            code = AppHelper.getPrefs(LoginActivity.this).getString("SP_VAR_ACTIVATION_CODE", "");
        }
        if(code.length() == 0){
            showError(getResources().getString(R.string.txt_enter_activation_code_please));
            return;
        }

        activateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Saved before the request so remember me can reuse it later; the request body built below
        // carries only the mode and the remember flag.
        AppHelper.getPrefs(LoginActivity.this).edit().putString("SP_VAR_ACTIVATION_CODE", code).apply();

        JSONObject params = new JSONObject();
        try {
            params.put("mode", "active");
            // Sent as the string true or false, read from the preference, so it reflects the
            // switch even after onCreate.
            params.put("remember_me", "" + AppHelper.getPrefs(LoginActivity.this).getBoolean("SP_VAR_REMEMBER_ME", false));
        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            activateButton.setVisibility(View.VISIBLE);
        }

        ApiClient.getInstance().postForObject(params, new ApiClient.ApiCallback2() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                // The button and spinner are restored on both outcomes so the user can try again.
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                Log.e("ERROR", "" + error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.txt_activation_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onObjectReceived(JSONObject object) {
                Log.e("RES", "status " + object.optInt("status"));
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                handleResponse(object);
            }
        });
    }

    private void openMasterActivity(){
        Intent i = new Intent(this, MasterActivity.class);
        startActivity(i);
        // finish removes the login screen, so going back from MasterActivity does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activate:
                activate();
                break;
            // The skip button and a tap on the intro share one path with the key handler: stop the
            // video, show the code field, and activate at once when remember me is on.
            case R.id.btn_skip:
            case R.id.intro:
                codeInput.setVisibility(View.VISIBLE);
                introVideo.stopPlayback();
                introLayout.setVisibility(View.GONE);
                introActive = false;
                if(rememberMe)
                    activate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        codeInput = (EditText) findViewById(R.id.txt_code);
        rememberSwitch = (Switch) findViewById(R.id.switch_remember_me);
        progressBar = (ProgressBar) findViewById(R.id.pbar_login);
        skipButton = (Button) findViewById(R.id.btn_skip);
        activateButton = (Button) findViewById(R.id.btn_activate);
        introLayout = (RelativeLayout) findViewById(R.id.intro);
        introVideo = (VideoView) findViewById(R.id.vid_intro);
        introImage = (ImageView) findViewById(R.id.img_intro);

        introLayout.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        rememberMe = AppHelper.getPrefs(LoginActivity.this).getBoolean("SP_VAR_REMEMBER_ME", false);
        rememberSwitch.setChecked(rememberMe);
        activateButton.setOnClickListener(LoginActivity.this);
        rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored immediately, so it applies to the next launch and to the remember_me
                // value that activate sends.
                AppHelper.getPrefs(LoginActivity.this).edit().putBoolean("SP_VAR_REMEMBER_ME", b).apply();
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen shows and replays the intro.
        playIntro();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The centre and back keys skip the intro while introActive holds. Returning true consumes
        // the key, so back does not close the activity then.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK) && introActive) {
            codeInput.setVisibility(View.VISIBLE);
            introVideo.stopPlayback();
            introLayout.setVisibility(View.GONE);
            introActive = false;
            if(rememberMe)
                activate();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
