package com.ixdavel.ife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ILocalized;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.model.RegisterParameter.AuthType;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.settings.FadeOverlay;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object that displays a filter for registration parameters in the banner.
 */
public class BannerFilter extends FadeOverlay implements View.OnClickListener
{
	/** The logging tag */
	final static String TAG = BannerFilter.class.getSimpleName();

	final Activity activity;
	final Long requestId;

	/**
	 * Only parameters not yet recorded in PreferenceStore whose value on the user is still null.
	 * Every spinner shown comes from this list.
	 */
	private List<RegisterParameter> pendingParameters;

	private final Spinner passengerSpinner;
	private final Spinner travelClassSpinner;

	/**
	 * The constructor.
	 *
	 * @param activity The owning activity.
	 * @param parent The parent view group to attach to.
	 * @param requestId The request ID.
	 * @param authTypes The registration parameters to check.
	 * @param user The current user.
	 */
	public BannerFilter(Activity activity, ViewGroup parent, Long requestId, List<RegisterParameter> authTypes, User user)
	{
		super(activity, parent, R.layout.banner_action_filter, null, 0,
			RoleSkinManager.getRoleInstance(activity));

		this.activity = activity;

		passengerSpinner = (Spinner) overlayView.findViewById(R.id.spinner_passenger_type);
		travelClassSpinner = (Spinner) overlayView.findViewById(R.id.spinner_travel_class);
		overlayView.findViewById(R.id.banner_ignore).setOnClickListener(this);
		overlayView.findViewById(R.id.banner_validate).setOnClickListener(this);

		// Store the parameters and find out what kind of "pending" params are not set for this user yet.
		this.requestId = requestId;
		pendingParameters = new ArrayList<>();
		for (RegisterParameter dataRequirements : authTypes)
		{
			// AuthType.valueOf throws IllegalArgumentException for a name that is not an enum
			// constant. Auth types other than travel_class and passenger_type are never added
			// here, so setupSpinner's default branch is not reached from this constructor.
			if (!PreferenceStore.hasAuthType(activity, dataRequirements) &&
				AuthType.valueOf(dataRequirements.getAuthType()).equals(AuthType.travel_class) && user.getTravelClassId() == null)
			{
				pendingParameters.add(dataRequirements);
			}

			if (!PreferenceStore.hasAuthType(activity, dataRequirements) &&
				AuthType.valueOf(dataRequirements.getAuthType()).equals(AuthType.passenger_type) && user.getPassengerTypeId() == null)
			{
				pendingParameters.add(dataRequirements);
			}
		}

		// Setup the spinners - we will set them visible based on the type of arguments provided
		for (RegisterParameter paramteters : pendingParameters)
		{
			this.setupSpinner(paramteters);
		}
	}

	/**
	 * Checks whether the provided parameters have pending info related to the user
	 * @param context Current running context
	 * @param authTypes List of auth types required for the registration
	 * @param user Current user to check the registration data
	 * @return Whether we have any pending required data to register the user
	 */
	public static boolean hasPendingParameters(Context context, List<RegisterParameter> authTypes, User user)
	{
		// Same filter as the constructor; keep the two in step. Returns true on the first match
		// and false for an empty list.
		for (RegisterParameter dataRequirements : authTypes)
		{
			if (!PreferenceStore.hasAuthType(context, dataRequirements))
			{
				if (AuthType.valueOf(dataRequirements.getAuthType()).equals(AuthType.travel_class) && user.getTravelClassId() == null)
				{
					return true;
				}

				if (AuthType.valueOf(dataRequirements.getAuthType()).equals(AuthType.passenger_type) && user.getPassengerTypeId() == null)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Show the spinner matching the parameter type with all the available values
	 * @param parameters Registration parameter for the specified Spinner
	 */
	private void setupSpinner(RegisterParameter parameters)
	{
		List<? extends ILocalized> items;
		Spinner currentSpinner;
		switch (AuthType.valueOf(parameters.getAuthType()))
		{
			case travel_class:
				this.travelClassSpinner.setVisibility(View.VISIBLE);
				items = ServerDataProvider.getInstance(activity).getTravelClasses();
				currentSpinner = this.travelClassSpinner;
				break;
			case passenger_type:
				this.passengerSpinner.setVisibility(View.VISIBLE);
				items = ServerDataProvider.getInstance(activity).getPassengerTypes();
				currentSpinner = this.passengerSpinner;
				break;
			default:
				// Only reached for enum constants other than the two handled above.
				throw new IllegalArgumentException("Unhandled parameter type:" + parameters.getAuthType());
		}

		// Fill the data
		List<Map<String, String>> data = new ArrayList<>(items.size());
		for (int j = 0; j < items.size(); j++)
		{
			final ILocalized object = items.get(j);
			Map<String, String> item = new HashMap<>(2);
			// The "text" key is bound to text1 through from/to below. The "id" key is read back in
			// onClick with Integer.parseInt.
			item.put("text", MediaUtils.findLocalizedItem(object.getLocales(), this.activity).getName());
			item.put("id", String.valueOf(object.getId()));
			data.add(item);
		}

		// Instantiate an adapter to draw items in the list
		// Construct the adapter - we will retrieve the text property from it
		final String[] from = new String[] { "text" };
		final int[] to = new int[] { android.R.id.text1 };
		SimpleAdapter adapter = new SkinnedSimpleAdapter(this.activity, data, R.layout.banner_spinner_view, from, to);

		// Add it to the view
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currentSpinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// Mark the authTypes as done and remove the action from the notification banner,
		// since the user already took action of the request
		PreferenceStore.addAuthTypes(this.activity.getApplicationContext(), this.pendingParameters);
		hide();

		// Send the request to the server.
		switch (v.getId())
		{
			case R.id.banner_ignore:
				{
					break;
				}
			case R.id.banner_validate:
				{
					// Get the selected values for the registration parameters
					int travelClassId = -1;
					int passengerTypeId = -1;
					// getSelectedItem() returns null when a spinner has no adapter or no items,
					// which is the case for a spinner that was never set up.
					if (this.travelClassSpinner.getSelectedItem() != null)
					{
						// The cast holds because setupSpinner fills the adapter with Map<String,
						// String> rows.
						Map<String, String> selected = (Map<String, String>) this.travelClassSpinner.getSelectedItem();
						travelClassId = Integer.parseInt(selected.get("id"));
					}
					if (this.passengerSpinner.getSelectedItem() != null)
					{
						Map<String, String> selected = (Map<String, String>) this.passengerSpinner.getSelectedItem();
						passengerTypeId = Integer.parseInt(selected.get("id"));
					}

					// Create the parameters object for the current user
					ServerDataProvider dataProvider = ServerDataProvider.getInstance(this.activity);
					Register register = dataProvider.getCachedRegister();
					RegistrationParams params = new RegistrationParams(register.getSignature());
					if (travelClassId >= 0)
					{
						params.setParameter(AuthType.travel_class, travelClassId);
					}
					if (passengerTypeId >= 0)
					{
						params.setParameter(AuthType.passenger_type, passengerTypeId);
					}
					// Nothing is sent, and no progress dialog is shown, when neither spinner has a
					// selection.
					if (params.hasAnyValue())
					{
						// And update them on the server
						Dialog progressDialog = ActivityUtils.showProgressDialog(this.activity);
						// The dialog travels through ValidateTask to DismissTask, which closes it.
						AppBootstrap.getInstance().post(new ValidateTask(this, params, progressDialog));
					}
					break;
				}
			default:
				{
					// Only the two buttons registered in the constructor use this listener.
					throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
				}
		}
	}
}
