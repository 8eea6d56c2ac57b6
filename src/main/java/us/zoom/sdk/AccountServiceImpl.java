/*
 * Answers account-level queries by reading state from the PTApp singleton on every call, with
 * nothing cached, so each result reflects whatever is current at call time. Most methods fetch the
 * current user profile and fall back to null, false or a fixed default when there is none.
 * Otherwise they return one profile value or a value derived from several flags. Dial-in countries
 * and alternative hosts are rebuilt into SDK types on each call.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ListUtils;

class AccountServiceImpl implements AccountService {

    /**
     * Holds no state, so any two instances behave identically.
     */
    AccountServiceImpl() {
    }

    @Override
    public String getAccountEmail() {
        // Stays null when there is no current profile; getAccountName below follows the same
        // pattern.
        String email = null;
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null) {
            email = userProfile.getEmail();
        }
        return email;
    }

    @Override
    public String getAccountName() {
        String userName = null;
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null) {
            userName = userProfile.getUserName();
        }
        return userName;
    }

    /**
     * Returns null if either the profile or its dial-in country message is missing. Otherwise it
     * builds a MobileRTCDialinCountry from the hash, the toll-free flag, and the selected and full
     * country lists, each converted with ListUtils.convertList.
     */
    @Override
    public MobileRTCDialinCountry getAvailableDialInCountry() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return null;
        }
        MeetingInfoProtos.AvailableDialinCountry availableDiallinCountry = userProfile.getAvailableDiallinCountry();
        if (availableDiallinCountry == null) {
            return null;
        }

        return new MobileRTCDialinCountry(
                availableDiallinCountry.getHash(),
                availableDiallinCountry.getIncludedTollfree(),
                ListUtils.convertList(availableDiallinCountry.getSelectedCountriesList()),
                ListUtils.convertList(availableDiallinCountry.getAllCountriesList())
        );
    }

    /**
     * Walks alternative hosts by index from 0 to getAltHostCount() - 1 and skips entries that come
     * back null, so the list can be shorter than the count. Example: a count of 3 with index 1
     * null gives a two-element list, and a count of 3 with all three null gives an empty list. A
     * count of zero or less returns null, not an empty list.
     */
    @Override
    public List<Alternativehost> getCanScheduleForUsersList() {
        int count = PTApp.getInstance().getAltHostCount();
        if(count > 0) {
            List<Alternativehost> altHostList = new ArrayList<Alternativehost>();

            for(int i = 0; i < count; i++) {
                MeetingInfoProtos.AlterHost alterHost = PTApp.getInstance().getAltHostAt(i);
                if(alterHost == null)
                    continue;
                Alternativehost alternativehost = new Alternativehost(
                        alterHost.getEmail(),
                        alterHost.getFirstName(),
                        alterHost.getLastName(),
                        alterHost.getPicUrl(),
                        alterHost.getPmi()
                );
                altHostList.add(alternativehost);
            }
            return  altHostList;
        }
        return null;
    }

    @Override
    public MeetingItem.AudioType getDefaultAudioOption() {
        com.belrozo.videobox.ptapp.PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        // This starting value is also the result when there is no profile or when none of the
        // flags below is set.
        MeetingItem.AudioType audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONEY;

        if (userProfile != null) {
            // The checks run in priority order: disabled PSTN wins, then telephony-only, then
            // both, then third-party. Example: a profile with PSTN disabled and the telephony
            // default also set yields AUDIO_TYPE_VOIP.
            if (userProfile.isDisablePSTN()) {
                audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP;
            } else if (userProfile.alwaysUseTelephonyAsDefaultAudio()) {
                audioType = MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY;
            } else if (userProfile.alwaysUseBothAsDefaultAudio()) {
                audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONEY;
            } else if (userProfile.alwaysUse3rdPartyAsDefaultAudio()) {
                audioType = MeetingItem.AudioType.AUDIO_TYPE_THIRD_PARTY_AUDIO;
            }
        }
        return audioType;
    }

    @Override
    public MeetingItem.AutoRecordType getDefaultAutoRecordType() {
        com.belrozo.videobox.ptapp.PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        // The result is disabled without a profile or when default recording is off. When default
        // recording is on, the cloud flag picks cloud over local recording.
        if (userProfile == null) {
            return MeetingItem.AutoRecordType.AutoRecordType_Disabled;
        }
        if (userProfile.isDefaultEnableRecording()) {
            return userProfile.isDefaultEnableCloudRecording() ? MeetingItem.AutoRecordType.AutoRecordType_CloudRecord
                    : MeetingItem.AutoRecordType.AutoRecordType_LocalRecord;
        } else {
            return MeetingItem.AutoRecordType.AutoRecordType_Disabled;
        }
    }

    @Override
    public List<String> getDefaultCanJoinUserSpecifiedDomains() {
        // Stays null when there is no profile or the stored domain string is empty.
        List<String> specifiedDomains = null;

        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null) {
            String domainStr = userProfile.getRestrictJoinUserDomains();
            if (!TextUtils.isEmpty(domainStr)) {
                // Splits on semicolons and drops empty pieces. Example: "a.com;;b.com;" yields
                // [a.com, b.com]. A string made only of semicolons yields an empty list rather
                // than null.
                String[] domains = domainStr.split(";");
                specifiedDomains = new ArrayList<>();
                for (String domain : domains) {
                    if (!TextUtils.isEmpty(domain))
                        specifiedDomains.add(domain);
                }
            }
        }

        return specifiedDomains;
    }

    @Override
    public String getDefaultThirdPartyAudioInfo() {
        com.belrozo.videobox.ptapp.PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        // The telephone info string is returned as the profile holds it.
        return userProfile != null ? userProfile.getMyTelephoneInfo() : null;
    }

    @Override
    public boolean isCloudRecordingSupported() {
        // This check and the similar isXxxSupported and isXxxByDefault checks below answer false
        // when there is no profile.
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null)
            return userProfile.isEnableCloudRecording();
        return false;
    }

    @Override
    public boolean isEnableJoinBeforeHostByDefault() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null)
            return userProfile.alwaysEnableJoinBeforeHostByDefault();
        return false;
    }

    @Override
    public boolean isHostMeetingInChinaFeatureOn() {
        // This flag, isSignedInUserMeetingOn and isSpecifiedDomainsCanJoinFeatureOn are read
        // straight from PTApp, so they need no user profile.
        return PTApp.getInstance().isCNMeetingON();
    }

    @Override
    public boolean isLocalRecordingSupported() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null)
            return userProfile.isEnableLocalRecording();
        return false;
    }

    @Override
    public boolean isSignedInUserMeetingOn() {
        return PTApp.getInstance().isSignedInUserMeetingOn();
    }

    @Override
    public boolean isSpecifiedDomainsCanJoinFeatureOn() {
        return PTApp.getInstance().isSpecifiedDomainsMeetingOn();
    }

    @Override
    public boolean isTelephonySupported() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        // Telephony support is the inverse of the profile's PSTN-disabled flag, but a missing
        // profile gives false, not true.
        if (userProfile != null)
            return !userProfile.isDisablePSTN();
        return false;
    }

    @Override
    public boolean isThirdPartyAudioSupported() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null) {
            return userProfile.hasSelfTelephony();
        }
        return false;
    }

    @Override
    public boolean isTurnOnAttendeeVideoByDefault() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null)
            return userProfile.alwaysTurnOnAttendeeVideoByDefault();
        return false;
    }

    @Override
    public boolean isTurnOnHostVideoByDefault() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile != null)
            return userProfile.alwaysTurnOnHostVideoByDefault();
        return false;
    }
}
