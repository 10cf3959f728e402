/*
 * Keeps a TextInputLayout in step with its EditText after each edit. The layout's own hooks run
 * first, two of them guarded by its flags. The watcher then compares the EditText's line count
 * with the last count it saw. When lines are removed, the EditText's minimum height is set back to
 * the layout's z0 value unless it already matches.
 */
package app.inputlayout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class MinHeightTextWatcher implements TextWatcher {

    public final EditText editText;
    public final TextInputLayout layout;
    public int lastLineCount;

    public MinHeightTextWatcher(TextInputLayout layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
        // Seeded at construction, so the first edit compares against the starting line count.
        lastLineCount = editText.getLineCount();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        layout.t(!layout.G0, false);

        if (layout.q) {
            layout.m(editable);
        }

        if (layout.y_3) {
            layout.u(editable);
        }

        if (editText.getLineCount() != lastLineCount) {
            // Push the height of the EditText back to the minimum one when the line count drops.
            if (editText.getLineCount() < lastLineCount
                    && editText.getMinimumHeight() != layout.z0) {
                editText.setMinimumHeight(layout.z0);
            }
            // The count is stored on every change: going from 3 to 4 lines only records 4, and a
            // later drop to 2 then resets the minimum height.
            lastLineCount = editText.getLineCount();
        }
    }
}
