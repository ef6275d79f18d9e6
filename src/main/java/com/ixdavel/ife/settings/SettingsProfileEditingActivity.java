/*
 * Lets the user edit the cached profile (names, username, seat, email, travel class, passenger
 * type and avatar) and sends the edits to the server. onCreate fills the fields from the cached
 * User and gives every AuthFieldWatcher the shared formValidator, and the spinner listeners write
 * picked ids into that same object. updateSaveButtonState enables saving only when no input layout
 * shows an error and something has been recorded or the avatar changed. An avatar change runs from
 * the chooser dialog through a permission request, the camera or gallery, onActivityResult,
 * cropAvatar and the crop result, and ends in setAvatarPath and loadAvatar. Saving hands the
 * update to AppBootstrap.post and applies the outcome through contentView.post.
 */
package com.ixdavel.ife.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ApiResponse;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ILocalized;
import com.ixdavel.ife.model.PassengerType;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter.AuthType;
import com.ixdavel.ife.model.TravelClass;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.FileRemover;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PhotoPicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SettingsProfileEditingActivity extends TrackedActivity implements View.OnClickListener,
        AuthFieldWatcher.AuthFieldListener {

    /**
     * Permission request codes, handled by onRequestPermissionsResult; they differ from the
     * activity result codes below so the two callbacks cannot be confused.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 142;
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 143;

    static final String TAG = "SettingsProfileEditingActivity";
    /**
     * onActivityResult treats 1 as a camera result, 2 as a gallery result and 3 as the result of
     * the crop screen started by cropAvatar.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_GALLERY = 2;
    private static final int REQUEST_CODE_CROP = 3;

    private EditText lastNameField;
    private EditText firstNameField;
    private EditText usernameField;
    private EditText seatField;
    private EditText emailField;

    private TextInputLayout lastNameLayout;
    private TextInputLayout firstNameLayout;
    TextInputLayout usernameLayout;
    private TextInputLayout seatLayout;
    TextInputLayout emailLayout;

    Spinner classSpinner;
    Spinner profileSpinner;
    private TextView saveButton;

    /**
     * Snapshot of the cached user; the spinner listeners compare picked ids with it to decide
     * whether a value counts as changed.
     */
    User user;
    /**
     * Collects the edited values; its hasAnyValue() is half of the condition that enables saving,
     * and the whole object is sent on save.
     */
    RegistrationParams formValidator;
    /**
     * Set to true by markAvatarChanged after a crop or a removal, so an avatar-only edit still
     * enables saving.
     */
    private boolean avatarChanged;
    /**
     * Path of the cropped image waiting to be uploaded, or null; the file is deleted once a save
     * attempt returns.
     */
    String avatarPath;
    /**
     * Where the camera writes its photo; saved in onSaveInstanceState and restored in onCreate so
     * a camera result still finds it if the activity is recreated meanwhile.
     */
    private Uri tempCameraUri;

    private View contentView;
    private View usernameContainer;
    private View avatarContainer;
    private ImageView avatarImage;
    private View avatarImageOverlay;
    private View avatarDefaultButton;

    /**
     * A null message clears the error and also disables the error area; updateSaveButtonState
     * reads getError() from these layouts, so any error set here blocks saving.
     */
    private static void showFieldError(TextInputLayout usernameLayout, String errorMessage) {
        usernameLayout.setError(errorMessage);
        usernameLayout.setErrorEnabled(errorMessage != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the camera URI survives recreation; everything else is rebuilt from the cache
        // below.
        if (savedInstanceState != null) {
            tempCameraUri = savedInstanceState.getParcelable("tempCameraUri");
        }
        ActivityThemer.getInstance().applyTheme(this, ActivityThemer.ThemeMode.Normal);

        setContentView(R.layout.activity_settings_profile_editing);

        // The skin is applied to the whole content view before the individual views are looked up.
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        contentView = findViewById(R.id.content);
        usernameContainer = findViewById(R.id.username_container);
        avatarContainer = findViewById(R.id.avatar_container);
        avatarDefaultButton = findViewById(R.id.modify_avatar_default_btn);
        avatarImage = findViewById(R.id.modify_avatar_image_btn);
        avatarImageOverlay = findViewById(R.id.modify_avatar_image_btn_overlay);
        lastNameField = findViewById(R.id.text_lastname);
        firstNameField = findViewById(R.id.text_firstname);
        usernameField = findViewById(R.id.text_username);
        classSpinner = findViewById(R.id.class_selector);
        seatField = findViewById(R.id.text_seat);
        profileSpinner = findViewById(R.id.profile_selector);
        emailField = findViewById(R.id.text_email);
        saveButton = findViewById(R.id.save_profile_settings);
        lastNameLayout = findViewById(R.id.input_lastname);
        firstNameLayout = findViewById(R.id.input_firstname);
        usernameLayout = findViewById(R.id.input_username);
        seatLayout = findViewById(R.id.input_seat);
        emailLayout = findViewById(R.id.input_email);

        saveButton.setOnClickListener(this);
        final View avatarContainerButton = findViewById(R.id.avatar_container);
        avatarContainerButton.setOnClickListener(this);

        // Both the user and the register come from the provider's cache and are used without null
        // checks, so they must be cached before this screen opens.
        user = ServerDataProvider.getInstance(this).getCachedUser();

        Register register = ServerDataProvider.getInstance(this).getCachedRegister();
        formValidator = new RegistrationParams(register.getSignature());

        // Avatar and username editing exist only when user accounts are enabled; otherwise they
        // stay hidden and no username watcher is created.
        if (ActivityUtils.isUserAccountEnabled(this)) {
            avatarContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(user.getAvatarSrc())) {
                String avatarUrl = ServerDataProvider.getInstance(this).getAvatarUrl(user);
                // An empty avatar URL goes to loadAvatar(null), which shows the default button
                // instead of an image.
                loadAvatar(!TextUtils.isEmpty(avatarUrl) ? Uri.parse(avatarUrl) : null);
            } else {
                avatarDefaultButton.setVisibility(View.VISIBLE);
            }

            // Checked for null because findViewById returns null when the inflated layout has no
            // such view.
            if (usernameContainer != null) {
                usernameContainer.setVisibility(View.VISIBLE);
            }
            usernameLayout.setVisibility(View.VISIBLE);

            if (user.getUsername() != null) {
                usernameField.setText(user.getUsername());
            }
            usernameField.setHint(ServerDataProvider.getInstance(this).translate("navigation_settings_" + AuthType.username + "_placeholder"));
            // The watcher is not kept in a field, so whatever hooking up it needs happens inside
            // its constructor.
            final AuthFieldWatcher usernameFieldWatcher = new AuthFieldWatcher(usernameLayout, register, AuthType.username,
                    formValidator, this, false);
        }

        if (user.getLastName() != null) {
            lastNameField.setText(user.getLastName());
        }
        if (user.getFirstName() != null) {
            firstNameField.setText(user.getFirstName());
        }
        if (user.getSeat() != null) {
            seatField.setText(user.getSeat());
        }
        if (user.getEmail() != null) {
            emailField.setText(user.getEmail());
        }
        // Evaluated once here so the button matches the pre-filled fields before any watcher or
        // spinner callback fires.
        updateSaveButtonState();
        lastNameField.setHint(ServerDataProvider.getInstance(this).translate("navigation_settings_" + AuthType.last_name + "_placeholder"));
        firstNameField.setHint(ServerDataProvider.getInstance(this).translate("navigation_settings_" + AuthType.first_name + "_placeholder"));
        seatField.setHint(ServerDataProvider.getInstance(this).translate("navigation_settings_" + AuthType.seat + "_placeholder"));
        emailField.setHint(ServerDataProvider.getInstance(this).translate("navigation_settings_" + AuthType.email + "_placeholder"));

        final AuthFieldWatcher lastNameFieldWatcher = new AuthFieldWatcher(lastNameLayout, register, AuthType.last_name,
                formValidator, this, false);
        final AuthFieldWatcher fisrtNameFieldWatcher = new AuthFieldWatcher(firstNameLayout, register, AuthType.first_name,
                formValidator, this, false);
        final AuthFieldWatcher seatFieldWatcher = new AuthFieldWatcher(seatLayout, register, AuthType.seat,
                formValidator, this, false);
        final AuthFieldWatcher emailFieldWatcher = new AuthFieldWatcher(emailLayout, register, AuthType.email,
                formValidator, this, true);

        final List<TravelClass> travelClasses = ServerDataProvider.getInstance(this).getTravelClasses();
        // A null travel class id makes populateSpinner add a placeholder entry and select it.
        populateSpinner(travelClasses, ServerDataProvider.getInstance(this).translate("common_travel_class"), user.getTravelClassId(), classSpinner);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a Map from populateSpinner holding "text" and "id", both strings.
                Map travelClassItem = (Map) parent.getAdapter().getItem(position);
                // The placeholder "-1" records nothing; picking the user's current id clears the
                // parameter, any other id sets it. Example: the user has class 3, picking 5
                // records 5, and picking 3 again clears it so nothing is sent.
                if (!Objects.equals(travelClassItem.get("id"), "-1")) {
                    if (user.getTravelClassId() != null && user.getTravelClassId().intValue() == Integer.parseInt(((String) travelClassItem.get("id")))) {
                        formValidator.clearParameter(AuthType.travel_class);
                    } else {
                        formValidator.setParameter(AuthType.travel_class, Integer.parseInt((String) travelClassItem.get("id")));
                    }
                }

                // Once a real entry is picked while index 0 is still the placeholder, the list is
                // rebuilt without it and the picked id selected; a callback from the rebuilt list
                // finds no placeholder at index 0 and does not rebuild again.
                if (!Objects.equals(travelClassItem.get("id"), "-1") && ((Map) parent.getAdapter().getItem(0)).get("id") == "-1") {
                    populateSpinner(travelClasses, ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).translate("common_travel_class"), Long.parseLong(((String) travelClassItem.get("id"))), classSpinner);
                }

                updateSaveButtonState();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final List<PassengerType> passengerTypes = ServerDataProvider.getInstance(this).getPassengerTypes();
        populateSpinner(passengerTypes, ServerDataProvider.getInstance(this).translate("common_passenger_type"), user.getPassengerTypeId(), profileSpinner);
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the class spinner, for passenger types and the passenger_type
                // parameter.
                Map travelClassItem = (Map) parent.getAdapter().getItem(position);
                if (!Objects.equals(travelClassItem.get("id"), "-1")) {
                    if (user.getPassengerTypeId() != null && user.getPassengerTypeId().intValue() == Integer.parseInt(((String) travelClassItem.get("id")))) {
                        formValidator.clearParameter(AuthType.passenger_type);
                    } else {
                        formValidator.setParameter(AuthType.passenger_type, Integer.parseInt((String) travelClassItem.get("id")));
                    }
                }

                if (!Objects.equals(travelClassItem.get("id"), "-1") && ((Map) parent.getAdapter().getItem(0)).get("id") == "-1") {
                    populateSpinner(passengerTypes, ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).translate("common_passenger_type"), Long.parseLong(((String) travelClassItem.get("id"))), profileSpinner);
                }

                updateSaveButtonState();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a SimpleAdapter over maps of "text" (localized name) and "id", and selects the entry
     * for defaultId. The position found equals the list position because the placeholder is added
     * only when defaultId is null. Example: ids [3, 7] with defaultId 7 select index 1; with
     * defaultId null the placeholder sits at 0 and is selected; an id not in the list leaves index
     * 0, the first real entry.
     */
    private void populateSpinner(final List<? extends ILocalized> controlledList, String defaultString, Long defaultId, final Spinner spinner) {
        final String[] from = {"text"};
        final int[] to = new int[]{android.R.id.text1};

        final List<Map<String, String>> modifierList = new ArrayList<>(controlledList.size());

        int index = 0;
        // placeholder entry with id "-1" while no value is selected yet
        if (defaultId == null) {
            Map<String, String> spinnerItem = new HashMap<>(2);
            spinnerItem.put("text", defaultString);
            spinnerItem.put("id", "-1");
            modifierList.add(spinnerItem);
        }

        for (int i = 0; i < controlledList.size(); i++) {
            ILocalized modifier = controlledList.get(i);
            Map<String, String> spinnerItem = new HashMap<>(2);
            // The display name is the locale entry picked by MediaUtils.findLocalizedItem from the
            // item's locales.
            spinnerItem.put("text", MediaUtils.findLocalizedItem(modifier.getLocales(), this).getName());
            spinnerItem.put("id", String.valueOf(modifier.getId()));
            modifierList.add(spinnerItem);
            if (defaultId != null) {
                // Compared as long values; if several items share the id, the last one wins.
                if (modifier.getId() == defaultId.longValue()) {
                    index = i;
                }
            }
        }

        final SimpleAdapter adapter = new SkinnedSimpleAdapter(this,
                modifierList,
                R.layout.settings_spinner_view,
                from,
                to);
        // The closed spinner uses the skinned row layout, and the open list uses the platform
        // dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
    }

    /**
     * An empty or null path shows the default avatar; otherwise the local file is loaded as the
     * new image.
     */
    private void setAvatarPath(final String path) {
        avatarPath = path;
        loadAvatar(!TextUtils.isEmpty(path) ? Uri.fromFile(new File(path)) : null);
    }

    private void loadAvatar(Uri uri) {
        // formValidator.avatarSrc becomes an empty string when no image is shown and null when one
        // is being loaded.
        formValidator.avatarSrc = (uri == null) ? "" : null;

        if (uri == null) {
            avatarDefaultButton.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.INVISIBLE);
            avatarImageOverlay.setVisibility(View.INVISIBLE);
            // Without an image there is nothing to upload, so the pending path is dropped.
            avatarPath = null;
            return;
        }

        // Picasso holds targets only weakly, so the target is also stored in the view tag; onClick
        // reads a non-null tag as a load still in progress.
        final Target target = new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                avatarDefaultButton.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                avatarImageOverlay.setVisibility(View.VISIBLE);
                avatarImage.setImageBitmap(bitmap);
                avatarImage.setTag(R.id.target, null);
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
                avatarImage.setTag(R.id.target, null);
                // After a failed load the path is dropped so the save does not upload it; which
                // view is visible does not change.
                avatarPath = null;
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        avatarImage.setTag(R.id.target, target);

        // A width of 0 means the button has not been measured yet, and the circle crop needs its
        // real size. The work then waits for the first layout pass, and the listener removes
        // itself so the image loads only once.
        if (avatarDefaultButton.getMeasuredWidth() > 0) {
            Picasso.with(this)
                    .load(uri)
                    .transform(new CropTransformation(avatarDefaultButton.getMeasuredWidth(),
                            avatarDefaultButton.getMeasuredHeight(),
                            CropTransformation.CropType.CircleCrop))
                    .into(target);
        } else {
            avatarDefaultButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    avatarDefaultButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Picasso.with(SettingsProfileEditingActivity.this)
                            .load(uri)
                            .transform(new CropTransformation(avatarDefaultButton.getMeasuredWidth(),
                                    avatarDefaultButton.getMeasuredHeight(),
                                    CropTransformation.CropType.CircleCrop))
                            .into(target);
                }
            });
        }
    }

    /**
     * The button's enabled state doubles as the unsaved-changes flag read by onBackPressed.
     * Example: an edited email with no errors enables it, and any field error disables it again
     * whatever was changed.
     */
    final void updateSaveButtonState() {
        boolean error = lastNameLayout.getError() != null
                || firstNameLayout.getError() != null
                || usernameLayout.getError() != null
                || seatLayout.getError() != null
                || emailLayout.getError() != null;

        saveButton.setEnabled(
                !error && (formValidator.hasAnyValue() || avatarChanged)
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result (an interrupted request) or a denial does nothing; each request asks for
        // one permission, so only the first result is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            openCamera();
        } else if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION) {
            PhotoPicker.pickImage(this);
        }
    }

    /**
     * If the photo cannot be prepared the IOException is dropped, tempCameraUri keeps its old
     * value and no camera screen opens.
     */
    final void openCamera() {
        try {
            tempCameraUri = PhotoPicker.takePicture(this);
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempCameraUri", tempCameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen changes nothing; a camera photo from a
        // cancelled crop stays on disk.
        if (resultCode != RESULT_OK) {
            return;
        }

        try {
            switch (requestCode) {
                case REQUEST_CODE_CROP:
                    // The crop has written its output to the temp avatar file, so the raw camera
                    // photo is no longer needed.
                    if (tempCameraUri != null) {
                        FileRemover.INSTANCE
                                .delete(new File(tempCameraUri.getPath()));
                        tempCameraUri = null;
                    }
                    markAvatarChanged();
                    // The temp avatar file is reused for every crop, so Picasso's cached image for
                    // that URI is invalidated before the new crop is shown.
                    Picasso.with(this).invalidate(Uri.fromFile(new File(createTempAvatarFile().getAbsolutePath())));
                    setAvatarPath(createTempAvatarFile().getAbsolutePath());
                    break;
                case REQUEST_CODE_GALLERY:
                    // A gallery result with no resolvable path is ignored.
                    String path = PhotoPicker.getImagePath(this, data);
                    if (path == null) {
                        return;
                    }
                    final File src = new File(path);

                    cropAvatar(Uri.fromFile(src), Uri.fromFile(createTempAvatarFile()));
                    break;
                case REQUEST_CODE_CAMERA:
                    // Only IOException is caught below, so a camera result with no saved URI
                    // throws out of this method.
                    if (tempCameraUri == null) {
                        throw new IllegalStateException("No tempCameraPictureUri");
                    }
                    cropAvatar(tempCameraUri, Uri.fromFile(createTempAvatarFile()));
                    break;
            }
        } catch (IOException ignored) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means unsaved edits; leaving then needs confirmation, and the
        // positive button skips this check by calling the superclass directly.
        if (saveButton.isEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle(ServerDataProvider.getInstance(this).translate("common_settings_profile_not_saved_title"))
                    .setMessage(ServerDataProvider.getInstance(this).translate("common_settings_profile_not_saved"))
                    .setPositiveButton(ServerDataProvider.getInstance(this).translate("common_validate"), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            SettingsProfileEditingActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(ServerDataProvider.getInstance(this).translate("common_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // nothing to save
            super.onBackPressed();
        }
    }

    /**
     * Shows a progress dialog and posts the work through AppBootstrap. The work fixes the source
     * image's orientation and then opens CropImage with a request for a square 512 x 512 JPEG at
     * quality 90 written to output. The dialog is dismissed on success and on IOException; the
     * failure path also shows an error dialog.
     */
    private void cropAvatar(final Uri source, final Uri output) {
        final Dialog dialog = ActivityUtils.showProgressDialog(this);
        AppBootstrap.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    CacheManager.fixImageOrientation(source);
                    // A square crop of the source, scaled to 512 x 512 px and saved to output as JPEG.
                    Intent intent = new Intent(SettingsProfileEditingActivity.this, CropImage.class);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 512);
                    intent.putExtra("outputY", 512);
                    intent.putExtra("output", output);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
                    intent.putExtra("outputQuality", 90);
                    intent.setData(source);
                    startActivityForResult(intent, REQUEST_CODE_CROP);
                    dialog.dismiss();
                } catch (IOException ex) {
                    dialog.dismiss();
                    ActivityUtils.showErrorDialog(SettingsProfileEditingActivity.this, false);
                }
            }
        });
    }

    @Override
    protected final String[] getDisplayTags() {
        // Tags under which this screen is reported by the tracked base activity.
        return new String[]{"My Profile", "Edition"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_container: {
                // Options are added only for what the device supports, and clicks are matched
                // later by the same translated text, so two options translated alike would both
                // take the first matching branch.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
                if (PhotoPicker.canPickImage((Context) this)) {
                    adapter.add(ServerDataProvider.getInstance(this).translate("common_from_library"));
                }
                if (PhotoPicker.canTakePicture((Context) this)) {
                    adapter.add(ServerDataProvider.getInstance(this).translate("common_from_camera"));
                }
                // Removal is offered while a load is pending (the target tag is set) or while a
                // bitmap is visibly shown.
                boolean canRemoveAvatar = avatarImage.getTag(R.id.target) != null ||
                        (avatarImage.getVisibility() == View.VISIBLE
                                && avatarImage.getDrawable() instanceof BitmapDrawable
                                && ((BitmapDrawable) avatarImage.getDrawable()).getBitmap() != null);
                if (canRemoveAvatar) {
                    adapter.add(ServerDataProvider.getInstance(this).translate("common_remove_avatar"));
                }
                // With no possible option the dialog is not shown at all.
                if (!adapter.isEmpty()) {
                    new AlertDialog.Builder(this)
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String item = adapter.getItem(which);
                                    if (TextUtils.equals(item, ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).translate("common_from_library"))) {
                                        // Without the permission, the request's answer arrives in
                                        // onRequestPermissionsResult, which then continues to the
                                        // gallery or camera.
                                        if (ActivityCompat.checkSelfPermission(SettingsProfileEditingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(SettingsProfileEditingActivity.this,
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
                                        } else {
                                            PhotoPicker.pickImage(SettingsProfileEditingActivity.this);
                                        }
                                    } else if (TextUtils.equals(item, ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).translate("common_from_camera"))) {
                                        if (ActivityCompat.checkSelfPermission(SettingsProfileEditingActivity.this, Manifest.permission.CAMERA)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(SettingsProfileEditingActivity.this,
                                                    new String[]{Manifest.permission.CAMERA},
                                                    REQUEST_CODE_CAMERA_PERMISSION);
                                        } else {
                                            openCamera();
                                        }
                                    } else if (TextUtils.equals(item, ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).translate("common_remove_avatar"))) {
                                        // setAvatarPath(null) goes through loadAvatar(null), which
                                        // shows the default button and sets avatarSrc to an empty
                                        // string; markAvatarChanged then lets this change alone
                                        // enable saving.
                                        setAvatarPath(null);
                                        markAvatarChanged();
                                    } else {
                                        throw new IllegalArgumentException("Unknown item clicked");
                                    }
                                }
                            })
                            .show();
                }
            }
            break;
            case R.id.save_profile_settings: {
                // Same condition as the button state minus the error check, so a click with
                // nothing changed sends nothing.
                if (!formValidator.hasAnyValue() && !avatarChanged) {
                    return;
                }

                final Dialog dialog = ActivityUtils.showProgressDialog(this);

                AppBootstrap.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // avatarPath is null unless a new crop is waiting, so profile-only
                            // edits pass no image file.
                            final ApiResponse result = ServerDataProvider.getInstance(SettingsProfileEditingActivity.this).updateUserWithAvatar(formValidator, avatarPath);
                            // The outcome is applied through contentView.post, which runs it on
                            // the view's thread, where UI changes are allowed.
                            contentView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The temp avatar file is deleted after any returned result,
                                    // whether or not the server reported errors.
                                    if (avatarPath != null) {
                                        FileRemover.INSTANCE
                                                .delete(new File(avatarPath));
                                    }

                                    dialog.dismiss();
                                    // Reported username or email errors are shown on their fields,
                                    // and the button is then re-evaluated, which disables it. A
                                    // null result closes the screen, and a non-null result without
                                    // those errors leaves it open.
                                    if (result != null) {
                                        if (result.data != null && result.data.errors != null) {
                                            if (result.data.errors.username != null) {
                                                showFieldError(usernameLayout, result.data.errors.username);
                                            }
                                            if (result.data.errors.email != null) {
                                                showFieldError(emailLayout, result.data.errors.email);
                                            }
                                            updateSaveButtonState();
                                        }
                                    } else {
                                        finish();
                                    }
                                    // Cleared because the file behind it was just deleted; another
                                    // save would otherwise refer to a missing file.
                                    avatarPath = null;
                                }
                            });
                        } catch (IOException ex) {
                            // On an exception the temp file is kept and avatarPath stays set, so a
                            // retry can still upload it.
                            dialog.dismiss();
                            ActivityUtils.showErrorDialog(SettingsProfileEditingActivity.this, false);
                        } catch (ResponseException e) {
                            dialog.dismiss();
                            ActivityUtils.showErrorDialog(SettingsProfileEditingActivity.this, false);
                        }
                    }
                });
            }
            break;
            default:
                // Only the avatar container and the save button are registered with this listener.
                throw new IllegalArgumentException("Unknown view clicked");
        }
    }

    /**
     * Once set, the flag stays true for the life of the activity.
     */
    final void markAvatarChanged() {
        avatarChanged = true;
        updateSaveButtonState();
    }

    /**
     * The crop output and later upload source; the same cache name is asked for each time, and
     * onActivityResult relies on that when it looks up the crop result.
     */
    private File createTempAvatarFile() throws IOException {
        return CacheManager.createCacheFile(this, "avatar", "temp.jpg");
    }

    @Override
    public final void onValidationChanged() {
        updateSaveButtonState();
    }
}
