/*
 * Plays an intro video on every start, then activates the app with a code and opens MasterActivity
 * when the server accepts it. When the intro completes or is skipped by the skip button, a tap on
 * the intro, or the centre or back key, the code field is shown. If remember me was read as on at
 * creation, activate runs at once using the stored code. activate saves the code to preferences
 * and posts the request through ApiClient. handleResponse copies the returned account and app
 * fields into preferences and, by status, either moves on or clears the code and shows the error.
 * The switch writes its preference immediately, while the rememberMe field holds only the value
 * read in onCreate.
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

public class LoginActivityTV extends AppCompatActivity implements View.OnClickListener {
    private EditText codeInput;
    private Switch rememberSwitch;
    private ProgressBar progressBar;
    private Button activateButton, skipButton;
    private RelativeLayout introLayout;
    private VideoView introVideo;
    private ImageView introImage;
    /**
     * introActive is true from the start of each intro and is set false when it completes or is
     * skipped; onKeyUp depends on it.
     */
    private Boolean rememberMe = false, introActive = true;

    private void showError(String msg){
        AppHelper.showAlert(LoginActivityTV.this, getResources().getString(R.string.txt_error), msg);
    }

    private void handleResponse(JSONObject res){
        try {
            // Each get call throws JSONException when its key is absent, and the final catch
            // ignores it. A missing field therefore stops the remaining preferences from being
            // saved, and the screen neither navigates nor shows an error.
            int status = res.getInt("status");
            String message = "" + res.getString("message");
            // These nine writes happen before the status check, so a rejected code still
            // overwrites them.
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_ACTIVATION_USERNAME", res.getString("username")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_ACTIVATION_PASSWORD", res.getString("password")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", res.getString("expire")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_ACTIVATION_CODE_ID", res.getString("code_id")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_APP_UPDATE_URL", res.getString("update_url")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_APP_APK_URL", res.getString("apk_page")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_FORCE_UPDATE_CONTENT", res.getString("force_update")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_VIDEO_HOST", res.getString("host")).apply();
            AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_USER_AGENT", res.getString("user_agent")).apply();

            // With status 100 the alert text is the message, a period and new line, the expires-on
            // text, then the saved expiry date. Status 101 skips the alert. Any other status
            // blanks the saved code so the remember path cannot resend it, shows the message, and
            // stays here.
            if(status == 100){
                String expireDate = getResources().getString(R.string.txt_your_account_expires_on);
                AppHelper.showAlert(LoginActivityTV.this, getResources().getString(R.string.txt_congratulations), message + ".\n" + expireDate + AppHelper.getPrefs(LoginActivityTV.this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));
            }
            else if(status == 101){
                // it's ok, pass
            }
            else{
                AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_ACTIVATION_CODE", "").apply();
                showError(message);
                return;
            }

            openMasterActivity();
        } catch (Exception ignored) {

        }
    }

    private void playIntro(){
        introActive = true;
        // The Handler belongs to the main thread's looper, so the posted setup runs after onStart
        // returns and still on the thread that owns the views.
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
                        // Mirrors the skip path: clearing introActive stops the keys being
                        // intercepted.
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
        // An empty field with remember me on falls back to the last saved code. If the server
        // rejected that code it was blanked, so this reaches the prompt below.
        if(code.length() == 0 && rememberMe){
            code = AppHelper.getPrefs(LoginActivityTV.this).getString("SP_VAR_ACTIVATION_CODE", "");
        }
        if(code.length() == 0){
            showError(getResources().getString(R.string.txt_enter_activation_code_please));
            return;
        }

        activateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Saved before sending so a later remembered activation can reuse it; the request body
        // here carries only the mode and the remember flag.
        AppHelper.getPrefs(LoginActivityTV.this).edit().putString("SP_VAR_ACTIVATION_CODE", code).apply();

        JSONObject params = new JSONObject();
        try {
            params.put("mode", "active");
            // The flag is the preference value as the string true or false, so a switch change
            // after onCreate is reflected here.
            params.put("remember_me", "" + AppHelper.getPrefs(LoginActivityTV.this).getBoolean("SP_VAR_REMEMBER_ME", false));
        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            activateButton.setVisibility(View.VISIBLE);
        }

        ApiClient.getInstance().postForObject(params, new ApiClient.ApiCallback2() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                // Restoring the button and hiding the spinner on both outcomes lets the user try
                // again.
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                Log.e("ERROR", "" + error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail());
                Toast.makeText(LoginActivityTV.this, getResources().getString(R.string.txt_activation_failed), Toast.LENGTH_SHORT).show();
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
        // finish takes the login screen off the back stack, so back from MasterActivity does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activate:
                activate();
                break;
            // The skip button and a tap on the intro layout share this path: stop playback, reveal
            // the code field, and activate immediately when remember me is on.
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
        rememberMe = AppHelper.getPrefs(LoginActivityTV.this).getBoolean("SP_VAR_REMEMBER_ME", false);
        rememberSwitch.setChecked(rememberMe);
        activateButton.setOnClickListener(LoginActivityTV.this);
        rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Written immediately, so it affects the next launch and the remember_me value
                // sent by activate.
                AppHelper.getPrefs(LoginActivityTV.this).edit().putBoolean("SP_VAR_REMEMBER_ME", b).apply();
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
        // Called on every start, so the intro is shown and replays whenever the screen becomes
        // visible again.
        playIntro();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While introActive holds, the centre and back keys act as a skip. Returning true consumes
        // the key, so back does not leave the activity during that time.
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
