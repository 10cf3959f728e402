package app.inputlayout;

import android.view.View;
import android.widget.EditText;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.ProfileEditor;

/**
 * Focus listener of the profile editor's title field (kind 2, the only kind). Gaining focus hides
 * the edit pen while typing. Losing focus (also IME Done) hides the keyboard and takes the typed
 * title: an empty one falls back to the profile's title, a changed one renames the edited profile
 * and shows the save bar.
 */
public final class FocusChangeAdapter implements View.OnFocusChangeListener {
    public final int kind;
    public final ProfileEditor editor;

    public FocusChangeAdapter(int kind, ProfileEditor editor) {
        this.kind = kind;
        this.editor = editor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ProfileEditor editor = this.editor;
        if (hasFocus) {
            editor.editIcon.animate().alpha(0.0f).setDuration(200L).start();
            return;
        }
        AppDelegate.getInstance().hideKeyboard((EditText) view, false);
        editor.editIcon.animate().alpha(1.0f).setDuration(200L).start();
        String title = editor.titleEditText.getText().toString().trim();
        if (title.isEmpty()) {
            editor.titleEditText.setText(editor.editingProfile.getTitle());
            return;
        }
        if (!title.equals(editor.editingProfile.getTitle())) {
            editor.editingProfile.setTitle(title);
            editor.setSaveButtonVisible(true, true);
        }
    }
}
