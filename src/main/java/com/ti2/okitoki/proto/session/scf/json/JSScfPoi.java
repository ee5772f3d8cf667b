package com.ti2.okitoki.proto.session.scf.json;

import com.ti2.okitoki.proto.http.rms.json.JSRmsLocationVaule;

/**
 * "poi" object of the location messages ("location/event/info"): a position with its collect
 * time. It is the same entry as the RMS location value (keys iuid, lat, loc, time).
 */
public class JSScfPoi extends JSRmsLocationVaule {
}
