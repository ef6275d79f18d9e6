/*
 * Lets the user pick a travel class or passenger type from a spinner instead of typing.
 * `setRegisterParameter` fills the shared labels through the base class, then builds one option
 * per server item, each holding its localized name for display and its id as a string. Each
 * selection the spinner reports calls `updateButtons`. The selected id is the input text, which
 * the base `onClick` parses to an int for these two auth types.
 */
package com.ixdavel.ife.init;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ILocalized;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;
import com.ixdavel.ife.util.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinnerAuthView extends BaseAuthView implements View.OnClickListener {
    private static final String TAG4 = "e";
    private final Spinner spinner;

    public SpinnerAuthView(Activity activity, View rootView, AuthStepListener listener) {
        super(activity, rootView, listener);
        this.spinner = (Spinner) rootView.findViewById(R.id.spinner);
    }

    @Override
    public final void setRegisterParameter(RegisterParameter registerParameter, int authStep, int totalNumberOfAuthSteps) {
        new StringBuilder("setRegisterParameter:").append(registerParameter);
        super.setRegisterParameter(registerParameter, authStep, totalNumberOfAuthSteps);

        // Spinner adapter
        List<? extends ILocalized> list;
        // Only these two auth types have a source list and any other throws, although `create`
        // chooses this view from the data type alone.
        switch (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType())) {
            case travel_class:
                list = ServerDataProvider.getInstance(activity).getTravelClasses();
                break;
            case passenger_type:
                list = ServerDataProvider.getInstance(activity).getPassengerTypes();
                break;
            default:
                throw new IllegalArgumentException("Unhandled parameter type:" + registerParameter.getAuthType());
        }

        // Each option map has two keys: "text", bound to `android.R.id.text1` by the adapter
        // below, and "id", the item's id as a string, e.g. id 2 becomes "2".
        List<Map<String, String>> options = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ILocalized translatedResource = list.get(i);
            Map<String, String> o = new HashMap<>(2);
            o.put("text", MediaUtils.findLocalizedItem(translatedResource.getLocales(), activity).getName());
            o.put("id", String.valueOf(translatedResource.getId()));
            options.add(o);
        }

        String[] from = new String[]{"text"};
        int[] id = new int[]{android.R.id.text1};
        SimpleAdapter adapter = new SkinnedSimpleAdapter(activity, options, R.layout.authentication_spinner_view, from, id);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Selection changes refresh the buttons; since `isInputValid` always returns true,
        // validate shows whenever the selected id is non-empty.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateButtons();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

    }

    @Override
    protected final String getInputText() {
        // Reads back the "id" entry of the option map built in `setRegisterParameter`.
        Map<String, String> selectedItem = (Map<String, String>) spinner.getSelectedItem();
        return selectedItem.get("id");
    }

    @Override
    protected final boolean isInputValid() {
        return true;
    }
}
