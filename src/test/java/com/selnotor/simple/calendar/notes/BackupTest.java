/*
 * Drives backup and restore end to end through the screens under Robolectric. Notes are seeded
 * through the repository, the backup screen is reached through the drawer or built directly, and
 * each document-picker request it makes is answered with a file in the app's files directory.
 * Results are read from toasts and from the DAO. The static database and repository are reset
 * before and after every test by NotesTest.resetStatics, and DAO calls run on a worker thread
 * through NotesTest.offMain, so no state carries between tests.
 */
package com.selnotor.simple.calendar.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.BackupActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.database.AppDatabase;
import com.selnotor.simple.calendar.database.AppRepository;
import com.selnotor.simple.calendar.database.NoteDao;
import com.selnotor.simple.calendar.database.NoteEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Robolectric gives each test a fresh Application, which is why the singletons are reset and
     * rebuilt against it in setUp.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NotesTest.resetStatics(app);
        // Holidays were just fetched, so MainActivity asks no server.
        app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                .putLong("LastDownloadedHolidayDate", System.currentTimeMillis()).commit();
        // Made on this test's Application: ViewModelProviders keeps the first test's one.
        AppRepository.getInstance(app);
    }

    @After
    public void tearDown() {
        NotesTest.resetStatics(app);
    }

    @Test
    public void backUpDeleteRestoreFromTheDrawer() {
        // The second argument also offsets the fixed create and modified dates in insert, so the
        // two notes differ in every stored field. The second note's null reminder checks that a
        // missing putDate also survives the round trip.
        insert("Buy milk", 3, true, new Date(1_900_000_000_000L));
        insert("Call Anna", 6, false, null);
        // Captured before the backup and compared position by position after the restore, so the
        // check relies on getNotesList returning the same order both times.
        List<NoteEntity> before = dao(NoteDao::getNotesList);

        // Drawer > Settings > Backup and restore.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work that setup queued before the drawer is used.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.settings_container).performClick();
        // Settings opens a list dialog. Position 1 is first checked to be the backup entry, so a
        // reordered menu fails here instead of opening the wrong screen.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(app.getString(R.string.backup_setting), items.getAdapter().getItem(1).toString());
        items.performItemClick(null, 1, 1);
        // The started intent is only recorded, so the backup screen is built from it by hand,
        // extras included.
        Intent open = shadowOf(main).getNextStartedActivity();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, open).setup().get();

        backup.findViewById(R.id.backup_info).performClick();
        assertEquals(app.getString(R.string.backup_info_title), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        // The same file is given to both the create and the open request, so the restore reads
        // exactly what the backup wrote.
        File file = new File(app.getFilesDir(), "backup_notes");
        backup.findViewById(R.id.backup_button).performClick();
        answerDocument(backup, Intent.ACTION_CREATE_DOCUMENT, file);
        // The toast may appear only after later looper turns, so it is polled for, not read at
        // once.
        waitForToast(R.string.backup_successful);

        // Empties the table so that every row found afterwards must have come from the restore.
        dao(d -> { d.deleteAll(); return null; });
        backup.findViewById(R.id.restore_button).performClick();
        answerDocument(backup, Intent.ACTION_OPEN_DOCUMENT, file);
        // A restore first asks for confirmation. Nothing is restored until the positive button is
        // clicked.
        AlertDialog caution = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.caution), dialogTitle());
        caution.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.restore_complete);

        List<NoteEntity> after = dao(NoteDao::getNotesList);
        assertEquals(2, after.size());
        for (int i = 0; i < 2; i++) {
            NoteEntity a = before.get(i), b = after.get(i);
            // Ids must be kept as well, not only the contents, so references by id still point to
            // the same notes after a restore.
            assertEquals(a.id, b.id);
            assertEquals(a.content, b.content);
            assertEquals(a.colorId, b.colorId);
            assertEquals(a.checked, b.checked);
            assertEquals(a.createDate, b.createDate);
            assertEquals(a.modifiedDate, b.modifiedDate);
            assertEquals(a.putDate, b.putDate);
        }

        // Back goes through the dispatcher, the same path as the system back button, and must
        // finish the screen.
        backup.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(backup.isFinishing());
    }

    @Test
    public void restoringABackupWithoutNotesKeepsTheStoredOnes() {
        // Built with no intent: the backup screen does not need to be reached from the drawer.
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Taken while the table is empty, so this file holds no notes.
        File empty = new File(app.getFilesDir(), "backup_empty");
        backup.findViewById(R.id.backup_button).performClick();
        answerDocument(backup, Intent.ACTION_CREATE_DOCUMENT, empty);
        waitForToast(R.string.backup_successful);

        // Stored after the backup. Restoring the empty file must report failure and leave this row
        // in place, not wipe it.
        insert("Keep me", 2, false, null);
        backup.findViewById(R.id.restore_button).performClick();
        answerDocument(backup, Intent.ACTION_OPEN_DOCUMENT, empty);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.restore_failed);
        List<NoteEntity> notes = dao(NoteDao::getNotesList);
        assertEquals(1, notes.size());
        assertEquals("Keep me", notes.get(0).content);
    }

    /**
     * Reads the title view inside the latest dialog, so it works only while an AlertDialog with a
     * title is the newest dialog.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Plays the document picker: checks the request the activity made and returns the file. */
    private static void answerDocument(BackupActivity backup, String action, File file) {
        // Taking the request consumes it, so each call answers the next picker request in order.
        // The action check tells the create request from the open request.
        Intent request = shadowOf(backup).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(backup).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result callback only runs on the next looper turn, so it is idled here.
        ShadowLooper.idleMainLooper();
    }

    private void insert(String content, int colorId, boolean checked, Date putDate) {
        NoteEntity note = new NoteEntity();
        note.content = content;
        note.colorId = colorId;
        note.checked = checked;
        // The dates come from a fixed base plus colorId, e.g. colorId 3 gives a create date 3 ms
        // after the base, so values are known and differ between notes.
        note.createDate = new Date(1_700_000_000_000L + colorId);
        note.modifiedDate = new Date(1_700_000_100_000L + colorId);
        note.putDate = putDate;
        AppRepository.getInstance(app).saveNote(note, 1);
    }

    /**
     * Any DAO call is run off the main thread. A lambda that returns null lets void calls such as
     * deleteAll go through the same helper.
     */
    private <T> T dao(Function<NoteDao, T> call) {
        return NotesTest.offMain(() -> call.apply(AppDatabase.getInstance(app).noteDao()));
    }

    private void waitForToast(int text) {
        String expected = app.getString(text);
        NotesTest.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared after the match, so a later wait cannot be satisfied by this toast.
        ShadowToast.reset();
    }
}
