/*
 * Uploads a profile edit to the BSS server as a multipart POST. request wraps the JSON body and
 * two optional files in an inner ProfilePartEditRequest and passes it to invoke. onRequest adds
 * the BSS headers, builds the URL from the server in PTTSettings plus "/bss/profile/picno", and
 * adds the body as a JSON part. It then adds an "image" part and a "thumbnail" part for whichever
 * files are non-null, and posts. onResponse relays the result to the outer onComplete.
 */
package com.ti2.okitoki.proto.http.bss.json.profile;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpInvoker;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpRequest;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSS;

import java.io.File;

public class JSBssProfilePartEditReq extends HttpInvoker {
    public Context mContext;

    public JSBssProfilePartEditReq(Context context) {
        super(context, false);
        mContext = context;
    }

    final public static String TAG = JSBssProfilePartEditReq.class.getName();

    /**
     * Either file may be null, and a null file just omits its part; with both null, only the JSON
     * part is sent.
     */
    public int request(int requestId, HttpListener listener, JSBssProfilePartEditReqBody body, File thumbnailFile, File imageFile) {
        return invoke(requestId, new ProfilePartEditRequest(body, thumbnailFile, imageFile), listener);
    }

    public class ProfilePartEditRequest extends HttpRequest {

        public JSBssProfilePartEditReqBody body;
        public File thumbnailFile;
        public File imageFile;

        public ProfilePartEditRequest(JSBssProfilePartEditReqBody body, File thumbnailFile, File imageFile) {
            super(JSBssProfilePartEditReq.this.getContext());
            this.body = body;
            this.thumbnailFile = thumbnailFile;
            this.imageFile = imageFile;
        }

        @Override
        public int onRequest() throws Exception {
            BSS.putHeader(mHttp, PTTSettings.getInstance(JSBssProfilePartEditReq.this.mContext));
            mHttp.putPath(PTTSettings.getInstance(JSBssProfilePartEditReq.this.mContext).selectHttpServer());
            mHttp.putPath("/bss/profile/picno");

            // The JSON part is always added first, before any file part.
            mHttp.putMultipart(JSUtil.json2String(body));

            if (imageFile != null) {
                mHttp.putMultipart("image", imageFile);
            }

            if (thumbnailFile != null) {
                mHttp.putMultipart("thumbnail", thumbnailFile);
            }

            return mHttp.post();
        }

        @Override
        public void onResponse(int requestId, int respCode, HttpResponse response) {
            try {
                JSBssProfilePartEditReq.this.onComplete(requestId, respCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                JSBssProfilePartEditReq.this.onComplete(requestId, EReason.ERESPONSE, response);
            }
        }
    }
}
