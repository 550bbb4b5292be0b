/*
 * Lets the user pick a phone contact and hands back its name, number and email.
 * checkContactsPermission asks for the contacts permission under request code 5001.
 * handlePermissionResult then opens the picker or shows a settings prompt. openContactPicker
 * starts the system picker under code 5002, whose result handleContactResult reads. The activity
 * must forward its permission and activity results to the two handle methods.
 */
package app.account.callback;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import palm.client.util.AccountCleaner;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;

public class ContactPicker {
    public Activity activity;
    public ContactPickListener listener;

    public interface ContactPickListener {
        void onContactPicked(String name, String phone, String email);
    }

    public ContactPicker(Activity context, ContactPickListener listener) {
        this.activity = context;
        this.listener = listener;
    }

    /**
     * Looks up the first email row of the given contact; a null cursor or no email rows give an
     * empty string, and finally closes any cursor that was returned.
     */
    @SuppressLint("all")
    public final String getEmailByContactId(String contactId) {
        ContentResolver cr = this.activity.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
        if (cursor == null) {
            return "";
        }
        try {
            if (cursor.getCount() == 0) {
                return "";
            }
            cursor.moveToNext();
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

        } finally {
            cursor.close();
        }

    }

    /**
     * Ignores other request codes and a null intent. Only the first row of the picked phone entry
     * is read, giving contact id, display name and number, and a second query by contact id
     * supplies the email.
     */
    public void handleContactResult(int requestCode, Intent data) {
        if (requestCode != 5002 || data == null) {
            return;
        }

        Uri uri = data.getData();
        String name, contactId, tempNum;
        Cursor cursor = null;
        try {
            cursor = this.activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                tempNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                ContactPickListener listener = this.listener;
                if (listener != null) {
                    listener.onContactPicked(name, tempNum, getEmailByContactId(contactId));
                }
            }
        } catch (Exception e) {
            // A failure before the listener call is only printed, and the listener is then not
            // called.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != 5001) {
            return;
        }

        // The flag starts as denied, so an empty result array also ends in the prompt; otherwise
        // one non-granted entry is enough.
        boolean b = true;
        if (grantResults.length != 0) {
            b = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    b = true;
                    break;
                }
            }
        }
        if (b) {
            showPermissionDialog();
        } else {
            openContactPicker();
        }
    }

    /**
     * Returns whether the permission is already held. When it is not, it either requests it under
     * 5001 or, if the system advises a rationale, shows the settings prompt; the caller gets false
     * either way.
     */
    public boolean checkContactsPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        boolean hasPermission = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this.activity, permissions, 5001);
            } else {
                showPermissionDialog();
            }
        }

        return hasPermission;
    }

    /**
     * The pick intent starts only when some activity resolves it; a failed lookup counts as none,
     * so nothing starts and the error is only logged.
     */
    public void openContactPicker() {
        try {
            Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            boolean isIntentAvailable = false;

            try {
                isIntentAvailable = this.activity.getPackageManager().queryIntentActivities(it, 0)
                        .size() > 0 ? true : false;
            }catch (Exception e){
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
            }
            if (isIntentAvailable) {
                this.activity.startActivityForResult(it, 5002);
            }
        }catch (Exception e){
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }

    /**
     * The positive button opens the intent from AccountCleaner.getSettingsIntent, and the cancel
     * button gets no listener.
     */
    public final void showPermissionDialog() {
        final PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
        builder.params.message = activity.getString(R.string.xn_authorization_note);
        builder.setPositiveButton(activity.getString(R.string.xn_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AccountCleaner.getSettingsIntent(activity);
                        activity.startActivity(intent);
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.xn_cancel), null);
        builder.show();
    }
}
