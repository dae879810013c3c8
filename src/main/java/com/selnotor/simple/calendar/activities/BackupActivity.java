/*
 * Lets the user save every note to a document they choose and later replace all notes with the
 * contents of such a document. The backup and restore buttons first check storage permission on
 * older Android versions, then open the system document picker. The picker's answer returns
 * through onActivityResult, keyed by request code: 1002 starts ExportTask, and 1001 asks for
 * confirmation before starting ImportTask. Both tasks do their file and database work on a
 * background thread, using Java object serialization of the whole note list. They report back on
 * the main thread, where the progress bar is hidden and a toast is shown. Back navigation goes
 * through an interstitial ad before the screen closes.
 */
package com.selnotor.simple.calendar.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.ads.NativeUtils;
import com.selnotor.simple.calendar.database.AppDatabase;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.preferences.Preferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BackupActivity extends BaseActivity {
    public LinearLayout backupButton, restoreButton;
    public ProgressBar progressBar;
    public OnBackPressedCallback backPressCallback;
    public void onBackupClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        // The result comes back to onActivityResult with code 1002, which starts the export.
        startActivityForResult(intent, 1002);
    }

    public void onRestoreClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Code 1001 is matched in onActivityResult to begin a restore.
        startActivityForResult(intent, 1001);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                // A restore is confirmed first because ImportTask deletes every existing note
                // before it inserts the backup's notes. The picked Uri is captured by the lambda
                // and used only if the user agrees.
                AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
                builder.setTitle(getString(R.string.caution));
                builder.setMessage(getString(R.string.restoring_will_delete_your_existing_notes_are_you_sure_you_want_to_this));
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The progress bar is shown only once the user confirms.
                    // ImportTask.onPostExecute hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    new ImportTask().execute(uri);
                });
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }

        }
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                // An export starts as soon as the document is created, with no confirmation.
                new ExportTask().execute(resultData.getData());
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so the inflated views use
        // it.
        if (Preferences.getInstance().isDarkTheme(this)) {
            setTheme(R.style.CustomTheme);
        } else {
            setTheme(R.style.NoteActivityAppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        NativeUtils.getInstance().fetchNativeAd(nativeAd -> Util.populateNativeAd(BackupActivity.this, nativeAd, findViewById(R.id.ads)), true);

        // Back handling always goes through the interstitial. The activity finishes only in
        // onAdClosed; the loading, failed and showing callbacks just show or dismiss the loading
        // dialog.
        backPressCallback =new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                InterstitialUtils.getInstance().showAd(BackupActivity.this, new InterstitialUtils.AdClosedListener() {
                    @Override
                    public void onAdLoading() {
                        Util.showLoadingDialog(3, BackupActivity.this);
                    }

                    @Override
                    public void onAdFailed() {
                        Util.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdShowing() {
                        Util.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        Util.dismissLoadingDialog();
                        finish();
                    }
                });

            }};
        // The activity is passed as lifecycle owner, so the callback is active only while the
        // activity is at least started.
        getOnBackPressedDispatcher().addCallback(BackupActivity.this,backPressCallback);

        ImageView backupInfo = findViewById(R.id.backup_info);
        backupInfo.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
            builder.setTitle(getString(R.string.backup_info_title));
            builder.setMessage(getString(R.string.backup_info_text));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        });

        // The toolbar back button uses the same path as system back, so it also passes through the
        // ad.
        findViewById(R.id.back_button).setOnClickListener(view -> backPressCallback.handleOnBackPressed());

        backupButton = findViewById(R.id.backup_button);
        restoreButton = findViewById(R.id.restore_button);
        progressBar = findViewById(R.id.progress_bar);
        // Below Android R, the picker opens only if WRITE_EXTERNAL_STORAGE is already held when
        // the button is tapped. Otherwise the permission is requested with code 100 and the click
        // ends there.
        backupButton.setOnClickListener(view-> {
            boolean permission = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (BackupActivity.this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 100);
                }
            }
            if(permission){
                onBackupClick(view);
            }
        });

        // Restore applies the same write-permission check as backup, even though it only reads the
        // chosen file.
        restoreButton.setOnClickListener(view -> {
            boolean permission = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (BackupActivity.this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 100);
                }
            }

            if (permission){
                onRestoreClick(view);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class ImportTask extends AsyncTask<Object, Void, Boolean> {
        @SuppressWarnings("unchecked")
        @Override
        public final Boolean doInBackground(Object[] objects) {
            List<NoteEntity> toRestore = null;
            // The Uri cast is made before the try, so any other argument type would throw outside
            // the catches.
            Uri uri = (Uri) objects[0];
            // Both are closed however the read ends.
            try (ParcelFileDescriptor pfd = BackupActivity.this.getContentResolver().
                        openFileDescriptor(uri, "r");
                 ObjectInputStream ois = new ObjectInputStream(new FileInputStream(pfd.getFileDescriptor())) {
                     // A backup holds a list of notes and their dates: any other class is refused
                     // before an object of it is made.
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                         // Names must match exactly. For example, a stream whose top object is a
                         // LinkedList is rejected here with InvalidClassException; the IOException
                         // catch below logs it and toRestore stays null.
                         if (!Arrays.asList(ArrayList.class.getName(), NoteEntity.class.getName(), Date.class.getName()).contains(desc.getName()))
                             throw new InvalidClassException(desc.getName(), "not in a notes backup");
                         return super.resolveClass(desc);
                     }
                 }) {
                // The cast is unchecked. Only the top-level type is known at this point, and the
                // element classes are limited by resolveClass above.
                toRestore = (List<NoteEntity>) ois.readObject();
            } catch (IOException ioe) {
                // Every failure listed here is only logged. toRestore stays null, and the task
                // reports false.
                ioe.printStackTrace();
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (toRestore != null) {
                // An empty backup returns false without touching the database, so the current
                // notes are kept. A non-empty one first deletes all notes, then inserts each
                // restored note one at a time.
                if (toRestore.size() > 0) {
                    AppDatabase db = AppDatabase.getInstance(BackupActivity.this);
                    db.noteDao().deleteAll();
                    for (NoteEntity note : toRestore) {
                        db.noteDao().insert(note);
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground. The progress bar is hidden whatever
            // the result.
            progressBar.setVisibility(View.GONE);
            if (result) {
                Toast.makeText(BackupActivity.this, getString(R.string.restore_complete), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BackupActivity.this, getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ExportTask extends AsyncTask<Object, Void, Boolean> {
        @Override
        public final Boolean doInBackground(Object[] objects) {
            List<NoteEntity> toBackUp = AppDatabase.getInstance(BackupActivity.this).noteDao().getNotesList();
            boolean done = false;
            Uri uri = (Uri) objects[0];
            // The descriptor is opened in "w" mode, and both it and the stream are closed by
            // try-with-resources.
            try (ParcelFileDescriptor pfd = BackupActivity.this.getContentResolver().
                        openFileDescriptor(uri, "w");
                 ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(pfd.getFileDescriptor()))) {
                oos.writeObject(toBackUp);
                // The stream is closed explicitly before done is set. Buffered data is flushed
                // during close, so a failed write still leaves done false.
                oos.close();
                done = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return done;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Hides the progress bar and reports the outcome. Export never showed the bar, so
            // hiding it has no visible effect in that case.
            progressBar.setVisibility(View.GONE);
            if (result) {
                Toast.makeText(BackupActivity.this, getString(R.string.backup_successful), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BackupActivity.this, getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
