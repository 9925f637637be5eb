package com.melsavo.mylibrary.system.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: Acp.getInstance(activity).request(options, listener). Permissions already
 * held are granted at once; the others are asked through the Activity's permission API (by a
 * small fragment added to it, which receives the answer). onGranted when all are granted,
 * otherwise onDenied with the denied ones and, if the options say so, the denied dialog.
 * The context must be a FragmentActivity.
 */
public class Acp {

    private static final String FRAGMENT_TAG = "com.melsavo.mylibrary.system.permission.Acp";
    private static final int REQUEST_CODE = 0x0ACF;

    private static Acp instance;
    private Context mContext;

    private Acp() {
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp();
        }
        // One shared instance; each getInstance call points it at the latest context.
        instance.mContext = context;
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            // Only permissions not yet held are asked for, and fragment.permissions carries just
            // those.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no fragment is added and onGranted runs at once; an empty
        // permission list ends here too.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // The fields are set directly, not through arguments, so they live only as long as this
        // instance.
        PermissionFragment fragment = new PermissionFragment();
        fragment.options = options;
        fragment.listener = listener;
        fragment.permissions = missing.toArray(new String[0]);
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNow();
    }

    /**
     * Asks once when added, hands the answer on and removes itself.
     */
    public static class PermissionFragment extends Fragment {
        AcpOptions options;
        AcpListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained across configuration changes so options and listener survive a rotation
            // while the system dialog is up.
            setRetainInstance(true);
            // Only a fresh fragment asks; one restored from saved state does not ask again.
            if (savedInstanceState == null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Answers to other request codes of the host are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (permissions.length == 0) {
                // an empty answer means the request was interrupted: nothing was granted
                denied.addAll(Arrays.asList(this.permissions));
            }
            // grantResults runs parallel to permissions: same length and order.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Read before removal, so the dialog still has a context once the fragment is gone.
            Context context = getActivity();
            // Allowing state loss, since the answer can arrive after the host has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                listener.onGranted();
                return;
            }
            // The listener hears of the denial before any dialog appears.
            listener.onDenied(denied);
            if (options.isDeniedDialogState()) {
                showDeniedDialog(context, options);
            }
        }
    }

    /**
     * context is the fragment's activity; the button opens this app's details page in the system
     * settings.
     */
    private static void showDeniedDialog(final Context context, AcpOptions options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(options.getDeniedMessage())
                .setCancelable(options.isCloseBtnState())
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                });
        if (options.isCloseBtnState()) {
            builder.setNegativeButton("关闭", null);
        }
        builder.show();
    }
}
