/*
 * Fills the language spinner from the server's language list, showing each language's name in that
 * same language, and preselects the current language. It also shows the app label and version name
 * through a translated string. The selection listener is attached only after the first layout, and
 * a spinner position maps straight to an index in getLanguages().
 */
package com.ixdavel.ife.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageSpinnerPresenter {
    private static final String logTag = LanguageSpinnerPresenter.class.getSimpleName();
    private final Spinner spinner;

    /**
     * Receives the language code at the selected spinner position.
     */
    public interface LanguageChangeListener {
        void onLanguageChanged(String languageCode);

    }

    public LanguageSpinnerPresenter(final Activity activity, final LanguageChangeListener listener, final ViewGroup container) {


        spinner = (Spinner) container.findViewById(R.id.spinner_language);

        List<String> list = ServerDataProvider.getInstance(container.getContext()).getLanguages();
        List<Map<String, String>> data = new ArrayList<>(list.size());
        String currentCode = LocaleHelper.getLanguageOrDefault(activity);
        int currentIndex = 0;
        // wrap data
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> dataItem = new HashMap<>(1);
            // Each name is shown in its own language; for example, the code "fr" shows as
            // "FRANÇAIS".
            Locale l = new Locale(list.get(i));
            dataItem.put("text", l.getDisplayName(l).toUpperCase());
            data.add(dataItem);

            // If the current code is not in the list, currentIndex stays 0 and the first language
            // is shown.
            if (list.get(i).equals(currentCode)) {
                // select current language
                currentIndex = i;
            }
        }
        String[] from = new String[]{"text"};
        int[] to = new int[]{android.R.id.text1};

        SimpleAdapter simpleAdapter = new SkinnedSimpleAdapter(activity, data, R.layout.settings_spinner_view, from, to);
        simpleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(simpleAdapter);

        spinner.setSelection(currentIndex);
        // Adding the listener after the first layout keeps the selection made at construction from
        // being reported as a change.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The language list is fetched again here, so positions only match while
                        // the server's list keeps the order used to build the adapter.
                        List<String> languages = ServerDataProvider.getInstance(view.getContext()).getLanguages();
                        listener.onLanguageChanged(languages.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        TextView versionView = (TextView) container.findViewById(R.id.text_version_name);

        // If the package is not found, the version view keeps the text set in its layout.
        try {
            Map<String, String> params = new HashMap<>();

            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The "version" parameter is the app label, a space, and the version name.
            params.put("version", pi.applicationInfo.loadLabel(activity.getPackageManager()) + " " + pi.versionName);
            versionView.setText(ServerDataProvider.getInstance(activity).translateWithParams("common_app_version", params));
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

    }
}
