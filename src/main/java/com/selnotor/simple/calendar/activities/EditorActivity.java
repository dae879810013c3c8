/*
 * Edits one calendar note, either a new one or an existing one loaded through EditorViewModel from
 * the note_id_key extra. The user changes the text, a palette colour from a bottom sheet, a
 * strikethrough flag from the menu, and a reminder picked with date and time dialogs once
 * notification and exact-alarm permission are in place. Leaving through Home, or through Back once
 * the interstitial closes, calls saveAndExit. That method compares the current state with the
 * loaded note, and saveNote writes through the repository and then sets an exact alarm aimed at
 * AlarmReceiver. The shared fields reminderCalendar, colorIndex, strikethrough, creationDate and
 * saveMode carry state between the dialogs, the observer and the save path.
 */
package com.selnotor.simple.calendar.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnotor.simple.calendar.MyApplication;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.ads.AdMobLoadAds;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.helpers.ColorHelper;
import com.selnotor.simple.calendar.receivers.AlarmReceiver;
import com.selnotor.simple.calendar.utils.AlarmUtils;
import com.selnotor.simple.calendar.utils.Utils;
import com.selnotor.simple.calendar.view_models.EditorViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class EditorActivity extends BaseActivity {

    /**
     * Null means no reminder. It is set by the pickers, by a loaded note's putDate or by
     * put_date_key, and it is read by saveAndExit and saveNote.
     */
    public Calendar reminderCalendar = null;
    public LinearLayout colorContainer;
    /**
     * Palette index 0..7, matching the eight bottom-sheet buttons. The starting 2 is replaced in
     * onCreate by a random index for new notes or by the loaded note's colorId.
     */
    public int colorIndex = 2;
    /**
     * Read from the new_note_key extra. It stays false when the intent has no extras.
     */
    public boolean isNewNote;
    /**
     * Becomes both createDate and modifiedDate of a new note. Its seconds value is the alarm
     * request code, and every cancelReminderAlarm call gets it too.
     */
    public Date creationDate;
    public TextView contentView;
    public boolean strikethrough;
    /**
     * The last entry delivered by the item observer. saveAndExit compares the edited state against
     * it.
     */
    public NoteEntity note;
    public EditorViewModel viewModel;
    public AlarmManager alarmManager;
    public TextView dateView;
    /**
     * 1 on the new-note path, and switched to 0 whenever the observer receives an entry. saveNote
     * passes it to the repository and, when it is 0, takes the alarm id from entry.id.
     */
    public int saveMode = 1;
    /**
     * Starting date for the date picker. month is zero-based, as in Calendar.
     */
    public int year, month, day;
    public BottomSheetDialog bottomSheet;
    public MenuItem strikeItem;
    public OnBackPressedCallback backCallback;
    public static final int defaultIndex = 0;

    /**
     * Hides all eight indicators, then shows the one at index. An index outside 0..7 leaves every
     * indicator hidden.
     */
    public static void selectColorIndicator(int index, ImageView indicator0, ImageView indicator1, ImageView indicator2,
                                            ImageView indicator3, ImageView indicator4, ImageView indicator5,
                                            ImageView indicator6, ImageView indicator7) {
        // Ẩn tất cả các indicator
        indicator0.setVisibility(View.INVISIBLE);
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);
        indicator4.setVisibility(View.INVISIBLE);
        indicator5.setVisibility(View.INVISIBLE);
        indicator6.setVisibility(View.INVISIBLE);
        indicator7.setVisibility(View.INVISIBLE);

        // Hiển thị indicator được chọn
        switch (index) {
            case 0:
                indicator0.setVisibility(View.VISIBLE);
                break;
            case 1:
                indicator1.setVisibility(View.VISIBLE);
                break;
            case 2:
                indicator2.setVisibility(View.VISIBLE);
                break;
            case 3:
                indicator3.setVisibility(View.VISIBLE);
                break;
            case 4:
                indicator4.setVisibility(View.VISIBLE);
                break;
            case 5:
                indicator5.setVisibility(View.VISIBLE);
                break;
            case 6:
                indicator6.setVisibility(View.VISIBLE);
                break;
            case 7:
                indicator7.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Chooses the picker's starting year, month and day from one of three sources, then chains a
     * date dialog into a time dialog that writes reminderCalendar. The sources are an existing
     * reminder, "now plus one hour", or the put_date_key string. When the intent has no extras,
     * the fields keep whatever values they held before.
     */
    public final void showDatePicker() {

        // Lấy thời gian hiện tại
        Calendar now = Calendar.getInstance();

        // Mặc định là một giờ sau hiện tại
        now.add(Calendar.HOUR, 1);

        // A non-zero note_id_key means an existing note is being edited. Its current reminder
        // date, if any, beats the one-hour default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int noteIdKey = extras.getInt("note_id_key");
            if (noteIdKey != 0) {

                year = now.get(Calendar.YEAR);
                month = now.get(Calendar.MONTH);
                day = now.get(Calendar.DAY_OF_MONTH);

                if (reminderCalendar != null) {

                    // Chuyển đổi thời gian thành ngày
                    SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date;
                    try {
                        // Round-trips the reminder through its Date.toString() text and a
                        // yyyy-MM-dd string to get the three numbers.
                        date = inputFormat.parse(reminderCalendar.getTime().toString());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    String formattedDate = outputFormat.format(date);
                    String[] dateParts = formattedDate.split("-");
                    year = Integer.parseInt(dateParts[0]);
                    // Calendar months start at 0, so a month part of 03 becomes index 2. The same
                    // shift is applied to put_date_key below.
                    month = Integer.parseInt(dateParts[1]) - 1;
                    day = Integer.parseInt(dateParts[2]);

                } else {
                    year = now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH);
                    day = now.get(Calendar.DAY_OF_MONTH);
                }

            } else if (dateView.getText().toString().equals("")) {
                // Nếu là tạo note mới
                year = now.get(Calendar.YEAR);
                month = now.get(Calendar.MONTH);
                day = now.get(Calendar.DAY_OF_MONTH);

            } else {

                // put_date_key is split on '-' as year-month-day.
                String dateString = getIntent().getStringExtra("put_date_key");
                if (dateString != null) {
                    String[] dates = dateString.split("-");
                    year = Integer.parseInt(dates[0]);
                    month = Integer.parseInt(dates[1]) - 1;
                    day = Integer.parseInt(dates[2]);
                }
            }
        }

        // The time dialog opens only after a date is set. It starts at the hour and minute of now
        // plus one hour, in 12-hour mode (false).
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, yearSelected, monthOfYear, dayOfMonth) ->
                new TimePickerDialog(this, (timePicker, hourOfDay, minute) -> {

                    if (reminderCalendar == null) {
                        reminderCalendar = Calendar.getInstance();
                    }

                    // Seconds are forced to 0, so the reminder falls on a whole minute.
                    reminderCalendar.set(yearSelected, monthOfYear, dayOfMonth, hourOfDay, minute, 0);

                    // A time at or before this moment is refused. The label and icon are reset,
                    // any alarm tied to creationDate is cancelled, and the reminder is cleared, so
                    // saveAndExit later sees it as removed.
                    if (reminderCalendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                        Toast.makeText(this, getString(R.string.past_time_error), Toast.LENGTH_SHORT).show();
                        dateView.setText(getString(R.string.remind_me));
                        AlarmUtils.cancelReminderAlarm(this, creationDate);
                        reminderCalendar = null;
                        dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
                    } else {
                        dateView.setText(Utils.formatRelativeDate(reminderCalendar.getTimeInMillis(), this));
                        dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_alarm, 0, 0, 0);
                    }

                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show(), year, month, day);

        // The neutral Reset button skips picking and asks whether to clear the reminder.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.reset), (dialog, which) -> showClearReminderDialog());
        datePickerDialog.show();
    }

    /**
     * On Yes, cancels the alarm tied to creationDate and resets the label and icon. Nothing is
     * written here; saveAndExit spots the removed reminder by comparing it with the note's
     * putDate.
     */
    public final void showClearReminderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.clear));
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            AlarmUtils.cancelReminderAlarm(this, creationDate);
            reminderCalendar = null;
            dateView.setText(getString(R.string.remind_me));
            dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Writes only when something changed, then always finishes the activity. For an existing note,
     * a write happens when the text, strikethrough, reminder time or colour differs from the
     * loaded note. For a new note, a write happens when the trimmed text is non-empty.
     */
    public final void saveAndExit() {
        String newContent = contentView.getText().toString().trim();

        if (!isNewNote) {
            // An absent reminder on either side counts as 0 ms. For example, a note loaded with no
            // putDate and now given a reminder gives 0 versus a positive value, which counts as
            // changed.
            long reminderCalCheck = 0;
            if (null != note.putDate) {
                reminderCalCheck = note.putDate.getTime();
            }
            long newRemindCal = 0;
            if (reminderCalendar != null) {
                newRemindCal = reminderCalendar.getTimeInMillis();
            }
            boolean isReminderChanged = newRemindCal != reminderCalCheck;
            // Both sides are trimmed, so edits that only add or remove leading or trailing
            // whitespace do not trigger a write.
            if (note.content.trim().equals(newContent)) {
                if (note.checked != strikethrough || isReminderChanged || note.colorId != colorIndex) {
                    saveNote();
                }
            } else {
                saveNote();
            }
        } else {
            if (!newContent.equals("")) {
                saveNote();
            }
        }

        finish();
    }

    /**
     * Builds or updates the entity, writes it with saveMode, and on success sets an exact alarm
     * for a future reminder and shows the saved toast.
     */
    public final void saveNote() {

        Date putDate = null;
        if (reminderCalendar != null) {
            putDate = reminderCalendar.getTime();
        }

        String content = contentView.getText().toString();
        NoteEntity entry = viewModel.item.getValue();
        // A null entry means nothing was loaded (new note), so a fresh entity gets creationDate as
        // both creation and modification time. Otherwise the loaded entity is changed in place,
        // and its modifiedDate becomes the current time.
        if (entry == null) {
            entry = new NoteEntity();
            entry.createDate = creationDate;
            entry.modifiedDate = creationDate;
            entry.putDate = putDate;
            entry.content = content.trim();
            entry.colorId = colorIndex;
            entry.checked = strikethrough;
        } else {
            entry.modifiedDate = new Date();
            entry.content = content.trim();
            entry.colorId = colorIndex;
            entry.putDate = putDate;
            entry.checked = strikethrough;
        }
        // An insert returns the new row id, an update only its count: the alarm intent gets the
        // note's own id so the receiver can find the note.
        long newId = viewModel.repository.saveNote(entry, saveMode);
        // -1: the write failed, so the note is not reported saved and gets no alarm.
        if (newId == -1) {
            Toast.makeText(this, getString(R.string.note_save_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        if (saveMode == 0) {
            newId = entry.id;
        }

        // A reminder at or before this moment is still stored as putDate but gets no alarm.
        if (reminderCalendar != null) {
            if (reminderCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                NoteEntity mNote = new NoteEntity();
                mNote.id = (int) newId;
                mNote.createDate = creationDate;
                // The alarm carries the text as shown, not trimmed, while the stored content is
                // trimmed.
                mNote.content = contentView.getText().toString();
                mNote.putDate = putDate;

                if (putDate != null) {
                    // Mã request lấy từ thời điểm tạo note (giây)
                    int requestCode = (int) (mNote.createDate.getTime() / 1000L);
                    Intent intent = new Intent(this, AlarmReceiver.class);
                    intent.putExtra("note_id_key", mNote.id);
                    intent.putExtra("note_content_key", mNote.content);
                    intent.putExtra("request_code_key", requestCode);
                    AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // FLAG_UPDATE_CURRENT puts this save's id and text into an alarm set before.
                    PendingIntent broadcast = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time, even
                    // while the device is idle.
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mNote.putDate.getTime(), broadcast);
                }
            }
        }

        // Shown after any successful write, with or without an alarm.
        Toast.makeText(this, getString(R.string.saved_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing until onCreateOptionsMenu has set strikeItem, which is why that method calls it
     * again. The flag is OR-ed in or masked out, so the TextView's other paint flags are kept.
     */
    public final void updateStrikeState() {

        if (strikeItem != null) {

            if (strikethrough) {
                strikeItem.setTitle(getString(R.string.strike_remove));
                contentView.setPaintFlags(contentView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            } else {
                strikeItem.setTitle(getString(R.string.strike_it));
                contentView.setPaintFlags(contentView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used when the exact-alarm settings screen is opened. Whatever
        // the result code, the picker opens on return.
        if (requestCode == 102) {
            showDatePicker();
        }
    }

    /**
     * The item observer is registered before loadEntry is called. alarmManager is assigned last
     * and is only read later, from the click listener and the permission callback.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        colorContainer = findViewById(R.id.bigContainer);
        contentView = findViewById(R.id.contentView);
        dateView = findViewById(R.id.editor_date);

        // The banner unit id comes from remote config. A single shared AdMobLoadAds is created
        // once and reused, with loadFailed reset before each banner load.
        AdMobLoadAds.adUnitId = MyApplication.remoteConfig.getString("com_selnotor_simple_calendar_banner");
        if (AdMobLoadAds.instance == null) {
            AdMobLoadAds ads = new AdMobLoadAds();
            ads.loadFailed = false;
            AdMobLoadAds.instance = ads;
        }
        AdMobLoadAds adLoader = AdMobLoadAds.instance;
        LinearLayout bannerContainer = findViewById(R.id.bannerContainerLayout);
        adLoader.loadFailed = false;
        adLoader.loadBanner(this, bannerContainer, AdMobLoadAds.adUnitId);

        // A long press clears the reminder without opening the pickers.
        dateView.setOnLongClickListener(v -> {
            showClearReminderDialog();
            return true;
        });

        // The checks run in order: notification permission (request 101), then exact-alarm
        // permission on Android 12 (S) and above (request 102). onRequestPermissionsResult and
        // onActivityResult pick the flow back up.
        dateView.setOnClickListener(v -> {
            // Kiểm tra và yêu cầu quyền nếu cần
            // The notification permission exists from Android 13 (TIRAMISU) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                    return;
                }
            }

            // Kiểm tra phiên bản Android và quyền SCHEDULE_EXACT_ALARM
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                showDatePicker();
            } else {
                if (!alarmManager.canScheduleExactAlarms()) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    startActivityForResult(intent, 102);
                } else {
                    showDatePicker();
                }
            }
        });

        View mContentView = findViewById(android.R.id.content);
        // Asks for dark status-bar icons. The translucent-status flag is cleared so that the
        // transparent status-bar colour set next takes effect.
        mContentView.setSystemUiVisibility(mContentView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setAttributes(attributes);

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.editor_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(EditorViewModel.class);

        // Every non-null entry switches to update mode and copies text, strikethrough, colour and
        // reminder into the views and fields.
        viewModel.item.observe(this, entry -> {
            if (entry != null) {
                saveMode = 0;
                creationDate = entry.createDate;
                contentView.setText(entry.content);
                Log.d("TAG", "onChanged: " + entry.content);
                strikethrough = entry.checked;
                updateStrikeState();
                colorIndex = entry.colorId;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);

                if (entry.putDate != null) {
                    Calendar loadedReminder = Calendar.getInstance();
                    loadedReminder.setTime(entry.putDate);

                    // A reminder already in the past is still loaded into reminderCalendar, only
                    // with the alarm-off icon. Leaving it alone therefore does not count as a
                    // change in saveAndExit.
                    if (loadedReminder.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_alarm, 0, 0, 0);
                    } else {
                        dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_alarm_off, 0, 0, 0);
                    }

                    reminderCalendar = Calendar.getInstance();
                    reminderCalendar.setTime(entry.putDate);

                    dateView.setText(Utils.formatRelativeDate(reminderCalendar.getTimeInMillis(), this));
                }

                // When the note was opened from a search, the first case-insensitive match of
                // search_text_key is shown bold and black. Only that one occurrence gets the span.
                String searchText = getIntent().getStringExtra("search_text_key");

                if (searchText != null) {
                    if (!searchText.isEmpty()) {

                        String content = entry.content;
                        String lowerCaseContent = content.toLowerCase();
                        String lowerCaseSearchText = searchText.toLowerCase();

                        int startIndex = lowerCaseContent.indexOf(lowerCaseSearchText);
                        int endIndex = startIndex + searchText.length();

                        if (startIndex != -1) {
                            // Tạo đối tượng SpannableString
                            SpannableString spannableString = new SpannableString(content);

                            // Tạo CharacterStyle để định dạng chuỗi
                            CharacterStyle characterStyle = new TextAppearanceSpan(null, Typeface.BOLD, -1,
                                    new ColorStateList(new int[][]{new int[]{}}, new int[]{this.getResources().getColor(R.color.black)}),
                                    null);

                            // Áp dụng kiểu cho phần được tô đậm và thay đổi màu
                            spannableString.setSpan(characterStyle, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Thiết lập văn bản đã tô đậm cho TextView
                            contentView.setText(spannableString);
                        } else {
                            // Nếu không tìm thấy chuỗi tô đậm, giữ nguyên văn bản
                            if (!TextUtils.isEmpty(content)) {
                                contentView.setText(content);
                            }
                        }
                    }
                }


                // Assigned last, so saveAndExit compares against the entry as loaded, before any
                // edits.
                note = entry;
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isNewNote = extras.getBoolean("new_note_key");
        }

        // New note: insert mode, an unstruck note, and a random colour index within the palette
        // size. The palette is loaded first if it is not loaded yet.
        if (isNewNote) {
            saveMode = 1;
            strikethrough = false;
            creationDate = new Date();
            if (ColorHelper.colorPalette == null) {
                ColorHelper.loadColorPalette(this);
            }
            colorIndex = new Random().nextInt(ColorHelper.colorPalette.length);
            ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
            String dateString = getIntent().getStringExtra("put_date_key");

            if (dateString != null) {

                // A day passed in from the calendar becomes a reminder at the current hour, minute
                // 0, plus one hour. Opened at 14:35, it gives 15:00 on that day; opened at 23:10,
                // it gives 00:00 on the following day.
                Date selectedDate = Utils.parseDate(dateString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);

                Calendar now = Calendar.getInstance();
                int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);

                reminderCalendar = calendar;

                // Định dạng thời gian và hiển thị lên TextView
                dateView.setText(Utils.formatRelativeDate(reminderCalendar.getTimeInMillis(), this));

                // A chosen day in the past keeps the reminder but shows the alarm-off icon.
                // saveNote will then set no alarm for it.
                if (reminderCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_alarm, 0, 0, 0);
                } else {
                    dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_alarm_off, 0, 0, 0);
                }
            }

            contentView.requestFocus();
        } else {
            // Editing: loadEntry fills viewModel.item, and the observer above populates the
            // screen.
            int toEdit = extras.getInt("note_id_key");
            viewModel.loadEntry(toEdit);
        }

        // Back shows the interstitial first. Saving and finishing run only from onAdClosed; the
        // other callbacks only show or dismiss the loading dialog.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                InterstitialUtils.getInstance().showAd(EditorActivity.this, new InterstitialUtils.AdClosedListener() {
                    @Override
                    public void onAdLoading() {
                        Util.showLoadingDialog(3, EditorActivity.this);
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
                        saveAndExit();
                    }
                });
            }
        };
        getOnBackPressedDispatcher().addCallback(EditorActivity.this, backCallback);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Strike and Delete are hidden for new notes. updateStrikeState runs here because the observer
     * may already have set strikethrough while strikeItem was still null.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor_edit, menu);
        strikeItem = menu.findItem(R.id.action_strike);
        updateStrikeState();

        if (isNewNote) {
            strikeItem.setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // The toolbar Up button saves and exits straight away, without the interstitial used by
        // Back.
        if (item.getItemId() == android.R.id.home) {
            saveAndExit();
            return true;
        } else if (item.getItemId() == R.id.action_palette) {
            // Each tap on Palette builds a new bottom sheet, and the field is cleared when the
            // sheet is dismissed. The chosen colour is applied to the background at once but only
            // stored by saveAndExit.
            View layout = getLayoutInflater().inflate(R.layout.bottom_sheet_palette, null);
            bottomSheet = new BottomSheetDialog(this);
            bottomSheet.setContentView(layout);
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            bottomSheet.show();
            bottomSheet.setOnDismissListener(dialog -> bottomSheet = null);
            final ImageView indicator0 = layout.findViewById(R.id.color_indicator_0);
            final ImageView indicator1 = layout.findViewById(R.id.color_indicator_1);
            final ImageView indicator2 = layout.findViewById(R.id.color_indicator_2);
            final ImageView indicator3 = layout.findViewById(R.id.color_indicator_3);
            final ImageView indicator4 = layout.findViewById(R.id.color_indicator_4);
            final ImageView indicator5 = layout.findViewById(R.id.color_indicator_5);
            final ImageView indicator6 = layout.findViewById(R.id.color_indicator_6);
            final ImageView indicator7 = layout.findViewById(R.id.color_indicator_7);

            selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);

            // Each of the eight buttons sets its own index, repaints the container and moves the
            // indicator. Their order matches selectColorIndicator's indicator0..indicator7.
            layout.findViewById(R.id.btn_color_0).setOnClickListener(view -> {
                colorIndex = 0;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });

            layout.findViewById(R.id.btn_color_1).setOnClickListener(view -> {
                colorIndex = 1;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });

            layout.findViewById(R.id.btn_color_2).setOnClickListener(view -> {
                colorIndex = 2;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);

            });

            layout.findViewById(R.id.btn_color_3).setOnClickListener(view -> {
                colorIndex = 3;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });

            layout.findViewById(R.id.btn_color_4).setOnClickListener(view -> {
                colorIndex = 4;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });

            layout.findViewById(R.id.btn_color_5).setOnClickListener(view -> {
                colorIndex = 5;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });

            layout.findViewById(R.id.btn_color_6).setOnClickListener(view -> {
                colorIndex = 6;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });


            layout.findViewById(R.id.btn_color_7).setOnClickListener(view -> {
                colorIndex = 7;
                ColorHelper.applyPaletteBackground(this, colorContainer, colorIndex);
                selectColorIndicator(colorIndex, indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7);
            });
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.delete_dialog_title));
            builder.setMessage(getString(R.string.delete_dialog_text));
            // An existing note has its alarm cancelled and the loaded entity deleted in the
            // background before the activity finishes. A new note has nothing stored, so the
            // activity only finishes.
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                if (!isNewNote) {
                    AlarmUtils.cancelReminderAlarm(EditorActivity.this, creationDate);
                    viewModel.repository.deleteNoteAsync(viewModel.item.getValue());
                }
                finish();
            });
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
            return true;
        } else if (item.getItemId() == R.id.action_strike) {
            // Only flips the in-memory flag and the look; saveAndExit writes it when it differs
            // from the note.
            strikethrough = !strikethrough;
            updateStrikeState();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Continues the reminder flow after the notification-permission prompt. If the permission is
     * refused, nothing else happens.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Request 101 is only made on Android 13 and above, which is always at least
                // Android 12 (S). So after a grant, the user goes either to the exact-alarm
                // settings (102) or straight to the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!alarmManager.canScheduleExactAlarms()) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                        startActivityForResult(intent, 102);
                    } else {
                        showDatePicker();
                    }
                }
            }
        }
    }
}
