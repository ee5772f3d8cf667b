/*
 * Builds and sends the GET and POST calls that fetch help entries and notices from the BSS server.
 * Each public method wraps its arguments in one of six inner HttpRequest subclasses and hands it
 * to the inherited invoke with request id 0. When the invoker runs a request, onRequest sets the
 * headers, adds the server base from PTTSettings and then an endpoint path, and issues the call;
 * onResponse passes the outcome back to the outer onComplete. The service requests use /bss/acs/
 * paths, while the enterprise ones first add the common BSS headers and use /bss/notice/ paths.
 */
package com.ti2.okitoki.proto.http.bss.json;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSS;
import com.ti2.okitoki.proto.http.bss.json.notice.JSBssEnterpriseNoticeListReq;

public class JSBssNoticeReq extends HttpInvoker {
    public static final String TAG = JSBssNoticeReq.class.getName();

    /**
     * Kept alongside the invoker's own context; the inner requests read it to look up the telecom
     * code and the PTTSettings instance.
     */
    public Context mContext;

    public JSBssNoticeReq(Context context) {
        super(context, false);
        mContext = context;
    }

    /**
     * Requests a page of help entries; all six public methods return whatever invoke returns and
     * pass the fixed request id 0, so the id seen in onComplete is 0 for any of them.
     */
    public int serviceHelpListReq(HttpListener l,int startHid,int lastReadHid, int helpCOunt) {
        return invoke(0, new ServiceHelpListRequest(startHid,lastReadHid,helpCOunt), l);
    }

    public int serviceHelpDetailReq(HttpListener l,int hid) {
        return invoke(0, new ServiceHelpDetailRequest(hid), l);
    }

    /**
     * Notice counterpart of the help list; startSid, lastReadSid and noticeCount go into the
     * matching notice headers.
     */
    public int serviceNoticeListReq(HttpListener l,int startSid, int lastReadSid, int noticeCount) {
        return invoke(0, new ServiceNoticeListRequest(startSid, lastReadSid, noticeCount), l);
    }

    public int serviceNoticeDetailReq(HttpListener l,int sid) {
        return invoke(0, new ServiceNoticeDetailRequest(sid), l);
    }

    /**
     * The only call that sends a body. The JSBssEnterpriseNoticeListReq is held by reference and
     * serialized when the request runs, not here, so changes made to it before then show up in the
     * body.
     */
    public int enterpriseNoticeListReq(HttpListener l,int startSid, int lastReadSid, int noticeCount,JSBssEnterpriseNoticeListReq body) {
        return invoke(0, new EnterpriseNoticeListRequest(startSid, lastReadSid, noticeCount,body), l);
    }

    public int enterpriseNoticeDetailReq(HttpListener l,int sid) {
        return invoke(0, new EnterpriseNoticeDetailRequest(sid), l);
    }

    /**
     * Holds the paging values for the help list; they are copied at construction and only turned
     * into headers in onRequest.
     */
    public class ServiceHelpListRequest extends HttpRequest {
        public int startHid, lastReadHid, helpCount;
        public String telecomCode;

        public ServiceHelpListRequest(int startHid,int lastReadHid, int helpCount) {
            super(JSBssNoticeReq.this.getContext());
            this.startHid = startHid;
            this.lastReadHid = lastReadHid;
            this.helpCount = helpCount;

            // Fall back to a default telecom code when the device reports none
            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            // Removes every space from the code, whether reported or default, so a reported code
            // such as "123 45" is kept as "12345".
            telecomCode = telecomCode.replace(" ","");
        }

        @Override
        public int onRequest() {
            // Header values are decimal strings built by concatenation, so startHid 10 is sent as
            // "10"; zero or negative values are passed unchanged.
            mHttp.putHeader("START-HID", "" + startHid);
            mHttp.putHeader("LAST-READ-HID", "" + lastReadHid);
            mHttp.putHeader("HELP-CNT", "" + helpCount);

            // The server base from PTTSettings goes first and the endpoint after it, and the base
            // is read again each time the request runs.
            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/acs/help/list");
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            // Hands the result to the outer invoker; if that throws, the stack trace is printed
            // and onComplete is called again with EReason.ERESPONSE in place of the server's code,
            // so the same response is reported as a failure.
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }

    /**
     * Fetches one help entry by its id; unlike the help list request it also sends the telecom
     * code as a header.
     */
    public class ServiceHelpDetailRequest extends HttpRequest {
        public String telecomCode;
        public int hid;

