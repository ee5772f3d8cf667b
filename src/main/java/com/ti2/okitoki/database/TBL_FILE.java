/*
 * Describes one file entry as public fields with FieldAttribute annotations, on a class that
 * extends TABLE_CHATTING and gets its database helper from DatabaseManager. The static name
 * constants carry apply = false, which sets them apart from the instance fields. The instance
 * fields include _id, declared as a NOT NULL UNIQUE PRIMARY KEY string, and timestamp, gid, rid
 * and mime_type, which are marked allowNULL = false.
 */
package com.ti2.okitoki.database;

import com.ti2.okitoki.common.DatabaseManager;

public class TBL_FILE extends TABLE_CHATTING<TBL_FILE> {

    @FieldAttribute(apply = false)
    public static final String TBL_FILE_DATA_ID = "_id";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_TIMESTAMP = "timestamp";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_MIME_TYPE = "mime_type";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_TITLE = "title";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_PLAIN_TEXT = "data2";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_MEDIA_TYPE = "media_type";
    @FieldAttribute(apply = false)
    public static final String TBL_FILE_NAME = "TBL_FILE";

    /**
     * Defaults to the time the object is built; the rid constructor resets it to 0.
     */
    @FieldAttribute(allowNULL = false)
    public long timestamp = System.currentTimeMillis();

    @FieldAttribute(allowNULL = false)
    public long gid = 0;

    @FieldAttribute(allowNULL = false)
    public long rid = 0;

    @FieldAttribute(option = "NOT NULL UNIQUE PRIMARY KEY")
    public String _id = null;

    @FieldAttribute(allowNULL = false)
    public int mime_type = 0;
    public long cid = 0;
    public long pid = 0;
    public long aid = 0;
    public String title = null;
    public String data2 = null;
    public String data5 = null;
    public String data7 = null;
    public String data9 = null;
    public String local_path = null;
    public int file_download_yn;
    public int media_type = 0;

    /**
     * The int constants 0 and 1 are also marked apply = false, the same as the name constants.
     */
    @FieldAttribute(apply = false)
    public static final int TBL_FILE_DOWN_N = 0;
    @FieldAttribute(apply = false)
    public static final int TBL_FILE_DOWN_Y = 1;

	public long content_date = 0;


    /**
     * The decendant flag is passed to TABLE_CHATTING unchanged, together with the shared helper
     * from DatabaseManager.
     */
    public TBL_FILE(Boolean decendant) {
        super(DatabaseManager.getDatabaseHelper(), decendant);
    }


    /**
     * Sets rid and clears timestamp to 0, replacing the current-time default that the field
     * initializer has just set.
     */
    public TBL_FILE(Boolean decendant, long rid) {
        super(DatabaseManager.getDatabaseHelper(), decendant);
        this.rid = rid;
        this.timestamp = 0;
    }

}
