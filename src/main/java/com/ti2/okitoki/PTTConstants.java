/*
 * Holds shared constants: a DeviceQualifier enum whose constants print as resource-qualifier
 * strings, enums for content type, file sub-type and list view type, MIME type and file extension
 * strings for the supported formats, a default channel number, and a map-query URL format.
 */
package com.ti2.okitoki;

public class PTTConstants {
  /**
   * Device qualifier
   */
  public enum DeviceQualifier {
    /** ldpi */
    DEVICE_QUALIFIER_LDPI {
      // Each constant overrides toString, so DEVICE_QUALIFIER_LAND_LDPI prints as "land-ldpi"
      // while name() still gives the identifier. setDeviceQualifier logs the toString form.
      @Override
      public String toString() {
        return "ldpi";
      }
    },

    /** mdpi */
    DEVICE_QUALIFIER_MDPI {
      @Override
      public String toString() {
        return "mdpi";
      }
    },

    /** hdpi */
    DEVICE_QUALIFIER_HDPI {
      @Override
      public String toString() {
        return "hdpi";
      }
    },

    /** land-ldpi */
    DEVICE_QUALIFIER_LAND_LDPI {
      @Override
      public String toString() {
        return "land-ldpi";
      }
    },

    /** sw411dp */
    DEVICE_QUALIFIER_SW411DP {
      @Override
      public String toString() {
        return "sw411dp";
      }
    };


  }

  /**
   * Kept as a String so the leading zeros survive; as an int it would be 0.
   */
  public static final String CHANNEL_DEFAULT_NUMBER				= "0000";

  public static final int FILE_ROW_ITEM_COUNT 					= 3;


  // Contents Type
  public enum ContentsType {
    /**
     * ordinal() follows declaration order, so putting a new constant in the middle shifts the
     * ordinal of every constant after it.
     */
    CONTENTS_TYPE_NONE,
    CONTENTS_TYPE_IMAGE,
    CONTENTS_TYPE_VIDEO,
    CONTENTS_TYPE_FILE
  }

  // Contents Type Sub Field
  public enum ContentsTypeSub {
    CONTENTS_TYPE_SUB_NONE,
    CONTENTS_TYPE_SUB_XLS,
    CONTENTS_TYPE_SUB_DOC,
    CONTENTS_TYPE_SUB_PPT,
    CONTENTS_TYPE_SUB_PDF,
    CONTENTS_TYPE_SUB_ZIP,
    CONTENTS_TYPE_SUB_TXT,
    CONTENTS_TYPE_SUB_HWP,
    CONTENTS_TYPE_SUB_AUDIO,
  }

  /**
   * Some formats have more than one MIME string (two for PPT, three for HWP), so mapping a MIME
   * type to one ContentsTypeSub has to accept every variant.
   */
  public static final String MIME_TYPE_PDF							= "application/pdf";
  public static final String MIME_TYPE_XLS							= "application/vnd.ms-excel";
  public static final String MIME_TYPE_XLSX							= "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  public static final String MIME_TYPE_DOC							= "application/msword";
  public static final String MIME_TYPE_DOCX							= "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
  public static final String MIME_TYPE_PPT_1							= "application/mspowerpoint";
  public static final String MIME_TYPE_PPT_2							= "application/vnd.ms-powerpoint";
  public static final String MIME_TYPE_PPTX							= "application/vnd.openxmlformats-officedocument.presentationml.presentation";
  public static final String MIME_TYPE_ZIP							= "application/zip";
  public static final String MIME_TYPE_TXT							= "text/plain";
  public static final String MIME_TYPE_HWP_1							= "application/x-hwp";
  public static final String MIME_TYPE_HWP_2							= "application/haansofthwp";
  public static final String MIME_TYPE_HWP_3							= "application/vnd.hancom.hwp";

  public static final String MIME_TYPE_MP3							= "audio/mpeg";
  public static final String MIME_TYPE_M4A							= "audio/mp4";
  public static final String MIME_TYPE_WMA							= "audio/x-ms-wma";
  public static final String MIME_TYPE_WAV							= "audio/x-wav";

  /**
   * Extensions are lower-case and have no dot, so a case-sensitive equals against a name ending in
   * ".PDF" will not match "pdf".
   */
  public static final String EXTENSION_TYPE_PDF						= "pdf";
  public static final String EXTENSION_TYPE_XLS						= "xls";
  public static final String EXTENSION_TYPE_XLSX						= "xlsx";
  public static final String EXTENSION_TYPE_DOC						= "doc";
  public static final String EXTENSION_TYPE_DOCX						= "docx";
  public static final String EXTENSION_TYPE_PPT						= "ppt";
  public static final String EXTENSION_TYPE_PPTX						= "pptx";
  public static final String EXTENSION_TYPE_ZIP						= "zip";
  public static final String EXTENSION_TYPE_HWP						= "hwp";
  public static final String EXTENSION_TYPE_TXT						= "txt";

  public static final String EXTENSION_TYPE_MP3						= "mp3";
  public static final String EXTENSION_TYPE_M4A						= "m4a";
  public static final String EXTENSION_TYPE_WMA						= "wma";
  public static final String EXTENSION_TYPE_WAV						= "wav";


  // LIST VIEW TYPE
  public enum FileViewType {
    FILE_VIEW_TYPE_ALL,
    FILE_VIEW_TYPE_ONE
  }


  /**
   * Two %s placeholders; String.format with "37.5" and "127.0" gives a query ending in
   * q=(37.5,127.0).
   */
  public static final String MAPS_GOOGLE_URL = "http://maps.google.com/maps?f=q&q=(%s,%s)";

}
