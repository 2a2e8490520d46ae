/*
 * Static helpers shared by the client and the UI. They open the "SP" preference file and read a
 * MAC address by interface name. They show two kinds of dialog. They resolve a device serial once
 * and store it in preferences so that later calls return the same value. getDeviceSerial tries a
 * stored value first, then platform identifiers, then an id built from build-property lengths.
 */
package ps.intro.flixtv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

public class AppHelper {
    /**
     * Every preference key in these files, such as SP_VAR_DEVICE_SN, SP_VAR_ACTIVATION_CODE and
     * SP_VAR_AUTORUN_ON_BOOT, is read from and written to this one file.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("SP", Context.MODE_APPEND);
    }

    /**
     * Uses eth0 unless its address is empty or equals 02:03:05:07:34:2A; in those cases it reads
     * wlan0 instead.
     */
    public static String getDeviceMac() {
        String eth0 = getMacAddressOf("eth0");
        return getMacAddressOf(eth0.isEmpty() || eth0.equals("02:03:05:07:34:2A") ? "wlan0" : "eth0");
    }

    /**
     * Walks the interfaces and skips any whose name does not match p, ignoring case; a null p
     * matches the first interface. It returns at the first match even when that interface has no
     * hardware address, giving "". Each byte is written as two uppercase hex digits plus a colon,
     * then the last colon is removed: bytes 0x0A, 0xFF give "0A:FF:", then "0A:FF". No match or
     * any exception gives "".
     */
    public static String getMacAddressOf(final String p) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (p != null && !intf.getName().equalsIgnoreCase(p)) continue;
                byte[] macBytes = intf.getHardwareAddress();
                if (macBytes == null) return "";
                StringBuilder res1 = new StringBuilder();
                for (int cc = 0; cc < macBytes.length; cc++) res1.append(String.format("%02X:", macBytes[cc]));
                if (res1.length() > 0) res1.deleteCharAt(res1.length() - 1);
                return res1.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * A one-button dialog; the button labeled "Cancel" is set as the positive button and only
     * dismisses the dialog. If building or showing it throws, the error is logged and no dialog
     * appears.
     */
    public static void showAlert(Context mContext, String title, String message) {
        try {
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog);
            dialog.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            android.support.v7.app.AlertDialog alert = dialog.create();
            alert.show();
        } catch (Exception e) {
            Log.e("APPLICATION_UTIL", e.getMessage());
        }

    }

    /**
     * The caller's listeners are attached directly to the OK (positive) and Cancel (negative)
     * buttons. A failure is logged, as in showAlert.
     */
    public static void showConfirmDialog(Context mContext, String title, String message, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        try {
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog);
            dialog.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.txt_cancel, negativeClick)
                    .setPositiveButton(R.string.txt_ok, positiveClick);
            android.support.v7.app.AlertDialog alert = dialog.create();
            alert.show();
        } catch (Exception e) {
            Log.e("APPLICATION_UTIL", e.getMessage());
        }

    }

    // Pseudo device id built from the lengths of the build properties.
    private static String generateDeviceId() {
        // "35" followed by thirteen digits, each a property's length mod 10, so the result always
        // has 15 characters: a BRAND of length 6 adds '6', and a length of 12 adds '2'. The same
        // build properties always give the same id.
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }


    public static String getMacFor(Context context) {
        return getDeviceMac();
    }

    /**
     * Lookup order: the stored SP_VAR_DEVICE_SN; then ANDROID_ID on API 26 and above, or
     * Build.SERIAL below that; then generateDeviceId. Each newly found value is stored, so later
     * calls take the first branch.
     */
    public static String getDeviceSerial(Context context) {
        String deviceSerial = null;
        String logMsg = "";
        if (AppHelper.getPrefs(context).getString("SP_VAR_DEVICE_SN", null) != null) {
            deviceSerial = AppHelper.getPrefs(context).getString("SP_VAR_DEVICE_SN", null);
            logMsg = "SN From SP";
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceSerial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceSerial != null) {
                    AppHelper.getPrefs(context).edit().putString("SP_VAR_DEVICE_SN", deviceSerial).apply();
                    logMsg = "SN frm secure";
                } else {
                    deviceSerial = generateDeviceId();
                    AppHelper.getPrefs(context).edit().putString("SP_VAR_DEVICE_SN", deviceSerial).apply();
                    logMsg = "SN frm getDeviceIDshort";
                }
            } else {
                deviceSerial = Build.SERIAL;
                // A serial of "unknown" counts as no serial and falls through to the generated id.
                if (!deviceSerial.equals("unknown")) {
                    if (deviceSerial != null) {
                        AppHelper.getPrefs(context).edit().putString("SP_VAR_DEVICE_SN", deviceSerial).apply();
                        logMsg = "SN frm Build.SERIAL";
                    } else {
                        return "NULL00000";
                    }
                } else {
                    deviceSerial = generateDeviceId();
                    AppHelper.getPrefs(context).edit().putString("SP_VAR_DEVICE_SN", deviceSerial).apply();
                    logMsg = "SN frm getDeviceIDshort";
                }

            }
        }
        // The tag records which source supplied the serial.
        Log.i(logMsg, deviceSerial);
        return deviceSerial;
    }


}
