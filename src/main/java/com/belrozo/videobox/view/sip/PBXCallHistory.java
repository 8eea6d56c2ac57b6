/*
 * Holds one PBX call-history row and carries it across Android parcels. A row is built either from
 * a call-history bean or from a voicemail bean. The two source constructors fill mostly the same
 * fields, and isAll records which source was used. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order and types, or every later field would be misread.
 */
package com.belrozo.videobox.view.sip;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPAudioFileItemBean;
import com.belrozo.videobox.sip.server.CmmSIPCallHistoryItemBean;
import com.belrozo.videobox.sip.server.CmmSIPRecordingItemBean;
import com.belrozo.videobox.sip.server.CmmSIPVoiceMailItemBean;

public class PBXCallHistory implements Parcelable {
    public String id;

    /**
     * True when built from a call-history item, false when built from a voicemail.
     */
    public boolean isAll;

    public long createTime;

    /**
     * Set from the missed-call flag for call history, or from the unread flag for voicemail.
     */
    public boolean highLight;

    public boolean isInbound;

    public CmmSIPAudioFileItemBean audioFile;

    public String peerNumber;

    public String displayName;

    public String displayNumber;

    public boolean isRestricted;

    @Nullable
    public CmmSIPRecordingItemBean recordingItem;

    /**
     * Defers to the recording item's permission; with no recording item, deletion is allowed.
     */
    public boolean canDelete() {
        if (recordingItem != null) {
            return recordingItem.isCanDelete();
        }

        // Default can deleted
        return true;
    }

    /**
     * Same fallback as canDelete: true when no recording item is attached.
     */
    public boolean canDownloadRecording() {
        if (recordingItem != null) {
            return recordingItem.isCanDownload();
        }

        // Default can download
        return true;
    }

    public PBXCallHistory(@NonNull CmmSIPCallHistoryItemBean right) {
        this.id = right.getId();
        this.isAll = true;
        this.highLight = right.isMissedCall();
        this.isInbound = right.isInBound();
        this.createTime = right.getCreateTime();
        this.peerNumber = right.getPeerPhoneNumber();
        this.audioFile = right.getRecordingAudioFile();
        this.displayNumber = right.getDisplayPhoneNumber();
        this.displayName = right.getDisplayName();
        this.isRestricted = right.isRestricted();
        this.recordingItem = right.getRecordingExItem();
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parceled form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createTime);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.highLight ? 1 : 0));
        dest.writeByte((byte) (this.isInbound ? 1 : 0));
        dest.writeParcelable(this.audioFile, flags);
        dest.writeString(this.peerNumber);
        dest.writeByte((byte) (this.isAll ? 1 : 0));
        dest.writeString(this.displayName);
        dest.writeString(this.displayNumber);
        dest.writeByte((byte) (this.isRestricted ? 1 : 0));
        dest.writeParcelable(this.recordingItem, flags);
    }

    public PBXCallHistory(@NonNull CmmSIPVoiceMailItemBean right) {
        this.id = right.getId();
        this.isAll = false;
        this.highLight = right.isUnread();
        // Voicemails are always marked as inbound.
        this.isInbound = true;
        this.createTime = right.getCreateTime();
        // Only the first audio file is kept; with a null or empty list, audioFile stays null.
        if (right.getAudioFileList() != null && right.getAudioFileList().size() > 0) {
            this.audioFile = right.getAudioFileList().get(0);
        }
        this.peerNumber = right.getPeerPhoneNumber();
        this.displayNumber = right.getDisplayPhoneNumber();
        this.displayName = right.getDisplayName();
        this.isRestricted = right.isRestricted();
    }

    protected PBXCallHistory(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readLong();
        this.highLight = in.readByte() != 0;
        this.isInbound = in.readByte() != 0;
        // Reads mirror writeToParcel field by field, and the bean classes' loaders are used to
        // rebuild the nested parcelables.
        this.audioFile = in.readParcelable(CmmSIPAudioFileItemBean.class.getClassLoader());
        this.peerNumber = in.readString();
        this.isAll = in.readByte() != 0;
        this.displayName = in.readString();
        this.displayNumber = in.readString();
        this.isRestricted = in.readByte() != 0;
        this.recordingItem = in.readParcelable(CmmSIPRecordingItemBean.class.getClassLoader());
    }

    /**
     * Required by Parcelable so the platform can rebuild single instances and arrays of this
     * class.
     */
    public static final Creator<PBXCallHistory> CREATOR = new Creator<PBXCallHistory>() {
        @Override
        public PBXCallHistory createFromParcel(Parcel source) {
            return new PBXCallHistory(source);
        }

        @Override
        public PBXCallHistory[] newArray(int size) {
            return new PBXCallHistory[size];
        }
    };
}
