/*
 * Represents one image waiting to be uploaded under an order number, and keeps the server's reply
 * as a Dss record. isDisable reports whether the item should be skipped: either the flag is set or
 * the path or order number is blank. The upload counts as complete once a Dss with a non-blank
 * objectName is stored through setResult or setDss, and getResult returns null until then. Dss can
 * be passed between components as a Parcelable, and parseResult can build one from an XML reply.
 */
package com.milavan.middleware.common.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.task.IUploadFile;
import com.milavan.middleware.common.utils.StringUtils;

import java.io.File;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImageUploadFile implements IUploadFile {

    /**
     * Reply fields of one upload. writeToParcel writes them in the order code, message,
     * callbackResponse, objectName, url, and the Parcel constructor reads them back in that same
     * order, so both must change together.
     */
    public static class Dss implements Parcelable {

        public Dss() {
            super();
        }

        public String code;
        public String message;
        public String callbackResponse;
        public String objectName;
        public String url;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("code:").append(code).append(", ")
                    .append("message:").append(message).append(",")
                    .append("callbackResponse:").append(callbackResponse).append(",")
                    .append("objectName:").append(objectName).append(",")
                    .append("url:").append(url);
            return builder.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.message);
            dest.writeString(this.callbackResponse);
            dest.writeString(this.objectName);
            dest.writeString(this.url);
        }

        protected Dss(Parcel in) {
            this.code = in.readString();
            this.message = in.readString();
            this.callbackResponse = in.readString();
            this.objectName = in.readString();
            this.url = in.readString();
        }

        public static final Creator<Dss> CREATOR = new Creator<Dss>() {
            @Override
            public Dss createFromParcel(Parcel source) {
                return new Dss(source);
            }

            @Override
            public Dss[] newArray(int size) {
                return new Dss[size];
            }
        };
    }

    private String filePath;
    private String orderNumber;
    private Dss dss; // 结果

    public ImageUploadFile() {
    }

    public ImageUploadFile(String filePath, String orderNumber) {
        this.filePath = filePath;
        this.orderNumber = orderNumber;
    }

    /**
     * Set only through the setters. isDisable() also reports true for a blank path or order number
     * even while this stays false.
     */
    private boolean isDisable = false;

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Returns the file only when the path names an existing regular file; a directory or a missing
     * file gives null.
     */
    @Override
    public File availableFile() {
        String filePath = getFilePath();
        File file = new File(filePath);
        if (file != null && file.exists() && file.isFile()) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public void setDisable() {
        isDisable = true;
    }

    /**
     * Completion depends only on the stored reply, here meaning a Dss with a non-blank objectName,
     * not on any upload state kept here.
     */
    @Override
    public boolean isUploadComplete() {
        return isDssAvailable(dss);
    }

    @Override
    public boolean isDisable() {
        return isDisable || StringUtils.isBlank(getFilePath()) || StringUtils.isBlank(getOrderNumber());
    }

    /**
     * Accepts only a Dss. Any other type, including null, leaves the stored reply unchanged and
     * returns false.
     */
    @Override
    public boolean setResult(Object result) {
        boolean ret = true;
        if (result instanceof Dss) {
            dss = (Dss) result;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * An incomplete reply, such as one with a blank objectName, is hidden, so callers see either a
     * usable Dss or null.
     */
    @Override
    public Object getResult() {
        return isUploadComplete() ? dss : null;
    }

    private boolean isDssAvailable(Dss dss) {
        boolean ret = true;
        if (dss == null) {
            ret = false;
        } else if (StringUtils.isBlank(dss.objectName)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Fields are filled only after a dss start tag; matching tags before it are ignored. For
     * example, <dss><code>0</code><objectName>a.jpg</objectName></dss> gives code "0", objectName
     * "a.jpg" and null elsewhere. Any exception, including one from a null input, is printed, and
     * the Dss built so far (or null) is returned.
     */
    private Dss parseResult(String result) {
        Dss dss = null;
        try {
            // Line breaks are removed first so they do not reach the parser as text between tags.
            result = result.replaceAll("\r|\n", "");
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlParser.setInput(new StringReader(result));
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only the first dss tag creates the record. A later dss tag reuses it, so
                        // repeated fields overwrite the earlier values.
                        if (dss == null && "dss".equals(xmlParser.getName())) {
                            dss = new Dss();
                        }

                        if (dss == null) {
                            break;
                        }

                        if ("code".equals(xmlParser.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the following next() moves on to the sibling.
                            dss.code = xmlParser.nextText();
                        } else if ("message".equals(xmlParser.getName())) {
                            dss.message = xmlParser.nextText();
                        } else if ("callbackResponse".equals(xmlParser.getName())) {
                            dss.callbackResponse = xmlParser.nextText();
                        } else if ("objectName".equals(xmlParser.getName())) {
                            dss.objectName = xmlParser.nextText();
                        } else if ("url".equals(xmlParser.getName())) {
                            dss.url = xmlParser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dss;
    }


    public Dss getDss() {
        return dss;
    }

    public void setDss(Dss dss) {
        this.dss = dss;
    }

    /**
     * Unlike the interface's setDisable(), this one can also clear the flag.
     */
    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
