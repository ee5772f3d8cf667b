package com.ti2.mvp.proto.define;

/**
 * Result ("reason") codes carried by HttpResponse.getHttpReason(), HttpListener.onResponse and SCF
 * results. 0 is success; the 3000 range comes from the HTTP layer (PTTUtil.reason2String maps
 * them to text), the 100000 range from the app's pre-checks.
 */
public class EReason {
	public static final int EOK          = 0;
	public static final int EPATH        = 15;      // SCF data response: no path to the peer
	public static final int EDUPLICATED  = 36;      // SCF data response: message already delivered
	public static final int EIO          = 3001;    // connect or transfer failed
	public static final int EFAIL        = 3002;    // request refused or answered with a failure
	public static final int ERESPONSE    = 3003;    // the response could not be handled (parse error ...)
	public static final int ECANCELED    = 3004;    // cancelled by HttpInvoker.cancel()
	public static final int ECONNTIMEO   = 3005;    // connect timeout
	public static final int EEXECTIMEO   = 3006;    // read timeout
	public static final int EINVAL       = 3007;    // the request could not be built (no server, bad URL ...)
	public static final int ENETWORK     = 100001;  // no network (Utils.checkCondition)
	public static final int ESEND        = 100005;  // invoke() returned -1
	public static final int EAIRPLANE    = 100007;  // airplane mode (Utils.checkCondition)

	/**
	 * Name and number for logs, e.g. valueOf(3005) is "ECONNTIMEO(3005)", valueOf(42) "UNK(42)".
	 */
	public static String valueOf(int reason) {
		String name;
		switch (reason) {
		case EOK:         name = "EOK"; break;
		case EPATH:       name = "EPATH"; break;
		case EDUPLICATED: name = "EDUPLICATED"; break;
		case EIO:         name = "EIO"; break;
		case EFAIL:       name = "EFAIL"; break;
		case ERESPONSE:   name = "ERESPONSE"; break;
		case ECANCELED:   name = "ECANCELED"; break;
		case ECONNTIMEO:  name = "ECONNTIMEO"; break;
		case EEXECTIMEO:  name = "EEXECTIMEO"; break;
		case EINVAL:      name = "EINVAL"; break;
		case ENETWORK:    name = "ENETWORK"; break;
		case ESEND:       name = "ESEND"; break;
		case EAIRPLANE:   name = "EAIRPLANE"; break;
		default:          name = "UNK"; break;
		}
		return name + "(" + reason + ")";
	}
}
