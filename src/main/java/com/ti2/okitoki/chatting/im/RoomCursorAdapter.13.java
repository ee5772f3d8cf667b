package com.ti2.okitoki.chatting.im;

import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;

/**
 * A CursorAdapter that fills chat room rows. Row views are looked up once through the inner
 * ViewHolder, which caches every sub-view for both the receive (Rx) side and the transmit (Tx)
 * side.
 */
public class RoomCursorAdapter extends CursorAdapter {
    /**
     * Public and non-final, so any code holding the adapter can replace it at any time.
     */
    public UpDownloadListener upDownloadListener;
    /**
     * Plain public fields with no synchronization. Reads from another thread may see a stale
     * value.
     */
    public boolean finished;
    public boolean isPaused;

    /**
     * This is a non-static inner class, so it can only be created with an enclosing
     * RoomCursorAdapter, and each holder keeps that adapter reachable for as long as the holder
     * lives. RoomCursorAdapter.this below refers to that enclosing adapter.
     */
    public class ViewHolder {
        public boolean playStatus;
        public boolean transPlayStatus;
        // Receive
        public LinearLayout llRxArea;
        public CircleImageView ivRxThumb;
        public TextView tvRxName;
        public TextView tvRxDate;
        public TextView tvRxReadCount;

        public RelativeLayout rlRxPhoto;
        public ImageView ivRxImage;

        public RelativeLayout rlRxTextArea;
        public RelativeLayout rlRxPhotoArea;
        public RelativeLayout rlRxEmoticonArea;
        public TextView tvRxText;
        public ImageView ivRxEmoticon;

        public Button btRxPlay;
        public Button btRxAttachedVideoPlay;
        /**
         * The field type is TextView to match the widget found under R.id.tvRxPlayTime; the prefix
         * does not match the type.
         */
        public TextView btRxPlayTime;

        public LinearLayout llRxLongTextArea;
        public TextView tvRxLongText;
        public Button btRxLongText;

        public LinearLayout llRxGiftArea;
        public ImageView ivRxGiftImage;
        public TextView tvRxGiftText;
        public Button btRxGiftDetail;

        public RelativeLayout rlRxStickerArea;
        public ImageView ivRxSticker;

        public RelativeLayout rlRxGroupInviteArea;
        public TextView tvRxGroupInviteBody;

        public View vRxTextMargin;
        public View vRxFirstMargin;
        public View vRxMargin;
        public LinearLayout llRxSelectArea;
        public TextView tvRxSelectUrgent;
        public TextView tvRxSelectTime;
        public TextView tvRxSelectLoc;
        public TextView tvRxSelectSchedule;
        //위치 정보 관련 item
        public LinearLayout llRxLocationArea;
        public LinearLayout llRxLocationMap;
        public ImageView ivRxLocationMap;
        public LinearLayout llRxLocationBodyArea;
        public TextView tvRxLocationPoiName;
        public TextView tvRxLocationAddress;

        // Transmit
        public LinearLayout llTxDateArea;
        public RelativeLayout rlTxArea;
        public TextView tvTxDate;
        public TextView tvTxReadCount;

        public RelativeLayout rlTxPhoto;
        public ImageView ivTxImage;

        public RelativeLayout rlTxTextArea;
        public RelativeLayout rlTxPhotoArea;
        public TextView tvTxText;

        public RelativeLayout rlTxPhotoProgressArea;
        public Button btTxPhotoCancel;
        public ProgressBar pbTxPhotoProgress;

        public ImageView ivRxDownload;
        public ImageView ivTxDownload;

        public RelativeLayout rlRxFileTextArea;
        public TextView tvRxFileText;

        public RelativeLayout rlTxFileArea;
        public RelativeLayout rlTxFileTextArea;
        public TextView tvTxFileText;
        public RelativeLayout rlTxFileProgressArea;
        public ProgressBar pbTxFileProgress;
        public Button btTxFileCancel;
        public TextView tvTxFileProgressCount;

