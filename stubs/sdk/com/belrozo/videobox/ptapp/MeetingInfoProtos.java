// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class MeetingInfoProtos {
    public static class AlterHost {
        public String getEmail() { return null; }
        public String getFirstName() { return null; }
        public String getLastName() { return null; }
        public String getPicUrl() { return null; }
        public long getPmi() { return 0; }
    }
    public static class AvailableDialinCountry {
        public String getHash() { return null; }
        public boolean getIncludedTollfree() { return false; }
        public List<String> getSelectedCountriesList() { return new ArrayList<>(); }
        public List<String> getAllCountriesList() { return new ArrayList<>(); }
    }
    public static class CountryCode {
        public String getId() { return null; }
        public String getName() { return null; }
        public String getCode() { return null; }
        public String getNumber() { return null; }
    }
    public static class MeetingInfoProto {
        public int getSupportCallOutType() { return 0; }
        public boolean getTelephonyOff() { return false; }
        public boolean getIsH323Enabled() { return false; }
        public String getJoinMeetingUrl() { return null; }
    }
    public static class RealNameAuthCountryCodes {
        public List<MeetingInfoProtos.CountryCode> getRealNameAuthCountryCodesList() { return new ArrayList<>(); }
    }
}
