package com.ixdavel.ife.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.airmap.flightsharing.FlightShare;
import com.ixdavel.ife.dataprovider.ServerDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The rules the e-mail share rests on: which form may be sent, and the request it makes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareRulesTest {
    /**
     * Home data loaded in setUp. Its cached user and navigation summary feed each FlightShare
     * built here.
     */
    private ServerDataProvider provider;
    private ActivityController<EmailSharingActivity> form;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Ui.close(form);
        StandIn.resetApp();
    }

    @Test
    public void sendStaysOffUntilTheSenderAndEveryRecipientAreValid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailSharingActivity.class)
                .putExtra(EmailSharingActivity.ShareExtraKey.EmailShare.name(), new FlightShare(RuntimeEnvironment.getApplication(), provider.getCachedUser()))
                .putExtra("service.node.id", 15L);
        form = Robolectric.buildActivity(EmailSharingActivity.class, intent).setup();
        EmailSharingActivity activity = form.get();
        TextView send = activity.findViewById(R.id.button_send);
        TextView email = activity.findViewById(R.id.text_email);
        TextView lastName = activity.findViewById(R.id.text_lastname);
        RecipientEditTextView recipients = activity.findViewById(R.id.text_recipients);
        assertFalse(send.isEnabled());

        lastName.setText("Lovelace");
        email.setText("ada@example");
        // Appended text becomes a recipient chip asynchronously, so the wait is for one parsed
        // recipient.
        recipients.append("Bob <bob@example.com>");
        assertTrue(Ui.idleUntil(() -> recipients.getRecipients().length == 1, 3000));
        // A sender address with no dot in its domain shows an error and keeps send off, even
        // though the recipient is valid.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_email)).getError());
        assertFalse(send.isEnabled());

        email.setText("ada@example.com");
        // No idling is needed here: the button follows each text change at once.
        assertTrue(send.isEnabled());
        // Clearing the last name turns send off again, so the last name is required too.
        lastName.setText("");
        assertFalse(send.isEnabled());
        lastName.setText("Lovelace");
        // A second recipient without a full domain turns send off, even with one valid recipient
        // already present.
        recipients.append("carol@example");
        assertTrue(Ui.idleUntil(() -> recipients.getRecipients().length == 2, 3000));
        assertFalse(send.isEnabled());
    }

    @Test
    public void theShareRequestCarriesTheFlightAndTheRecipientsThroughItsParcel() {
        FlightShare share = new FlightShare(RuntimeEnvironment.getApplication(), provider.getCachedUser());
        share.getServiceData().trip_uuid = provider.getCachedNavigationSummary().getUuid();
        ShareRecipient bob = new ShareRecipient();
        bob.mail = "bob@example.com";
        share.emailData.to.add(bob);
        // Writing the share, rewinding to position 0 and reading it back through CREATOR passes it
        // through a Parcel. The checks below run on the copy.
        Parcel parcel = Parcel.obtain();
        share.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FlightShare received = FlightShare.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Parses the request body with Gson. Its three top-level keys are checked in turn:
        // service_uuid, service_data and email_data.
        JsonObject payload = new JsonParser().parse(received.toJsonString()).getAsJsonObject();
        assertEquals("position", payload.get("service_uuid").getAsString());
        JsonObject flight = payload.getAsJsonObject("service_data");
        // trip_uuid was set from the cached navigation summary before parceling, so its value
        // shows the field survived the round trip.
        assertEquals("flight-DM123", flight.get("trip_uuid").getAsString());
        assertEquals("Paris", flight.get("departure").getAsString());
        assertEquals("Istanbul", flight.get("destination").getAsString());
        JsonObject mail = payload.getAsJsonObject("email_data");
        assertEquals("Ada", mail.get("first_name").getAsString());
        // The recipient added before parceling is the first entry of the to array.
        assertEquals("bob@example.com", mail.getAsJsonArray("to").get(0).getAsJsonObject().get("mail").getAsString());
        // the sender's app context stays out of the request
        assertEquals(3, payload.entrySet().size());
    }
}