        /**
         * Both a ProgressBar and a ContentLoadingProgressBar are held for audio on each side. They
         * are separate fields bound to separate ids.
         */
        public LinearLayout llRxAudioDisplayArea;
        public RelativeLayout rlRxAudioTimeArea;
        public TextView tvRxTimeText;
        public ImageView ivRxPlayType;
        public ImageView ivRxLoadingType;
        public ProgressBar pbRxProgress;
        public ContentLoadingProgressBar cpRxProgress;
        /**
         * The card and the text inside it are looked up separately; either may be null on its own
         * if the layout lacks that id.
         */
        public CardView cdRxSTTOrgMsgArea;
        public TextView tvRxSTTOrgMsg;

        public RelativeLayout rlTxAudioDisplayArea;
        public RelativeLayout rlTxAudioTimeArea;
        public ImageView ivTxPlayType;
        public ImageView ivTxLoadingType;
        public TextView tvTxTimeText;
        public ProgressBar pbTxProgress;
        public ContentLoadingProgressBar cpTxProgress;
        public CardView cdTxSTTOrgMsgArea;
        public TextView tvTxSTTOrgMsg;

        public LinearLayout llRxVideoDisplayArea;
        public RelativeLayout rlRxVideoTimeArea;
        public TextView tvRxVideoTimeText;
        public ImageView ivRxVideoThumb;
        public ImageView ivRxVideoPlay;
        public CardView cvRxVideoParent;
        public ImageView ivRxVideoLoadingType;
        public ContentLoadingProgressBar cpRxVideoProgress;

        public RelativeLayout rlTxVideoDisplayArea;
        public RelativeLayout rlTxVideoArea;
        public RelativeLayout rlTxVideoTimeArea;
        public ImageView ivTxVideoThumb;
        public ImageView ivTxVideoPlay;
        public TextView tvTxVideoTimeText;
        public CardView cvTxVideoParent;
        public ImageView ivTxVideoLoadingType;
        public ContentLoadingProgressBar cpTxVideoProgress;

        public RelativeLayout rlRxContactTextArea;
        public TextView tvRxContactNameText;

        public RelativeLayout rlTxContactArea;
        public RelativeLayout rlTxContactTextArea;
        public TextView tvTxContactNameText;
        public RelativeLayout rlTxContactProgressArea;
        public ProgressBar pbTxContactProgress;
        public Button btTxContactCancel;
        public TextView tvTxContactProgressCount;

        public Button btTxLongText;


