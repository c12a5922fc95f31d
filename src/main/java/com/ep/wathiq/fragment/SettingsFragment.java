/*
 * Shows two switches that mirror whether the app holds the fine location permission and whether
 * its notifications are enabled, and turns user toggles into trips to the matching system settings
 * screens. onResume refreshes both switches through updateSwitches. It first raises the
 * update_switch_prog flags so that onCheckedChanged, the one listener for both switches, ignores
 * those programmatic changes. The switches are bound in onViewCreated, which must run before
 * onResume. Permission results come back through onRequestPermissionsResult, which forwards them
 * to EasyPermissions.
 */
package com.ep.wathiq.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.ep.wathiq.BuildConfig;
import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Bound in initView, so they stay null until onViewCreated has run.
     */
    private Switch sNotification, sLocation;
    /**
     * Refreshed on every resume; gps_enabled chooses the message of the location dialog in
     * onCheckedChanged.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    /**
     * While true, a change to sLocation counts as programmatic and opens no dialog. It is raised
     * before each setChecked call made by the code and lowered afterwards.
     */
    private boolean update_switch_prog = false;
    private boolean notiEnabled = false;
    /**
     * Shared by the annotation and by the request call; EasyPermissions matches results to the
     * annotated method by this code.
     */
    final private int REQUEST_LOCATION_PERMISSION = 1;
    private boolean hasLocation = false;
    /**
     * Plays the same role as update_switch_prog, but for sNotification.
     */
    private boolean update_switch_prog_noti = false;

    public SettingsFragment()
    {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance()
    {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.settings));
        // Both flags are raised before the refresh, so the setChecked calls inside updateSwitches
        // do not open the dialog or the notification settings.
        update_switch_prog = true;
        update_switch_prog_noti = true;
        updateSwitches();
    }

    /**
     * Reads both location provider states, the notification state and the fine location
     * permission, then sets the switches. It lowers both flags at the end so that later user
     * toggles are handled again.
     */
    private void updateSwitches()
    {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // If a provider query throws, the field keeps its previous value, which is false on the
        // first resume.
        try
        {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex)
        {
        }

        try
        {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex)
        {

        }

        try
        {
            notiEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION };

        // The location switch reflects whether the permission is granted, not whether GPS or
        // network location is turned on.
        if (EasyPermissions.hasPermissions(getActivity(), perms))
        {
            sLocation.setChecked(true);
            hasLocation = true;
        }
        else
        {
            hasLocation = false;
            sLocation.setChecked(false);
        }

        sNotification.setChecked(notiEnabled);
        // Lowered only after both setChecked calls have fired any listener callbacks they cause.
        update_switch_prog = false;
        update_switch_prog_noti = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view)
    {
        sNotification = view.findViewById(R.id.s_notification);
        sLocation = view.findViewById(R.id.s_location);

        registerListener();
    }

    /**
     * EasyPermissions invokes this method after all permissions requested under
     * REQUEST_LOCATION_PERMISSION are granted. At that point the check below passes and only the
     * toast shows.
     */
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    public void requestLocationPermission()
    {
        String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION };

        if (EasyPermissions.hasPermissions(getActivity(), perms))
        {
            Toast.makeText(getActivity(), "Permission already granted", Toast.LENGTH_SHORT).show();
        }
        else
        {
            EasyPermissions.requestPermissions(this, "Please grant the location permission", REQUEST_LOCATION_PERMISSION, perms);
        }
    }

    private void registerListener()
    {
        sNotification.setOnCheckedChangeListener(this);
        sLocation.setOnCheckedChangeListener(this);
    }

    /**
     * One listener serves both switches and dispatches on the view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        switch (compoundButton.getId())
        {
            case R.id.s_location:

                // A user toggle opens a dialog. Its text depends on gps_enabled, not on the new
                // switch state.
                if (!update_switch_prog)
                {
                    String msg = getString(R.string.turn_on_location);

                    if (gps_enabled)
                    {
                        msg = getString(R.string.turn_off_location);
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                    dialog.setMessage(msg);
                    // Opens this package's app details page, where the permission can be changed.
                    // The switch is not reverted here; it is re-synced on the next onResume when
                    // the user returns.
                    dialog.setPositiveButton(getString(R.string.open_location_settings), (dialogInterface, which ) -> {
                        try
                        {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    });
                    // Cancel puts the switch back to its state before the toggle; for example, a
                    // switch turned on is set off again. The flag is raised around the call so
                    // that the revert does not reopen the dialog.
                    dialog.setNegativeButton(getString(R.string.cancel), (dialogInterface, which ) -> {
                        update_switch_prog = true;
                        sLocation.setChecked(!isChecked);
                        update_switch_prog = false;
                    });
                    // Back presses and outside touches do not dismiss the dialog, so one of the
                    // two buttons must be chosen.
                    dialog.setCancelable(false);
                    dialog.show();
                }

                // Lowered after every change, so a flag left raised cannot suppress the next user
                // toggle.
                update_switch_prog = false;
                break;

            case R.id.s_notification:

                // A user toggle only opens a settings screen. The switch keeps the user's state
                // until onResume re-reads the real notification setting.
                if (!update_switch_prog_noti)
                {
                    try
                    {
                        // On M and later, the package name is sent under plain string keys and
                        // under the framework's EXTRA_APP_PACKAGE, along with the uid. Older
                        // versions open the home settings screen instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("app_package", getActivity().getPackageName());
                            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                            intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "");
                            startActivity(intent);
                        }
                        else
                        {
                            Intent myIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
                            getActivity().startActivity(myIntent);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                update_switch_prog_noti = false;
                break;

            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Only the first result is checked, matching the single permission requested. A grant
        // marks the location switch on.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
        {
            hasLocation = true;
            sLocation.setChecked(true);
        }
    }
}
