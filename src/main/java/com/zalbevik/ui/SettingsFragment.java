/*
 * Settings screen for login state, notification sound and vibration. onCreate fills SoundUtil and
 * Preferences from the shared graph. onViewCreated binds the views and wires the login row: it
 * reads "login" or "logout" with the username, depending on whether an auth token is stored, and a
 * click opens the matching dialog. onActivityCreated fills a single-choice list with the device's
 * notification sounds, storing a default choice if none is saved, and ties the switch to the
 * vibration setting. SoundUtil keeps the chosen sound's name and URI and the vibration flag.
 */
package com.zalbevik.ui;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalbevik.R;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.SoundUtil;

import java.util.ArrayList;

import javax.inject.Inject;

public class SettingsFragment extends Fragment {
    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Set by the graph in onCreate; public so the inject adapter can assign it.
     */
    @Inject
    public SoundUtil mSoundUtil;
    @Inject
    public Preferences mPreferences;

    public Switch mVibrateSwitch;
    public ListView mListView;
    TextView mLoginSetting;
    /**
     * mSoundNames and mSoundUris are parallel lists: index i of each describes the same ringtone,
     * so one clicked position selects both.
     */
    private ArrayList<String> mSoundNames;
    private ArrayList<String> mSoundUris;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads mPreferences right after binding.
        GraphHolder.getInstance().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // A null or empty token both count as logged out.
        if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
            // No token
            mLoginSetting.setText(R.string.login);
        } else {
            // We have a token
            mLoginSetting.setText(getActivity().getResources().getString(R.string.logout)
                    + ": " + mPreferences.getUsername());
        }
        mLoginSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil dialogUtil = new DialogUtil(getActivity());

                // The token is checked again on each click, because an earlier click may have
                // changed the login state since the label was set.
                if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
                    // Log In
                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            mLoginSetting.setText(getActivity().getResources().getString(R.string.logout)
                                    + ": " + mPreferences.getUsername());
                        }
                    };

                    // The same callback fills both callback parameters, so either one relabels the
                    // row with the logout text and the stored username.
                    dialogUtil.showLoginDialog(getActivity(), mPreferences, callback, callback);
                } else {
                    // Log out
                    DialogUtil.showLogoutConfirmationDialog(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showLoggedOutToast(getActivity(), mPreferences.getUsername());
                            mPreferences.logout();
                            mLoginSetting.setText(R.string.login);
                        }
                    });
                }

                // Rebuilds the activity's options menu on every click of the row, in both
                // branches.
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupSoundsList();

        // The stored value is applied before the listener is attached, so this setChecked does not
        // write the setting back.
        mVibrateSwitch.setChecked(mSoundUtil.getVibrationsOn());
        mVibrateSwitch.setOnCheckedChangeListener(new OnVibrationsSwitchListener());
    }

    private void setupSoundsList() {
        mSoundNames = new ArrayList<>();
        mSoundUris = new ArrayList<>();

        RingtoneManager ringtoneMgr = new RingtoneManager(getActivity());
        // Limits the cursor to notification sounds.
        ringtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor soundsCursor = ringtoneMgr.getCursor();

        // Set the default if unset
        if (mSoundUtil.getSelectedSoundName() == null || mSoundUtil.getSelectedSoundUri() == null) {

            // Set default sound name & uri
            String defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            // The default URI is resolved to a Ringtone only to read its display title.
            Ringtone defaultRingtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(defaultUri));
            // Strips the prefix and its closing bracket, e.g. "Default ringtone (Chime)" becomes
            // "Chime"; a title of any other form is kept whole.
            String defaultTitle = defaultRingtone.getTitle(getActivity());
            String defaultName = defaultTitle.replace("Default ringtone (", "");
            if (!defaultName.equals(defaultTitle) && defaultName.endsWith(")"))
                defaultName = defaultName.substring(0, defaultName.length() - 1);

            // Name and URI are stored together whenever either is missing, so the pair stays
            // consistent.
            mSoundUtil.setSelectedSoundName(defaultName);
            mSoundUtil.setSelectedSoundUri(defaultUri);

        }

        // A null or empty cursor leaves both lists empty, and the list shows no rows.
        if (soundsCursor != null && soundsCursor.moveToFirst()) {

            while (!soundsCursor.isAfterLast()) {
                // The cursor position serves as the ringtone index, so titles and URIs are
                // appended in the same order.
                int i = soundsCursor.getPosition();
                mSoundNames.add(ringtoneMgr.getRingtone(i).getTitle(getActivity()));
                mSoundUris.add(ringtoneMgr.getRingtoneUri(i).toString());
                soundsCursor.moveToNext();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_sound, mSoundNames);
        mListView.setAdapter(adapter);
        // Single-choice mode keeps at most one sound checked at a time.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Check item if already selected
        for (int i = 0; i < mSoundNames.size(); i++) {
            // Matching is by title. If the saved name is "Chime" and the titles are "Bell",
            // "Chime", then row 1 is checked and the loop stops. If no title matches, no row is
            // checked.
            if (mSoundUtil.getSelectedSoundName() != null &&
                    mSoundUtil.getSelectedSoundName().equals(mSoundNames.get(i))) {
                mListView.setItemChecked(i, true);
                break;
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckedTextView)view).setChecked(true);

                // The position indexes both parallel lists, so name and URI stay paired. The sound
                // then plays at once as a preview, vibrating only if the switch setting is on.
                mSoundUtil.setSelectedSoundName(mSoundNames.get(position));
                mSoundUtil.setSelectedSoundUri(mSoundUris.get(position));
                mSoundUtil.playSound(getActivity(), Uri.parse(mSoundUris.get(position)), mSoundUtil.getVibrationsOn());
            }
        });
    }

    /**
     * Writes the switch state straight to SoundUtil; each branch stores the value of isChecked.
     */
    private class OnVibrationsSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                mSoundUtil.setVibrationsOn(true);
            } else {
                mSoundUtil.setVibrationsOn(false);
            }
        }
    }
}