        /**
         * Every lookup can return null, because findViewById finds nothing when the row layout
         * lacks that id. Each cast must match the widget type in the layout, or construction
         * throws ClassCastException. A null passes through a cast, so a missing view only fails
         * later, if code uses that field without checking it.
         */
        public ViewHolder(View view) {
            llRxArea = (LinearLayout) view.findViewById(R.id.llRxArea);
            ivRxThumb = (CircleImageView) view.findViewById(R.id.ivRxThumb);
            tvRxName = (TextView) view.findViewById(R.id.tvRxName);
            tvRxDate = (TextView) view.findViewById(R.id.tvRxDate);
            tvRxReadCount = (TextView) view.findViewById(R.id.tvRxReadCount);

            rlRxTextArea = (RelativeLayout) view.findViewById(R.id.rlRxTextArea);
            rlRxPhotoArea = (RelativeLayout) view.findViewById(R.id.rlRxPhotoArea);

            rlRxPhoto = (RelativeLayout) view.findViewById(R.id.rlRxPhoto);
            // The field and the layout id differ in name: ivRxImage is looked up as
            // R.id.ivRxPhoto. Renaming either one means updating this line.
            ivRxImage = (ImageView) view.findViewById(R.id.ivRxPhoto);

            rlRxEmoticonArea = (RelativeLayout) view.findViewById(R.id.rlRxEmoticonArea);
            tvRxText = (TextView) view.findViewById(R.id.tvRxText);
            ivRxEmoticon = (ImageView) view.findViewById(R.id.ivRxEmoticon);

            btRxPlay = (Button) view.findViewById(R.id.btRxPlay);
            btRxAttachedVideoPlay = (Button) view.findViewById(R.id.btRxAttachedVideoPlay);
            // Despite the bt prefix, this is a TextView looked up under R.id.tvRxPlayTime. Casting
            // it to Button would fail at construction if the layout holds a plain TextView there.
            btRxPlayTime = (TextView) view.findViewById(R.id.tvRxPlayTime);

            llRxLongTextArea = (LinearLayout) view.findViewById(R.id.llRxLongTextArea);
            tvRxLongText = (TextView) view.findViewById(R.id.tvRxLongText);
            btRxLongText = (Button) view.findViewById(R.id.btRxLongText);

            llRxGiftArea = (LinearLayout) view.findViewById(R.id.llRxGiftArea);
            ivRxGiftImage = (ImageView) view.findViewById(R.id.ivRxGiftImage);
            tvRxGiftText = (TextView) view.findViewById(R.id.tvRxGiftText);
            btRxGiftDetail = (Button) view.findViewById(R.id.btRxGiftDetail);

            rlRxStickerArea = (RelativeLayout) view.findViewById(R.id.rlRxStickerArea);
            ivRxSticker = (ImageView) view.findViewById(R.id.ivRxSticker);

            rlRxGroupInviteArea = (RelativeLayout) view.findViewById(R.id.rlRxGroupInviteArea);
            tvRxGroupInviteBody = (TextView) view.findViewById(R.id.tvRxGroupInviteBody);

        // These are looked up as plain View with no cast, so any widget type under these ids is
        // accepted.
        vRxTextMargin = view.findViewById(R.id.vRxTextMargin);
        vRxFirstMargin = view.findViewById(R.id.vRxFirstMargin);
        vRxMargin = view.findViewById(R.id.vRxMargin);

            llRxSelectArea = (LinearLayout) view.findViewById(R.id.llRxSelectArea);
            tvRxSelectUrgent = (TextView) view.findViewById(R.id.tvRxSelectUrgent);
            tvRxSelectTime = (TextView) view.findViewById(R.id.tvRxSelectTime);
            tvRxSelectLoc = (TextView) view.findViewById(R.id.tvRxSelectLoc);
            tvRxSelectSchedule = (TextView) view.findViewById(R.id.tvRxSelectSchedule);

            llRxLocationArea = (LinearLayout) view.findViewById(R.id.llRxLocationArea);
            llRxLocationMap = (LinearLayout) view.findViewById(R.id.llRxLocationMap);
            ivRxLocationMap = (ImageView) view.findViewById(R.id.ivRxLocationMap);
            llRxLocationBodyArea = (LinearLayout) view.findViewById(R.id.llRxLocationBodyArea);
            tvRxLocationPoiName = (TextView) view.findViewById(R.id.tvRxLocationPoiName);
            tvRxLocationAddress = (TextView) view.findViewById(R.id.tvRxLocationAddress);

            // The transmit lookups start here. Their order does not matter, since each lookup is
            // independent of the others.
            llTxDateArea = (LinearLayout) view.findViewById(R.id.llTxDateArea);

            rlTxArea = (RelativeLayout) view.findViewById(R.id.rlTxArea);

            tvTxDate = (TextView) view.findViewById(R.id.tvTxDate);
            tvTxReadCount = (TextView) view.findViewById(R.id.tvTxReadCount);
            rlTxPhoto = (RelativeLayout) view.findViewById(R.id.rlTxPhoto);
            ivTxImage = (ImageView) view.findViewById(R.id.ivTxPhoto);
            rlTxTextArea = (RelativeLayout) view.findViewById(R.id.rlTxTextArea);
            rlTxPhotoArea = (RelativeLayout) view.findViewById(R.id.rlTxPhotoArea);
            tvTxText = (TextView) view.findViewById(R.id.tvTxText);

            rlTxPhotoProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxPhotoProgressArea);
            btTxPhotoCancel = (Button) view.findViewById(R.id.btTxPhotoCancel);
            pbTxPhotoProgress = (ProgressBar) view.findViewById(R.id.pbTxPhotoProgress);