        public ServiceHelpDetailRequest(int hid) {
            super(JSBssNoticeReq.this.getContext());
            this.hid = hid;

            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            telecomCode = telecomCode.replace(" ","");
        }

        @Override
        public int onRequest() {
            mHttp.putHeader("HID", "" + hid);
            mHttp.putHeader("TELECOM-CODE", "" + telecomCode);

            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/acs/help/hid");
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }

    /**
     * Service notice list: same paging scheme as the help list, keyed by notice ids, plus the
     * TELECOM-CODE header.
     */
    public class ServiceNoticeListRequest extends HttpRequest {
        public int startSid, lastReadSid, noticeCount;
        public String telecomCode;

        public ServiceNoticeListRequest(int startSid, int lastReadSid, int noticeCount) {
            super(JSBssNoticeReq.this.getContext());
            this.startSid = startSid;
            this.lastReadSid = lastReadSid;
            this.noticeCount = noticeCount;

            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            telecomCode = telecomCode.replace(" ","");
        }

        @Override
        public int onRequest() {
            mHttp.putHeader("START-SID", "" + startSid);
            mHttp.putHeader("LAST-READ-SID", "" + lastReadSid);
            mHttp.putHeader("NOTICE-CNT", "" + noticeCount);
            mHttp.putHeader("TELECOM-CODE", "" + telecomCode);

            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/acs/notice/list");
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }

    /**
     * Fetches one service notice by sid, with the telecom code header.
     */
    public class ServiceNoticeDetailRequest extends HttpRequest {
        public String telecomCode;
        public int sid;

        public ServiceNoticeDetailRequest(int sid) {
            super(JSBssNoticeReq.this.getContext());
            this.sid = sid;

            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            telecomCode = telecomCode.replace(" ","");
        }

        @Override
        public int onRequest() {
            mHttp.putHeader("SID", "" + sid);
            mHttp.putHeader("TELECOM-CODE", "" + telecomCode);

            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/acs/notice/sid");
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }

    /**
     * Enterprise notice list, the only POST here: the paging values go in headers and the stored
     * JSBssEnterpriseNoticeListReq goes in the body.
     */
    public class EnterpriseNoticeListRequest extends HttpRequest {
        public int startSid, lastReadSid, noticeCount;
        public String telecomCode;
        public JSBssEnterpriseNoticeListReq request;

        public EnterpriseNoticeListRequest(int startSid, int lastReadSid, int noticeCount,JSBssEnterpriseNoticeListReq body) {
            super(JSBssNoticeReq.this.getContext());
            this.startSid = startSid;
            this.lastReadSid = lastReadSid;
            this.noticeCount = noticeCount;

            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            telecomCode = telecomCode.replace(" ","");
            this.request = body;
        }

        @Override
        public int onRequest() {
            // Common BSS headers built from the settings are added first, ahead of the paging
            // headers.
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssNoticeReq.this.mContext));
            mHttp.putHeader("START-SID", "" + startSid);
            mHttp.putHeader("LAST-READ-SID", "" + lastReadSid);
            mHttp.putHeader("NOTICE-CNT", "" + noticeCount);


            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/notice/list");
            // The body object is turned into a JSON string by JSUtil just before the POST is sent.
            mHttp.putBody(JSUtil.json2String(request));
            return mHttp.post();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }

    /**
     * Fetches one enterprise notice by sid over GET, carrying the common BSS headers like the
     * enterprise list.
     */
    public class EnterpriseNoticeDetailRequest extends HttpRequest {
        public int sid;
        public String telecomCode;

        public EnterpriseNoticeDetailRequest(int sid) {
            super(JSBssNoticeReq.this.getContext());
            this.sid = sid;

            telecomCode = PhoneUtil.getTelecomCode(JSBssNoticeReq.this.mContext);
            if(telecomCode == null) {
                telecomCode = "45005";
            }
            telecomCode = telecomCode.replace(" ","");
        }

        @Override
        public int onRequest() {
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssNoticeReq.this.mContext));
            mHttp.putHeader("SID", "" + sid);

            mHttp.putPath(PTTSettings.getInstance(JSBssNoticeReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/notice/sid");
            return mHttp.get();
        }

        @Override
        public void onResponse(int reqId, int resCode, HttpResponse response) {
            try {
                JSBssNoticeReq.this.onComplete(reqId, resCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssNoticeReq.this.onComplete(reqId, EReason.ERESPONSE, response);
            }
        }
    }


}
