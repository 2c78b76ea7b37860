/*
 * Shared constants and callback contracts for the gallery: intent extra keys, gallery type codes,
 * single or multi selection modes, add and remove action codes, the date pattern HelperTime parses
 * with, a size cap and a default column count. It also declares single-method listener interfaces
 * for reporting selections, bitmaps and back presses.
 */
package tk.quavolor.ui.gallery.helper;

import android.graphics.Bitmap;

import java.util.ArrayList;

import tk.quavolor.ui.gallery.model.ModelChild;

public interface InterfaceGallery {

    String GALLERY_INTENT_COME_FROM = "comeFrom";
    String GALLERY_INTENT_COME_FOR = "comeFor";
    String GALLERY_INTENT_MODE = "galleryMode";
    String GALLERY_INTENT_COLUMN_COUNT = "columnCount";

    int GALLERY_TYPE_FILE = 2;
    int GALLERY_TYPE_AUDIO = 1;
    int GALLERY_TYPE_IMAGE = 0;
    int GALLERY_TYPE_ALL = 6;
    int GALLERY_MODE_SINGLE = 7;
    int GALLERY_MODE_MULTI = 8;
    int GALLERY_ACTION_REMOVE = 4;
    int GALLERY_ACTION_ADD = 5;
    String GALLERY_INTENT_FOR_MODEL = "11";
    /**
     * HelperTime parses and formats with this pattern, and its substring offsets depend on these
     * fixed-width fields.
     */
    String CONSTANT_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 4 * 1024 * 1024 is 4194304 bytes, or 4 MiB.
     */
    int GALLERY_FILE_MAX_SIZE = 4*1024*1024;



    interface InterfaceGetBitmap {
        void getBitmap(Bitmap bitmap);
    }

    interface InterfaceOnBackClick {
        void onBackPress();
    }

    interface InterfaceRemoveAll {
        void removeAll(ArrayList<ModelChild> galleryArrayList);
    }

    interface InterfaceMultiModeItemClickListener {
        void getResponse(ArrayList<ModelChild> selectedValue);
    }

    interface InterfaceSingleModeItemClickListener {
        void getResponse(ModelChild selectedValue);
    }

    interface InterfaceItemClickListener {
        void getResponse(int typeOfGallery, int action, ModelChild selectedValue);
    }

    int COLUMN_COUNT = 3;
}
