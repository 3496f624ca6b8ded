/*
 * Runs Android's runtime permission flow for one Activity or Fragment through a fluent builder.
 * Callers set the permissions, the success and failure Runnables and the dialog texts, then call
 * checkPermission, and must forward the host's onRequestPermissionsResult to this class. Below API
 * 23, or when every permission is already granted, success runs at once; otherwise only the
 * permissions not yet granted are requested. A denial shows a retry dialog, or a settings dialog
 * when no rationale would be shown. release drops the activity and both callbacks.
 */
package hindi.recipe.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionHandler {

    /**
     * Tags requests made here. A result with any other request code skips the denial checks and
     * goes straight to the success callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 211;

    /**
     * Only one host is set, by whichever constructor was used. Every host-dependent method tests
     * mActivity first and otherwise uses mFragment.
     */
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * Set by addPermission. On API 23+ checkPermission iterates this array, so it must be set
     * before that call.
     */
    private String[] mPermissions;
    private Runnable mOnSuccessListener, mOnFailureListener;

    /**
     * Texts for the retry dialog shown after an ordinary denial; the setRationalDialog setters
     * fill them.
     */
    private String mRetryDialogTitle, mRetryDialogContent;
    private String mRetryDialogConfirmLabel, mRetryDialogCancelLabel;

    /**
     * Texts for the dialog that offers this app's system settings page after a denial with no
     * rationale.
     */
    private String mSettingsDialogTitle, mSettingsDialogContent;
    private String mSettingsDialogConfirmLabel, mSettingsDialogCancelLabel;

    public RuntimePermissionHandler(Activity activity) {
        mActivity = activity;
    }

    public RuntimePermissionHandler(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Replaces, rather than extends, any earlier permission array, keeping the varargs array as
     * passed.
     */
    public RuntimePermissionHandler addPermission(String... permissions) {
        mPermissions = permissions;

        return this;
    }

    public RuntimePermissionHandler onSuccess(Runnable onSuccessListener) {
        mOnSuccessListener = onSuccessListener;

        return this;
    }

    public RuntimePermissionHandler onFailure(Runnable onFailureListener) {
        mOnFailureListener = onFailureListener;

        return this;
    }

    public RuntimePermissionHandler setRationalDialogTitle(String title) {
        mRetryDialogTitle = title;

        return this;
    }

    public RuntimePermissionHandler setRationalDialogContent(String content) {
        mRetryDialogContent = content;

        return this;
    }

    public RuntimePermissionHandler setRationalDialogConfirmLabel(String label) {
        mRetryDialogConfirmLabel = label;

        return this;
    }

    public RuntimePermissionHandler setRationalDialogCancelLabel(String label) {
        mRetryDialogCancelLabel = label;

        return this;
    }

    public RuntimePermissionHandler setSettingDialogTitle(String title) {
        mSettingsDialogTitle = title;

        return this;
    }

    public RuntimePermissionHandler setSettingDialogContent(String content) {
        mSettingsDialogContent = content;

        return this;
    }

    public RuntimePermissionHandler setSettingDialogConfirmLabel(String label) {
        mSettingsDialogConfirmLabel = label;

        return this;
    }

    public RuntimePermissionHandler setSettingDialogCancelLabel(String label) {
        mSettingsDialogCancelLabel = label;

        return this;
    }

    public void checkPermission() {
        // Both callbacks are required before any request; the failure callback runs when the
        // prompt is cancelled or the user accepts a denial in the retry or settings dialog.
        if (mOnSuccessListener == null || mOnFailureListener == null) {
            throw new RuntimeException("OnPermissionSuccessListener or OnPermissionFailureListener not installed. " +
                    "Please, use onSuccess and onFailure methods");
        }

        // Runtime permission prompts exist from API 23 (Marshmallow). Below that, permissions are
        // granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            mOnSuccessListener.run();
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Example: with two permissions where only the first is granted, a one-element array
        // holding the second is requested. With none missing, success runs without a prompt.
        String[] permissions = getPermissionList();

        if (permissions.length > 0) {
            if (mActivity != null) {
                // The answer arrives in the host's onRequestPermissionsResult, which must pass it
                // to this handler's method of the same name.
                mActivity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            } else {
                mFragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            }
        } else {
            mOnSuccessListener.run();
        }
    }

    @NonNull
    private String[] getPermissionList() {
        List<String> deniedPermissionList = new ArrayList<>();

        for (String permission : mPermissions) {
            if (isPermissionDenied(permission)) {
                deniedPermissionList.add(permission);
            }
        }

        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    // Returns true when the permission has not been granted yet.
    private boolean isPermissionDenied(String permission) {
        if (mActivity != null) {
            return ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED;
        } else {
            // A fragment has no checkSelfPermission of its own, so its context is used, which
            // requires the fragment to be attached.
            return PermissionChecker.checkSelfPermission(mFragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On API 23+ with this handler's code, the first permission still denied picks the dialog and
     * ends the method. If none is denied, or the code does not match, success runs.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty result means the prompt was cancelled or interrupted: nothing was granted.
            if (permissions.length == 0) {
                if (mOnFailureListener != null) {
                    mOnFailureListener.run();
                }

                return;
            }

            for (String permission : permissions) {
                // The grant state is read again from the system rather than taken from
                // grantResults.
                if (isPermissionDenied(permission)) {
                    // A denied permission with no rationale to show is treated as permanently
                    // refused, so only the settings screen can grant it.
                    if (isNeverAskAgain(permission)) {
                        promptSettings();
                    } else {
                        retryDialog();
                    }

                    return;
                }
            }
        }

        if (mOnSuccessListener != null) {
            mOnSuccessListener.run();
        }
    }

    /**
     * Public, so it can also be called directly. It shows nothing once release has cleared the
     * success callback.
     */
    public void retryDialog() {
        if (mOnSuccessListener == null) {
            return;
        }

        // The dialog uses the host activity, or the fragment's context, as chosen by
        // getCustomContext.
        AlertDialog.Builder builder = new AlertDialog.Builder(getCustomContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);

        builder.setTitle(mRetryDialogTitle);
        builder.setMessage(mRetryDialogContent);
        builder.setPositiveButton(mRetryDialogConfirmLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (mOnFailureListener != null) {
                    mOnFailureListener.run();
                }
            }
        });

        // The cancel-labelled button triggers the new request, while the confirm button accepts
        // the denial and reports the failure.
        builder.setNegativeButton(mRetryDialogCancelLabel, new DialogInterface.OnClickListener() {
            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Runs the whole request again, which re-filters the list so that only permissions
                // still missing are asked for.
                requestPermissions();
            }
        });

        builder.show();
    }

    /**
     * Shown for a permission treated as permanently refused. Confirm opens this app's details page
     * in system settings, and cancel reports failure.
     */
    private void promptSettings() {
        if (mOnSuccessListener == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getCustomContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);

        builder.setTitle(mSettingsDialogTitle);
        builder.setMessage(mSettingsDialogContent);
        builder.setPositiveButton(mSettingsDialogConfirmLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Neither callback runs on this path, so only a later checkPermission call notices
                // a grant made in settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getCustomContext().getPackageName()));

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Needed because the context may not be an activity and so may have no task to
                // start the screen in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getCustomContext().startActivity(intent);
            }
        });

        builder.setNegativeButton(mSettingsDialogCancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnFailureListener != null) {
                    mOnFailureListener.run();
                }
            }
        });
        builder.show();
    }

    private boolean isPermissionNotGranted(String permission) {
        return ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isNeverAskAgain(String permission) {
        if (mActivity != null) {
            return !mActivity.shouldShowRequestPermissionRationale(permission);
        } else {
            return !mFragment.shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * Afterwards retryDialog and promptSettings return without showing anything. mFragment, the
     * permissions and the dialog texts stay as set.
     */
    public void release() {
        mActivity = null;
        mOnFailureListener = null;
        mOnSuccessListener = null;
    }

    /**
     * Chooses the context for dialogs and the settings intent, checking the activity before the
     * fragment like the other host checks.
     */
    private Context getCustomContext() {
        if (mActivity != null) {
            return mActivity;
        } else {
            return mFragment.getContext();
        }
    }
}
