/*
 * One reply in the conversation attached to an abnormal record, linked by exceptionId and held in
 * public fields. It is Parcelable so it can travel in an Android Intent or Bundle. writeToParcel
 * and the protected Parcel constructor form a pair: the constructor must read the fields in
 * exactly the order they were written. CREATOR is the static hook Android uses to call that
 * constructor.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AbnormalConversationData implements Parcelable{

    /**
     * Android finds this static field by name when unparcelling; createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<AbnormalConversationData> CREATOR = new Creator<AbnormalConversationData>() {
        @Override
        public AbnormalConversationData createFromParcel(Parcel source) {
            return new AbnormalConversationData(source);
        }

        @Override
        public AbnormalConversationData[] newArray(int size) {
            return new AbnormalConversationData[size];
        }
    };

    public Long id;
    public String gmtCreate;
    public String gmtModified;
    public Long exceptionId;
    public Long replyLoginId;
    public String content;
    public String replyLoginName;
    public String replyLoginDepart;
    /**
     * May be null: writeStringList writes a null list as a marker, and createStringArrayList reads
     * it back as null rather than as an empty list.
     */
    public List<String> replyImages;

    @Override
    public String toString() {
        return "AbnormalConversationData{" +
                "id=" + id +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", exceptionId=" + exceptionId +
                ", replyLoginId=" + replyLoginId +
                ", content='" + content + '\'' +
                ", replyLoginName='" + replyLoginName + '\'' +
                ", replyLoginDepart='" + replyLoginDepart + '\'' +
                ", replyImages=" + replyImages +
                '}';
    }


    @Override
    public int describeContents() {
        // 0 means none of the flattened fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nullable Long fields go through writeValue, which tags the type so that null
        // survives the round trip. A field added here must be added at the same position in the
        // Parcel constructor, or every later read is shifted.
        dest.writeValue(this.id);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.gmtModified);
        dest.writeValue(this.exceptionId);
        dest.writeValue(this.replyLoginId);
        dest.writeString(this.content);
        dest.writeString(this.replyLoginName);
        dest.writeString(this.replyLoginDepart);
        dest.writeStringList(this.replyImages);
    }

    /**
     * All fields start as null, so callers fill the public fields directly.
     */
    public AbnormalConversationData() {
    }

    protected AbnormalConversationData(Parcel in) {
        // The cast relies on writeToParcel having written either a Long or null at this position,
        // which readValue returns unchanged.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.gmtCreate = in.readString();
        this.gmtModified = in.readString();
        this.exceptionId = (Long) in.readValue(Long.class.getClassLoader());
        this.replyLoginId = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.replyLoginName = in.readString();
        this.replyLoginDepart = in.readString();
        this.replyImages = in.createStringArrayList();
    }
}
