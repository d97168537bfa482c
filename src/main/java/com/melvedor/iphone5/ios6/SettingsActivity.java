/*
 * Settings screen with a back button, a support email, a share message and a restore button that
 * first asks for confirmation, plus helpers that delete everything in the app's data directory
 * except lib. onCreate binds the views, and the support, share and restore buttons all go to one
 * onClick that switches on the view id. The lockscreen switch is loaded from the launcher's shared
 * preferences, and its changes go to LockScreenToggleListener.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class SettingsActivity extends Activity implements View.OnClickListener {
    private EzSwitch lockscreenSwitch;

    /**
     * Static entry to the private wipe for callers outside the class that hold this activity; it
     * only deletes files and does not end the process.
     */
    static void resetAppData(SettingsActivity act) {
        act.deleteAppDataFiles();
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a non-empty directory. It returns false at the first child that can't be deleted, which
     * leaves that child's later siblings and its parents in place.
     */
    private boolean deleteRecursive(File d) {
        if (d != null && d.isDirectory()) {
            String[] children = d.list();
            for (int i = 0, l = children.length; i < l; i++) {
                boolean success = deleteRecursive(new File(d,children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return d.delete();
    }

    private void sendSupportEmail() {
        final Intent support = new Intent(Intent.ACTION_SENDTO);
        support.setType("text/plain");
        support.setData(Uri.parse("mailto:support@mail.example"));

        try {
            // Wrapped in a chooser titled with the activity title, so the user picks the mail app
            // on each send.
            startActivity(Intent.createChooser(support, getTitle()));
        } catch (ActivityNotFoundException e) {
            // nobody knows how to handle an email
        }
    }

    private void shareApp() {
        final Intent intentShareApp = new Intent(Intent.ACTION_SEND);
        intentShareApp.setType("text/plain");
        intentShareApp.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.menu_share));
        intentShareApp.putExtra(Intent.EXTRA_TEXT, "It's an interesting app. Pls enjoy it at http://play.google.com/store/apps/details?id=com.melvedor.iphone5.ios6");
        try {
            startActivity(Intent.createChooser(intentShareApp, getTitle()));
        } catch (ActivityNotFoundException e) {
            // nobody knows how to handle sharing
        }
    }
    
    private void deleteAppDataFiles() {
        // The data directory is taken as the parent of the cache directory, and each entry in it
        // is deleted recursively. Each entry's result is ignored, so one failure doesn't stop the
        // others.
        File dataDir = new File(getCacheDir().getParent());
        if (dataDir.exists()) {
            String[] children = dataDir.list();
            int l = children.length;
            for (int i = 0; i < l; i++) {
                String rem = children[i];
                // the native library folder is kept
                if (!rem.equals("lib")) {
                    deleteRecursive(new File(dataDir,children[i]));
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // Restore acts only through the dialog: OK gets a SettingsConfirmListener bound to this
        // activity, and Cancel gets a DismissDialogListener.
        case R.id.restore:
            new AlertDialog.Builder(this)
            .setTitle(R.string.recovery_title)
            .setMessage(R.string.recovery_warning)
            .setPositiveButton(R.string.dialog_ok_btn, new SettingsConfirmListener(this))
            .setNegativeButton(R.string.dialog_cancel_btn, new DismissDialogListener(this))
            .show();
            break;

        case R.id.support:
            sendSupportEmail();
            break;

        case R.id.share:
            shareApp();
            break;

        default:
            break;
        }
    }

    /**
     * Called after the wipe: ends the process, so that nothing still held in memory is written
     * back and the next start is a first start.
     */
    void onRestoreConfirmed() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        ((TextView)findViewById(R.id.title)).setText(getTitle());
        final View back = findViewById(R.id.backbutton);
        // Back has its own listener instead of going through onClick, whose switch has no case for
        // it.
        back.setOnClickListener(new SettingsFinishListener(this));

        final View supportButton = findViewById(R.id.support);
        supportButton.setOnClickListener(this);

        final View shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        final View restoreButton = findViewById(R.id.restore);
        restoreButton.setOnClickListener(this);

        lockscreenSwitch = (EzSwitch) findViewById(R.id.lockscreen_switch);
        // The switch shows the "lockscreen" flag, and is off when the flag was never stored.
        SharedPreferences prefs = getSharedPreferences("launcher.sharedpreferences", MODE_PRIVATE);
        lockscreenSwitch.setChecked(prefs.getBoolean("lockscreen", false));
        // Attached after setChecked, so loading the stored value can't reach
        // LockScreenToggleListener as a change.
        lockscreenSwitch.setOnCheckedChangeListener(new LockScreenToggleListener(this));
    }

}
