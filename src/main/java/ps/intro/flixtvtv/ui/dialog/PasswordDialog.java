/*
 * Asks for a lock password and either checks it against the one stored in preferences or stores a
 * new one, depending on the integer MODE argument. onCreateDialog reads the mode and sets the
 * title and hint for it. The OK button runs submit and passes its boolean to the callback. The
 * dialog itself only compares or saves, and the caller decides what follows a result.
 */
package ps.intro.flixtvtv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ps.intro.flixtv.AppHelper;
import ps.intro.flixtv.R;

public class PasswordDialog extends DialogFragment {
    private TextView hintView;
    private EditText passwordField;

    /**
     * Invoked from OK, so it must be set before the user confirms.
     */
    private OnPasswordResultListener callback;
    private int mode;

    private boolean checkPassword() {
        String password = passwordField.getText().toString().trim();
        // Input is trimmed first, so "  12 " counts as two characters and is rejected with a
        // toast.
        if (password.length() < 4){
            Toast.makeText(getContext(), R.string.txt_enter_valid_password, Toast.LENGTH_SHORT).show();
            return false;
        }else {
            // When no password has been saved yet, the default given here is the one compared
            // against.
            String lockPassword = AppHelper.getPrefs(getContext()).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "2255");
            return password.equals(lockPassword);
        }
    }


    // modes 0 and 1 verify the stored password, modes 2 and 3 store a new one
    private boolean submit(){
        switch (mode){
            case 0:
            case 1:
                return checkPassword();
            case 2:
            case 3:
                return savePassword();
            default:
                return false;
        }
    }

    private boolean savePassword() {
        String password = passwordField.getText().toString().trim();
        // Too-short input is rejected here without a toast, unlike in checkPassword, and nothing
        // is written. A new password therefore needs at least four characters after trimming.
        if (password.length() < 4){
            return false;
        }else {
            AppHelper.getPrefs(getContext()).edit().putString("SP_VAR_PACKAGES_LOCK_PASSWORD", password).apply();
            return true;
        }
    }

    public void setCallback(OnPasswordResultListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the MODE int from the arguments. An absent key reads as 0, which selects the first
        // verify mode.
        mode = getArguments().getInt("MODE");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_password, null);
        passwordField = (EditText) view.findViewById(R.id.txt_password);
        hintView = (TextView) view.findViewById(R.id.txt_hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(submit());
                    }
                });

        // Modes 1 and 2 share a title and differ only in the hint. An unknown mode leaves both
        // untouched, and submit returns false for it.
        switch (mode){
            case 0:
                builder.setTitle(R.string.txt_enter_password);
                hintView.setText(R.string.txt_enter_lock_password);
                break;

            case 1:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_old_lock_password);
                break;

            case 2:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_new_lock_password);
                break;

            case 3:
                builder.setTitle(R.string.txt_enter_password);
                hintView.setText(R.string.txt_add_packages_lock_password);
                break;
        }

        return builder.create();
    }

    public interface OnPasswordResultListener{
        void onResult(boolean correct);
    }
}
