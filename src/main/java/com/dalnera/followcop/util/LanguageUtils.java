/*
 * Lets the user pick an app language from a dialog and saves the chosen code under
 * "selected_language" in AppPreferences. The dialog lists R.array.supported_languages and passes
 * the picked position to setLanguageByIndex. getLanguageIndex turns the stored code back into the
 * position to preselect, so both switches must follow the array's order. A remote config flag can
 * force "en" on reads without changing the stored value.
 */
package com.dalnera.followcop.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;

public class LanguageUtils {
    public static void showLanguageDialog(final MyAccountsActivity context) {
        new MaterialDialog.Builder(context)
                .title(R.string.change_language).items(R.array.supported_languages)
                .itemsCallbackSingleChoice(getLanguageIndex(), (dialog, itemView, which, text) -> {
                    // True for any listed position, even when the same language is picked again,
                    // so onLanguageChanged runs in that case too.
                    boolean languageChanged = setLanguageByIndex(which);

                    if (languageChanged) {
                        context.onLanguageChanged();
                    }
                    return true;
                }).show();
    }

    public static boolean setLanguageByIndex(int which) {

        String language;

        switch (which) {
            case 0:
                language = "en";
                break;
            case 1:
                language = "pt";
                break;
            case 2:
                language = "ide";
                break;
            case 3:
                language = "it";
                break;
            case 4:
                language = "es";
                break;
            case 5:
                language = "el";
                break;
            case 6:
                language = "esu";
                break;
            default:
                // Positions outside 0 to 6 save nothing, log nothing and return false.
                return false;
        }

        saveLanguage(language);
        Analytics.logLanguageChanged(language);
        return true;
    }

    public static String getLanguageCode() {
        if (isLanguageDisabled()) {
            // Overrides the stored choice while the flag is on; the stored value stays and is used
            // again once the flag is off.
            return "en";
        }
        return AppPreferences.getInstance().getString("selected_language", "en");
    }

    public static int getLanguageIndex() {
        // Any code not listed below preselects position 0.
        int index = 0;
        switch (getLanguageCode()) {
            case "en":
                index = 0;
                break;
            case "pt":
                index = 1;
                break;
            case "ide":
                index = 2;
                break;
            case "it":
                index = 3;
                break;
            case "es":
                index = 4;
                break;
            case "el":
                index = 5;
                break;
            case "esu":
                index = 6;
                break;
        }
        return index;
    }

    private static void saveLanguage(String language) {
        AppPreferences.getInstance().putString("selected_language", language);
    }

    public static boolean isLanguageDisabled() {
        return ConfigManager.getInstance().getConfig().isLanguageDisabled();
    }
}
