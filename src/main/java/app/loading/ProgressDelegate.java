/*
 * Callback interface for the start and end of progress, with a default formatter that turns a 0–1
 * fraction into a truncated whole percent.
 */
package app.loading;

import androidx.activity.m_2;

public interface ProgressDelegate {
    default String formatPercent(final float n) {
        // Truncates fraction × 100, so 0.456 gives 45.
        return m_2.j(new StringBuilder(), (int)(n * 100.0f), "%");
    }
    
    void onProgressEnd();
    
    void onProgressStart();
}
