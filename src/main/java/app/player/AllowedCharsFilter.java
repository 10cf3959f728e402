/*
 * Input filter that keeps only characters that appear in allowedChars and drops every other
 * character of each inserted range.
 */
package app.player;

import android.text.InputFilter;
import android.text.Spanned;

final public class AllowedCharsFilter implements InputFilter {
    public final String allowedChars;

    @Override
    final public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder filtered = new StringBuilder();
        for (int i = start; i < end; ++i) {
            char c = source.charAt(i);
            String ch = String.valueOf(c);
            // Each character is tested as a one-character string, so with allowedChars
            // "0123456789" typing "a1b2" inserts "12".
            if (allowedChars.contains(ch)) {
                filtered.append(c);
            }
        }

        return filtered.toString();
    }

    public AllowedCharsFilter(String allowedChars) {
        super();
        this.allowedChars = allowedChars;
    }
}
