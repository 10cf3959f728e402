/*
 * Builds a language picker below the header: a vertical list with one row per code from the
 * settings' supported languages. Each row gets a localized name and a flag drawable looked up by
 * name, and the row of the current language is marked. Rows are added in list order, and
 * onItemAction relies on that: it maps a tapped row's child index back to the same list to find
 * its code. Picking the current language only logs; any other code is handed to the progress
 * dialog's wait state inside a UiAction.
 */
package app.bridge.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.header.HeaderScrollFragment;
import app.inputlayout.ViewUtils;
import app.ui.UiAction;
import app.util.DimensionUtils;
import app.player.IndicatorState;
import app.player.ItemDelegate;
import app.player.ListItemView;

import java.util.List;

public class LanguageFragment extends HeaderScrollFragment implements ItemDelegate {
    /**
     * Child order matches getSupportedLanguages, so a child's index is also the index of its
     * language code.
     */
    public LinearLayout languageList;
    public static final int DEFAULT_TAG;

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        super.onLayoutAttached(layout);

        titleView.setText(getString(R.string.Language));
        headerImage.setImageResource(R.drawable.header_language);
        markHasItems();

        Context context = getContext();

        languageList = new LinearLayout(context);
        languageList.setId(View.generateViewId());
        languageList.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.addView(languageList);
        // A width of 0 means match constraints, so the left and right connections below decide the
        // list's width.
        languageList.setLayoutParams(new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));

        // constraint: full width, centered horizontally
        ConstraintSet listSet = new ConstraintSet();
        listSet.clone(contentLayout2);
        // Target id 0 is ConstraintSet.PARENT_ID: the list keeps a 20 dp inset on each side,
        // starts under topSpacer and stays 60 dp above the parent's bottom.
        listSet.connect(languageList.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, DimensionUtils.dpToPx(20));
        listSet.connect(languageList.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, DimensionUtils.dpToPx(20));
        listSet.connect(languageList.getId(), ConstraintSet.TOP, topSpacer.getId(), ConstraintSet.BOTTOM);
        listSet.connect(languageList.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, DimensionUtils.dpToPx(60));
        listSet.applyTo(contentLayout2);

        List<String> languageCodes = AppDelegate.getInstance().settings.getSupportedLanguages();

        int i = 0;
        while (i < languageCodes.size()) {
            String languageCode = languageCodes.get(i);

            // Only hyphens are replaced: "zh_HK" gives "flag_zh_hk", and "pt-BR" would give
            // "flag_pt_br".
            String flagName = "flag_" + languageCode.toLowerCase().replace("-", "_");
            // Codes the switch does not match keep this empty label.
            String text = "";

            // String switch matching is exact and case-sensitive, so the code must be "zh_HK" with
            // an underscore to get the traditional Chinese name.
            switch (languageCode) {
                case "en":  text =  getString(R.string.English);    break;
                case "zh_HK":  text =  getString(R.string.chinese_traditional);   break;
                case "zh":  text =  getString(R.string.chinese_simplified);    break;
                case "ja":  text =  getString(R.string.Japanese);    break;
                case "fr":  text =  getString(R.string.French);      break;
                case "cs":  text =  getString(R.string.Czech);       break;
                case "it":  text =  getString(R.string.Italian);     break;
                case "es":  text =  getString(R.string.Spanish);     break;
                case "pl":  text =  getString(R.string.Polish);      break;
                case "ko":  text =  getString(R.string.Korean);      break;
                case "ru":  text =  getString(R.string.Russian);     break;
                case "da":  text =  getString(R.string.Danish);      break;
                case "de":  text =  getString(R.string.German);      break;
                case "ar":  text =  getString(R.string.Arabic);      break;
                case "bg":  text =  getString(R.string.Bulgarian);   break;
                case "el":  text =  getString(R.string.Greek);     break;
                case "fa":  text =  getString(R.string.Farsi);     break;
                case "fi":  text =  getString(R.string.Finnish);     break;
                case "hr":  text =  getString(R.string.Croatian);     break;
                case "hu":  text =  getString(R.string.Hungarian);    break;
                case "lt":  text =  getString(R.string.Lithuanian);     break;
                case "nl":  text =  getString(R.string.Dutch);     break;
                case "no":  text =  getString(R.string.Norwegian);     break;
                case "pt":  text =  getString(R.string.Portuguese);    break;
                case "ro":  text =  getString(R.string.Romanian);    break;
                case "sk":  text =  getString(R.string.Slovak);     break;
                case "sl":  text =  getString(R.string.Slovenian);    break;
                case "sv":  text =  getString(R.string.Swedish);    break;
                case "tr":  text =  getString(R.string.Turkish);     break;
                case "uk":  text =  getString(R.string.Ukrainian);   break;
                case "et":  text =  getString(R.string.Estonian);   break;
                case "th":  text =  getString(R.string.Thai);   break;
            }

            int iRes = ViewUtils.getResourceIdByName(getResources(), flagName, "drawable");

            ListItemView langCell = new ListItemView(iRes, requireContext(), text);
            langCell.getAccessoryImageView().setImageResource(R.drawable.icon_done);

            LinearLayout.LayoutParams langParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(44), 1);

            langCell.setLayoutParams(langParams);
            // Every row starts with property 1; the check below overrides it with 3 for the
            // current language.
            langCell.setProperty(1);
            // Routes taps on this row to onItemAction.
            langCell.setDelegate(this);

            // mark current language
            if (languageCode.equals(AppDelegate.getInstance().settings.language))
                langCell.setProperty(3);

            // Rows must be added in loop order because onItemAction turns the child index back
            // into a language code.
            languageList.addView(langCell);

            // hide single separator on the bottom
            if (i == languageCodes.size() -1)
                langCell.getSeparator().setAlpha(0);

            i++;
        }
    }

    @Override
    public final void onItemAction(ListItemView item, boolean hasItem) {
        // Assumes the supported list is unchanged since the rows were built; otherwise the index
        // would point at a different code.
        int index = languageList.indexOfChild(item);
        String code = (String) AppDelegate.getInstance().settings.getSupportedLanguages().get(index);

        if (code.equals(AppDelegate.getInstance().settings.language)) {
            AppDelegate.logDebug("same language");
            return;
        }

        // Nothing here changes settings.language; the chosen code travels on inside the UiAction
        // attached to the wait state.
        UiAction action = new UiAction(code, 1);
        AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, getResources().getString(R.string.please_wait), false, action);
    }

    static {
        DEFAULT_TAG = 0;
    }
}
