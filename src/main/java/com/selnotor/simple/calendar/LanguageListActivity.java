/*
 * Shows the fixed language table as a single-choice list and applies the pick. onCreate turns
 * LANGUAGES into LanguageModel rows whose index is their list position, and it preselects the
 * stored code. Tapping a row only moves selected and rebinds the list. The top bar's right image
 * passes the selected row to applyLanguage, which saves it, updates the locale through
 * Constant.setLocale and replaces this screen with MainActivity.
 */
package com.selnotor.simple.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.activities.BaseActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.databinding.LangugeListBinding;
import com.selnotor.simple.calendar.databinding.RlFirstTopviewBinding;
import com.selnotor.simple.calendar.utils.LanguageModel;
import com.selnotor.simple.calendar.utils.SecurePreferences;

import java.util.ArrayList;

/**
 * The language list. The tick stores the chosen language (selected_local and local) and brings
 * the main screen back in it; from the splash screen it goes on to the main screen.
 */
public class LanguageListActivity extends BaseActivity {
    /**
     * Pairs of {code, name}: the code is what gets stored and compared, and the name is shown.
     * Each name is written in its own language, so it reads the same under any locale.
     */
    public static final String[][] LANGUAGES = {
            {"en", "English"}, {"es", "Español"}, {"fr", "Français"}, {"de", "Deutsch"},
            {"pt", "Português"}, {"it", "Italiano"}, {"vi", "Tiếng Việt"}, {"hi", "हिन्दी"}};
    /**
     * Filled once in onCreate; each element's index equals its position, which the adapter relies
     * on when it compares index with selected.
     */
    public final ArrayList<LanguageModel> languages = new ArrayList<>();
    public LangugeListBinding binding;
    /**
     * Index into languages; it stays 0, the first row, when no stored code matches, including when
     * nothing is stored yet.
     */
    public int selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languge_list);
        View topView = findViewById(R.id.top_view);
        binding = new LangugeListBinding(findViewById(R.id.language_root),
                new RlFirstTopviewBinding(topView.findViewById(R.id.left_image), topView.findViewById(R.id.right_image)),
                findViewById(R.id.recycler_view), findViewById(R.id.frame_layout));

        String current = SecurePreferences.getString(this, "selected_local");
        for (String[] language : LANGUAGES) {
            LanguageModel model = new LanguageModel();
            model.languageCode = language[0];
            model.languageName = language[1];
            // Taken before add, so indexes run 0 to 7 in table order.
            model.index = languages.size();
            if (model.languageCode.equals(current)) {
                selected = model.index;
            }
            languages.add(model);
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new LanguageAdapter());
        // Closing leaves the stored language unchanged.
        binding.topViewBinding.leftImage.setOnClickListener(v -> finish());
        // Applies whatever row is ticked now, even if it is the language already in use.
        binding.topViewBinding.rightImage.setOnClickListener(v -> applyLanguage(languages.get(selected)));
    }

    public void applyLanguage(LanguageModel language) {
        SecurePreferences.putString(this, "selected_local", language.languageCode);
        SecurePreferences.putString(this, "local", language.languageCode);
        Constant.setLocale(this, language.languageCode);
        // isFromSplash defaults to false, so any caller that does not set it takes the
        // task-clearing branch.
        if (getIntent().getBooleanExtra("isFromSplash", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // The screens underneath were drawn in the old language: start them afresh, marked as
            // a language change rather than an app open.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("languageChanged", true));
        }
        // Runs in both branches, so this list never stays in the back stack.
        finish();
    }

    /**
     * Inner class: it reads the activity's languages and selected directly.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView name;
            public final RadioButton radio;

            public ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.txt_language);
                radio = view.findViewById(R.id.rb_language);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LanguageModel language = languages.get(position);
            holder.name.setText(language.languageName);
            // Exactly one row is checked: the one whose index equals selected.
            holder.radio.setChecked(language.index == selected);
            // A tap only moves the tick, and nothing is saved until the right image is pressed.
            // notifyDataSetChanged rebinds every row so the previous row's radio clears.
            holder.itemView.setOnClickListener(v -> {
                selected = language.index;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }
}
