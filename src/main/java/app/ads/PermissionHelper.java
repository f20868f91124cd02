/*
 * Singleton of runtime permission checks and requests for storage reading, camera, contacts and
 * audio recording. Storage reading maps to READ_MEDIA_IMAGES on API 33 and later and to
 * READ_EXTERNAL_STORAGE before that, so every check or request involving storage follows the
 * device's version. Checks only report the current grant state. Requests hand off to
 * ActivityCompat, whose answer arrives in the Activity's onRequestPermissionsResult under the
 * given request code.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    private static String storageReadPermission() {
        // On API 33 and later only the image permission is used, not the separate video or audio
        // media permissions.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean hasStorageReadPermission(Context context) {
        // A null context answers false instead of reaching the permission check.
        return context != null && ContextCompat.checkSelfPermission(context, storageReadPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStorageReadPermission(Activity activity, String rationale, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{storageReadPermission()}, requestCode);
    }

    // Storage read, and the camera too when withCamera
    public boolean hasMediaPermissions(Context context, boolean withCamera) {
        // Example: with storage granted and camera denied, this is true when withCamera is false
        // and false when it is true.
        return hasStorageReadPermission(context) && (!withCamera
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestCameraAndStorage(Activity activity, String rationale, int requestCode) {
        // The results array in onRequestPermissionsResult follows this order: storage first, then
        // camera.
        ActivityCompat.requestPermissions(activity, new String[]{storageReadPermission(), Manifest.permission.CAMERA}, requestCode);
    }

    public boolean hasContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestContactsPermission(Activity activity, String rationale, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
    }

    /**
     * True only if every listed permission is granted. It stops at the first missing one, and an
     * empty list gives true.
     */
    private boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    // Camera, and with storage also the storage permission
    public boolean hasCameraPermission(Context context, boolean storage) {
        // Camera is always required; storage is added only when storage is true.
        return granted(context, Manifest.permission.CAMERA) && (!storage || hasStorageReadPermission(context));
    }

    public void requestCameraPermission(Activity activity, String rationale, int requestCode) {
        // Always asks for both, camera first. requestCameraAndStorage asks for the same pair with
        // storage first, so the result indices differ.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, storageReadPermission()}, requestCode);
    }

    public boolean hasCallPermissions(Context context) {
        // Both camera and microphone must be granted.
        return granted(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void requestCallPermissions(Activity activity, String rationale, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    public boolean hasRecordAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public void requestRecordAudioPermission(Activity activity, String rationale, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }
}
