package tk.quavolor.ui.gallery.helper;

import android.webkit.MimeTypeMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the MediaStore columns for display: type, size, duration and the date added.
 */
public class HelperFileFormat {

    /**
     * Extension for a MIME type, e.g. "application/pdf" gives "pdf"; never null.
     */
    public String getExtension(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null) {
            // The fallback is the text after the slash. For example, "image/x-foo" gives "x-foo".
            // A type with no slash is returned whole, since indexOf gives -1.
            extension = mimeType.substring(mimeType.indexOf('/') + 1);
        }
        return extension;
    }

    /**
     * 1024-based units: 500 gives "500 Bytes", 51200 gives "50 Kb", 3145728 gives "3.0 Mb".
     */
    public String getFileSize(long size) {
        if (size < 1024) {
            return size + " Bytes";
        } else if (size < 1024 * 1024) {
            return (size / 1024) + " Kb";
        } else {
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.1f Mb", size / (1024f * 1024f));
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String getFileDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            // For example, 3725000 ms gives "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below one hour, minutes run only up to 59, so the largest value here is "59:59".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds since the epoch in InterfaceGallery.CONSTANT_DATE, the format HelperTime reads.
     */
    public String getContentDate(long seconds) {
        // The input is seconds and is scaled to milliseconds. The format uses the device's default
        // time zone.
        return new SimpleDateFormat(InterfaceGallery.CONSTANT_DATE).format(new Date(seconds * 1000));
    }

    /**
     * One value for each of the three placeholders of the audio query.
     */
    public String[] selectionArgsAudio() {
        return new String[]{"audio/mpeg", "audio/mp4", "audio/x-wav"};
    }

    /**
     * One value for each of the three placeholders of the document query.
     */
    public String[] selectionArgsFile() {
        return new String[]{"application/pdf", "application/msword", "text/plain"};
    }
}