            ivRxDownload = (ImageView) view.findViewById(R.id.ivRxDownload);
            ivTxDownload = (ImageView) view.findViewById(R.id.ivTxDownload);

            rlRxFileTextArea = (RelativeLayout) view.findViewById(R.id.rlRxFileTextArea);
            tvRxFileText = (TextView) view.findViewById(R.id.tvRxFileText);

            rlTxFileArea = (RelativeLayout) view.findViewById(R.id.rlTxFileArea);
            rlTxFileTextArea = (RelativeLayout) view.findViewById(R.id.rlTxFileTextArea);
            tvTxFileText = (TextView) view.findViewById(R.id.tvTxFileText);

            rlTxFileProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxFileProgressArea);
            pbTxFileProgress = (ProgressBar) view.findViewById(R.id.pbTxFileProgress);
            btTxFileCancel = (Button) view.findViewById(R.id.btTxFileCancel);
            tvTxFileProgressCount = (TextView) view.findViewById(R.id.tvTxFileProgressCount);

            llRxAudioDisplayArea = (LinearLayout) view.findViewById(R.id.llRxAudioDisplayArea);
            rlRxAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxAudioTimeArea);
            tvRxTimeText = (TextView) view.findViewById(R.id.tvRxTimeText);
            ivRxPlayType = (ImageView) view.findViewById(R.id.ivRxPlayType);
            ivRxLoadingType = (ImageView) view.findViewById(R.id.ivRxLoadingType);
            pbRxProgress = (ProgressBar) view.findViewById(R.id.pbRxProgress);
            cpRxProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxProgress);
            cdRxSTTOrgMsgArea = (CardView) view.findViewById(R.id.cdRxSTTOrgMsgArea);
            tvRxSTTOrgMsg = (TextView) view.findViewById(R.id.tvRxSTTOrgMsg);

            rlTxAudioDisplayArea = (RelativeLayout) view.findViewById(R.id.rlTxAudioDisplayArea);
            rlTxAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxAudioTimeArea);
            ivTxPlayType = (ImageView) view.findViewById(R.id.ivTxPlayType);
            ivTxLoadingType = (ImageView) view.findViewById(R.id.ivTxLoadingType);
            tvTxTimeText = (TextView) view.findViewById(R.id.tvTxTimeText);
            pbTxProgress = (ProgressBar) view.findViewById(R.id.pbTxProgress);
            cpTxProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxProgress);
            cdTxSTTOrgMsgArea = (CardView) view.findViewById(R.id.cdTxSTTOrgMsgArea);
            tvTxSTTOrgMsg = (TextView) view.findViewById(R.id.tvTxSTTOrgMsg);

            // The video field is bound to R.id.llRxDisplayArea, an id without "Video" in it. A
            // layout that renames that id leaves this field null.
            llRxVideoDisplayArea = (LinearLayout) view.findViewById(R.id.llRxDisplayArea);
            rlRxVideoTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxVideoTimeArea);
            tvRxVideoTimeText = (TextView) view.findViewById(R.id.tvRxVideoTimeText);
            ivRxVideoThumb = (ImageView) view.findViewById(R.id.ivRxVideoThumb);
            ivRxVideoPlay = (ImageView) view.findViewById(R.id.ivRxVideoPlay);
            cvRxVideoParent = (CardView) view.findViewById(R.id.cvRxVideoParent);
            ivRxVideoLoadingType = (ImageView) view.findViewById(R.id.ivRxVideoLoadingType);
            cpRxVideoProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxVideoProgress);

            // Likewise bound to R.id.rlTxDisplayArea rather than an id carrying "Video".
            rlTxVideoDisplayArea = (RelativeLayout) view.findViewById(R.id.rlTxDisplayArea);
            rlTxVideoArea = (RelativeLayout) view.findViewById(R.id.rlTxVideoArea);
            rlTxVideoTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxVideoTimeArea);
            ivTxVideoThumb = (ImageView) view.findViewById(R.id.ivTxVideoThumb);
            ivTxVideoPlay = (ImageView) view.findViewById(R.id.ivTxVideoPlay);
            tvTxVideoTimeText = (TextView) view.findViewById(R.id.tvTxVideoTimeText);
            cvTxVideoParent = (CardView) view.findViewById(R.id.cvTxVideoParent);
            ivTxVideoLoadingType = (ImageView) view.findViewById(R.id.ivTxVideoLoadingType);
            cpTxVideoProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxVideoProgress);

            rlRxContactTextArea = (RelativeLayout) view.findViewById(R.id.rlRxContactTextArea);
            tvRxContactNameText = (TextView) view.findViewById(R.id.tvRxContactNameText);

            rlTxContactArea = (RelativeLayout) view.findViewById(R.id.rlTxContactArea);
            rlTxContactTextArea = (RelativeLayout) view.findViewById(R.id.rlTxContactTextArea);
            tvTxContactNameText = (TextView) view.findViewById(R.id.tvTxContactNameText);
            rlTxContactProgressArea = (RelativeLayout) view.findViewById(R.id.rlTxContactProgressArea);
            pbTxContactProgress = (ProgressBar) view.findViewById(R.id.pbTxContactProgress);
            btTxContactCancel = (Button) view.findViewById(R.id.btTxContactCancel);
            tvTxContactProgressCount = (TextView) view.findViewById(R.id.tvTxContactProgressCount);


            // Both flags are set false only here, when the holder is built. Nothing in this
            // constructor resets them afterwards, so they keep whatever value later code leaves in
            // them for as long as this holder exists.
            playStatus = false;
            transPlayStatus = false;

            // Transmit-side lookups continue here after the two flags are reset; they too are
            // independent of each other and of the flags.
            rlTxEmoticonArea = (RelativeLayout) view.findViewById(R.id.rlTxEmoticonArea);
            ivTxEmoticon = (ImageView) view.findViewById(R.id.ivTxEmoticon);

            btTxAttachedVideoPlay = (Button) view.findViewById(R.id.btTxAttachedVideoPlay);
            btTxPlayTime = (TextView) view.findViewById(R.id.tvTxPlayTime);

            llTxLongTextArea = (LinearLayout) view.findViewById(R.id.llTxLongTextArea);
            tvTxLongText = (TextView) view.findViewById(R.id.tvTxLongText);
            btTxLongText = (Button) view.findViewById(R.id.btTxLongText);

            llTxGiftArea = (LinearLayout) view.findViewById(R.id.llTxGiftArea);
            ivTxGiftImage = (ImageView) view.findViewById(R.id.ivTxGiftImage);
            tvTxGiftText = (TextView) view.findViewById(R.id.tvTxGiftText);
            btTxGiftDetail = (Button) view.findViewById(R.id.btTxGiftDetail);

            rlTxStickerArea = (RelativeLayout) view.findViewById(R.id.rlTxStickerArea);
            ivTxSticker = (ImageView) view.findViewById(R.id.ivTxSticker);

            pbTxSendProgress = (ProgressBar) view.findViewById(R.id.pbTxSendProgress);
            llTxSendFailArea = (LinearLayout) view.findViewById(R.id.llTxSendFailArea);
            btTxReSend = (ImageButton) view.findViewById(R.id.btTxReSend);
            btTxDelete = (ImageButton) view.findViewById(R.id.btTxDelete);

            vTxMargin = view.findViewById(R.id.vTxMargin);
            llTxSelectArea = (LinearLayout) view.findViewById(R.id.llTxSelectArea);
            tvTxSelectUrgent = (TextView) view.findViewById(R.id.tvTxSelectUrgent);
            tvTxSelectTime = (TextView) view.findViewById(R.id.tvTxSelectTime);
            tvTxSelectLoc = (TextView) view.findViewById(R.id.tvTxSelectLoc);
            tvTxSelectSchedule = (TextView) view.findViewById(R.id.tvTxSelectSchedule);

            llTxLocationArea = (LinearLayout) view.findViewById(R.id.llTxLocationArea);
            llTxLocationMap = (LinearLayout) view.findViewById(R.id.llTxLocationMap);
            ivTxLocationMap = (ImageView) view.findViewById(R.id.ivTxLocationMap);
            llTxLocationBodyArea = (LinearLayout) view.findViewById(R.id.llTxLocationBodyArea);
            tvTxLocationPoiName = (TextView) view.findViewById(R.id.tvTxLocationPoiName);
            tvTxLocationAddress = (TextView) view.findViewById(R.id.tvTxLocationAddress);

            // Notice and call-notice views are looked up in the same holder as message views, so a
            // single row layout may contain any mix of them. Fields for views absent from that
            // layout stay null.
            llNoticeArea = (LinearLayout) view.findViewById(R.id.llNoticeArea);
            llCallNoticeArea = (LinearLayout) view.findViewById(R.id.llCallNoticeArea);
            tvNotice = (TextView) view.findViewById(R.id.tvNotice);
            tvCallNotice = (TextView) view.findViewById(R.id.tvCallNotice);
            btInvite = (Button) view.findViewById(R.id.btInvite);
            llTitleNoticeArea = (LinearLayout) view.findViewById(R.id.llTitleNoticeArea);
            tvTitleNotice = (TextView) view.findViewById(R.id.tvTitleNotice);
            llHereMessageArea = (LinearLayout) view.findViewById(R.id.llHereMessageArea);

            //  Call -> Text

            rlRxCallTextArea = (RelativeLayout) view.findViewById(R.id.rlRxCallTextArea);
            tvRxCallText = (TextView) view.findViewById(R.id.tvRxCallText);

            rlTxCallArea = (RelativeLayout) view.findViewById(R.id.rlTxCallArea);
            rlTxCallTextArea = (RelativeLayout) view.findViewById(R.id.rlTxCallTextArea);
            tvTxCallText = (TextView) view.findViewById(R.id.tvTxCallText);
            btTxCallCancel = (Button) view.findViewById(R.id.btTxCallCancel);

            ivCallType = (ImageView) view.findViewById(R.id.ivCallType);

            // The translation views for each side are looked up as separate table rows. The
            // divider and message rows are independent views, so code that shows one should check
            // the other for null as well.
            cdRxSTTMsgArea = (CardView) view.findViewById(R.id.cdRxSTTMsgArea);
            llRxTransAudioArea = (LinearLayout) view.findViewById(R.id.llRxTransAudioArea);
            rlRxTransAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlRxTransAudioTimeArea);
            ivRxTransLoadingType = (ImageView) view.findViewById(R.id.ivRxTransLoadingType);
            ivRxTransPlayType = (ImageView) view.findViewById(R.id.ivRxTransPlayType);
            pbRxTransProgress = (ProgressBar) view.findViewById(R.id.pbRxTransProgress);
            tvRxTransTimeText = (TextView) view.findViewById(R.id.tvRxTransTimeText);
            cpRxTransProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpRxTransProgress);

            cdRxTransMsgArea = (CardView) view.findViewById(R.id.cdRxTransMsgArea);
            rowRxTransDiv = (TableRow) view.findViewById(R.id.rowRxTransDiv);
            rowRxTransMsg = (TableRow) view.findViewById(R.id.rowRxTransMsg);
            tvRxTransMsg = (TextView) view.findViewById(R.id.tvRxTransMsg);
            rowRxReTransDiv = (TableRow) view.findViewById(R.id.rowRxReTransDiv);
            rowRxReTransMsg = (TableRow) view.findViewById(R.id.rowRxReTransMsg);
            tvRxReTransMsg = (TextView) view.findViewById(R.id.tvRxReTransMsg);

            cdTxSTTMsgArea = (CardView) view.findViewById(R.id.cdTxSTTMsgArea);
            llTxTransAudioArea = (LinearLayout) view.findViewById(R.id.llTxTransAudioArea);
            rlTxTransAudioTimeArea = (RelativeLayout) view.findViewById(R.id.rlTxTransAudioTimeArea);
            ivTxTransLoadingType = (ImageView) view.findViewById(R.id.ivTxTransLoadingType);
            ivTxTransPlayType = (ImageView) view.findViewById(R.id.ivTxTransPlayType);
            pbTxTransProgress = (ProgressBar) view.findViewById(R.id.pbTxTransProgress);
            tvTxTransTimeText = (TextView) view.findViewById(R.id.tvTxTransTimeText);
            cpTxTransProgress = (ContentLoadingProgressBar) view.findViewById(R.id.cpTxTransProgress);

            cdTxTransMsgArea = (CardView) view.findViewById(R.id.cdTxTransMsgArea);
            rowTxTransDiv = (TableRow) view.findViewById(R.id.rowTxTransDiv);
            rowTxTransMsg = (TableRow) view.findViewById(R.id.rowTxTransMsg);
            tvTxTransMsg = (TextView) view.findViewById(R.id.tvTxTransMsg);
            rowTxReTransDiv = (TableRow) view.findViewById(R.id.rowTxReTransDiv);
            rowTxReTransMsg = (TableRow) view.findViewById(R.id.rowTxReTransMsg);
            tvTxReTransMsg = (TextView) view.findViewById(R.id.tvTxReTransMsg);

            llBottomArea = (LinearLayout) view.findViewById(R.id.llBottomArea);

            // Listeners are attached only after a null check, since a row inflated without a given
            // view leaves its field null. Any new listener wiring needs the same guard.
            if (tvTxText != null) {
                // The adapter is passed in so the listener can reach the adapter that created this
                // holder.
                tvTxText.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                tvTxText.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (tvRxText != null) {
                tvRxText.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                tvRxText.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            // The text container gets the same click and long-click listeners as the text view
            // inside it. A tap or long press therefore reaches the same handlers whether it lands
            // on the text or on the area around it.
            if (rlTxTextArea != null) {
                rlTxTextArea.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                rlTxTextArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlRxTextArea != null) {
                rlRxTextArea.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
                rlRxTextArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            // Photo areas get only a long-click listener here; no tap handling is attached to them
            // in this constructor.
            if (rlTxPhoto != null) {
                rlTxPhoto.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlRxPhoto != null) {
                rlRxPhoto.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            //위치 정보 이벤트 추가
            if (llTxLocationMap != null) {
                llTxLocationMap.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (llRxLocationMap != null) {
                llRxLocationMap.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (llTxLocationBodyArea != null) {
                llTxLocationBodyArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (llRxLocationBodyArea != null) {
                llRxLocationBodyArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            // Audio and video time areas are wired for long press only, matching the photo and
            // location areas above.
            if (rlRxAudioTimeArea != null) {
                rlRxAudioTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlTxAudioTimeArea != null) {
                rlTxAudioTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            if (rlRxVideoTimeArea != null) {
                rlRxVideoTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }
            if (rlTxVideoTimeArea != null) {
                rlTxVideoTimeArea.setOnLongClickListener(RoomCursorAdapter.getLongClickListener(RoomCursorAdapter.this));
            }

            // Resend and delete go through the same getInviteListener as the text taps above.
            // Telling these views apart is left to that listener.
            if (btTxReSend != null) {
                btTxReSend.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (btTxDelete != null) {
                btTxDelete.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            // The selection items on the sending side are wired through the same click listener as
            // the text views.
            if (tvTxSelectUrgent != null) {
                tvTxSelectUrgent.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectTime != null) {
                tvTxSelectTime.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectLoc != null) {
                tvTxSelectLoc.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvTxSelectSchedule != null) {
                tvTxSelectSchedule.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectUrgent != null) {
                tvRxSelectUrgent.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectTime != null) {
                tvRxSelectTime.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
            if (tvRxSelectLoc != null) {
                tvRxSelectLoc.setOnClickListener(RoomCursorAdapter.getInviteListener(RoomCursorAdapter.this));
            }
        }
    }


}
