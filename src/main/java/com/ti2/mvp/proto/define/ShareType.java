/*
 * Maps the kinds of shareable content (map location, document, image, sketchbook, file, web)
 * between wire strings and int codes 0 to 5, with -1 for none. Lookups match strings exactly, case
 * included, and the one-argument valueOf never throws.
 */
package com.ti2.mvp.proto.define;

public class ShareType {
    
    /**
     * The wire string for LOCATION is "map", so valueOf("map") gives I_LOCATION (0) while
     * valueOf("location") gives I_NONE.
     */
    public static final String LOCATION = "map";
    public static final String DOCUMENT = "document"; 
    public static final String IMAGE = "image";
    public static final String SKETCHBOOK = "sketchbook";
    public static final String FILE = "file";
    public static final String WEB = "web";

    public static final int I_NONE = -1;
    public static final int I_LOCATION = 0;
    public static final int I_DOCUMENT = 1;
    public static final int I_IMAGE = 2;
    public static final int I_SKETCHBOOK = 3;
    public static final int I_FILE = 4;
    public static final int I_WEB = 5;
    
    /**
     * A null dir throws NullPointerException even with except false; the one-argument form catches
     * it and returns I_NONE.
     */
    public static int    valueOf(String dir, boolean except) throws Exception {
        if (dir.compareTo(LOCATION) == 0)
            return I_LOCATION;
        if (dir.compareTo(DOCUMENT) == 0)
            return I_DOCUMENT;
        if (dir.compareTo(IMAGE) == 0)
            return I_IMAGE;
        if (dir.compareTo(SKETCHBOOK) == 0)
            return I_SKETCHBOOK;
        if (dir.compareTo(FILE) == 0)
            return I_FILE;
        if (dir.compareTo(WEB) == 0)
            return I_WEB;
        if (except) {
            throw new Exception("UNKNOWN SHARE-TYPE["+dir+"]");
        }
        return  I_NONE;
    }
    public static int    valueOf(String dir) {
        try {
            return valueOf(dir, false);
        } catch (Exception e) {
            return I_NONE;
        }
    }
    public static String valueOf(int v) {
        switch(v) {
            // I_NONE gives "NONE"; any code outside -1 to 5 gives "UNK".
            case I_NONE:
                return "NONE";
            case I_LOCATION:
                return LOCATION;
            case I_DOCUMENT:
                return DOCUMENT;
            case I_IMAGE:
                return IMAGE;
            case I_SKETCHBOOK:
                return SKETCHBOOK;
            case I_FILE:
                return FILE;
            case I_WEB:
                return WEB;
            default:
                return "UNK";
        }
    }

}
