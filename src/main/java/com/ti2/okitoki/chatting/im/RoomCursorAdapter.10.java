package com.ti2.okitoki.chatting.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.Emoticon;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.okitoki.chatting.ui.UpDownloadListener;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;
import java.util.List;

/**
 * Cursor adapter for chat room messages. Each bind*View method wraps the row view in a new
 * ViewHolder, selects a layout mode and reads one MessageRow at the cursor's current position. It
 * then fills either the sent (Tx) side or the received (Rx) side. The side is chosen by comparing
 * row.userId with myUserId, so myUserId must be set before rows are bound.
 */
public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();

    public boolean busy;
    public PTTSettings settings;
    public Context context;
    public View.OnClickListener onItemClickListener;
    public View.OnLongClickListener longClickListener;

    public ProgressBar progressBar;
    public TextView statusText;

    public List<TBL_ROOM_MEMBER> roomMembers ;
    public String searchKeyword;
    public int highlightStart;
    public int highlightId;
    public int readPosition;

    public RequestManager glideManager;
    public Activity activity;
    public UpDownloadListener upDownloadListener;
    public long myUserId;
    public final int viewTypeCount;

    public CsDownload downloadRequest;

    public ListView listView;
    public int pendingCount;


    /**
     * Keeps the given list reference as is. A null list is accepted and only skips the logging.
     */
    public void setRoomMember(List<TBL_ROOM_MEMBER> members) {
        roomMembers = members;
        if (members != null) {
            for(TBL_ROOM_MEMBER member : members){
                Log.d(TAG, "setRoomMember() - " + member.iuid + ", " + member.name + ", " + member.nickname);
            }
        }

    }

    /**
     * Only a changed position triggers a redraw, so repeated calls with the same value cost
     * nothing. Invalidating makes the list rebuild its row views rather than rebind them.
     */
    public void setSearchPosition(int highlightStart) {
        if (this.highlightStart != highlightStart) {
            this.highlightStart = highlightStart;
            notifyDataSetInvalidated();
        }

    }

    /**
     * Max is set before progress because setProgress clamps to the current max, and a progress
     * above the old max would otherwise be cut down. When no bar is returned, the call does
     * nothing.
     */
    public void setUpdateProgressBar(int progress, int max) {
        ProgressBar progressBar = getUploadProgressBar();
        if(progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    public boolean finished;

    public final void bindContactView2(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 512);

        MessageRow row = new MessageRow(cursor);

        // Both emoticon views carry the row as their tag before the side is known, so a listener
        // on either view can read the row back.
        viewHolder.ivTxEmoticon.setTag(row);
        viewHolder.ivRxEmoticon.setTag(row);

        if( TextUtils.isEmpty(row.data1) == false ) {

            // A resource id of 0 means data1 matched no large emoticon, and then no image is set.
            int resId = Emoticon.getLargeEmoticon(row.data1);
            if (resId != 0) {

                if (row.userId == myUserId) {
                    viewHolder.ivTxEmoticon.setOnLongClickListener(longClickListener);
                    viewHolder.ivTxEmoticon.setImageResource(resId);
                } else {
                    viewHolder.ivRxEmoticon.setOnLongClickListener(longClickListener);
                    viewHolder.ivRxEmoticon.setImageResource(resId);
                }
            }

        }


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewContact");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }

    /**
     * A MessageRow that fails to build is logged and the row is left unbound.
     */
    public final void bindFileView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 33);
        MessageRow row = null;

        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        if( viewHolder.tvTxFileText != null )
            viewHolder.tvTxFileText.setTag(row);
        if( viewHolder.rlTxFileTextArea != null ) {
            viewHolder.rlTxFileTextArea.setTag(row);
            // A row with the same time as the previous row gets the plain continuation background
            // instead of the bubble selector. The first row (cursorPos 0) always gets the full
            // bubble, since it has nothing above it to continue.
            if( row.sameTimeAsPrev == true && row.cursorPos != 0 ) {
                viewHolder.rlTxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_tx));
            } else {
                viewHolder.rlTxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_me));
            }
        }

        if( viewHolder.tvRxFileText != null )
            viewHolder.tvRxFileText.setTag(row);
        if( viewHolder.rlRxFileTextArea != null ) {
            viewHolder.rlRxFileTextArea.setTag(row);

            if (row.sameTimeAsPrev == true && row.cursorPos != 0) {
                viewHolder.rlRxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.room_item_background_rx));
            } else {
                viewHolder.rlRxFileTextArea.setBackground(this.context.getResources().getDrawable(R.drawable.selector_bubble_bg_type_msg_other));
            }
        }

        if( viewHolder.btTxFileCancel != null )
            viewHolder.btTxFileCancel.setTag(row);
        if( viewHolder.ivRxDownload != null )
            viewHolder.ivRxDownload.setTag(row);
        if( viewHolder.ivTxDownload != null )
            viewHolder.ivTxDownload.setTag(row);

        bindBubbleBackground(viewHolder, row);


        if( viewHolder.rlTxFileTextArea != null ) {
            viewHolder.rlTxFileTextArea.setOnClickListener(onItemClickListener);
            viewHolder.rlTxFileTextArea.setOnLongClickListener(longClickListener);
        }
        if( viewHolder.rlRxFileTextArea != null ) {
            viewHolder.rlRxFileTextArea.setOnClickListener(onItemClickListener);
            viewHolder.rlRxFileTextArea.setOnLongClickListener(longClickListener);

        }
        if( viewHolder.btTxFileCancel != null )
            viewHolder.btTxFileCancel.setOnClickListener(onItemClickListener);
        if( viewHolder.ivRxDownload != null )
            viewHolder.ivRxDownload.setOnClickListener(onItemClickListener);
        if( viewHolder.ivTxDownload != null )
            viewHolder.ivTxDownload.setOnClickListener(onItemClickListener);

        // Row views are reused by the list, so the send progress area is hidden again on every
        // bind.
        if( viewHolder.rlTxFileProgressArea != null ) {
            viewHolder.rlTxFileProgressArea.setVisibility(View.GONE);
        }

        TextView targetView = null;

        if (row.userId == myUserId) {
            targetView = viewHolder.tvTxFileText;
        } else {
            targetView = viewHolder.tvRxFileText;
        }

        // Text is written only when there is no search keyword or no message text. With an active
        // keyword and non-empty text, this method leaves the view's text untouched. A null data2
        // is passed through, and TextView shows it as empty.
        if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(row.data2)) {
            if( row.data2 != null ) {
                targetView.setText(Emoticon.getSmiledText(context, row.data2, 0));
            }else {
                targetView.setText(row.data2);
            }
        }

        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewFile");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }


    public final void bindGiftView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 2048);
        MessageRow row = null;

        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        if( viewHolder.llTxGiftArea != null )
            viewHolder.llTxGiftArea.setTag(row);
        if( viewHolder.llRxGiftArea != null )
            viewHolder.llRxGiftArea.setTag(row);
        if( viewHolder.ivTxGiftImage != null )
            viewHolder.ivTxGiftImage.setTag(row);
        if( viewHolder.ivRxGiftImage != null )
            viewHolder.ivRxGiftImage.setTag(row);
        if( viewHolder.tvTxGiftText != null )
            viewHolder.tvTxGiftText.setTag(row);
        if( viewHolder.tvRxGiftText != null )
            viewHolder.tvRxGiftText.setTag(row);
        if( viewHolder.btTxGiftDetail != null )
            viewHolder.btTxGiftDetail.setTag(row);
        if( viewHolder.btRxGiftDetail != null )
            viewHolder.btRxGiftDetail.setTag(row);

        bindBubbleBackground(viewHolder, row);


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewGift");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }

    public final void bindRxOnlyView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 262144);
        MessageRow row = null;

        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( row == null)
            return ;

        // 받은 쪽 영역만 날짜와 함께 보여준다.
        viewHolder.rlTxArea.setVisibility(View.GONE);
        viewHolder.llRxArea.setVisibility(View.VISIBLE);
        viewHolder.tvRxDate.setText(TimeUtil.timestampToStringChat(row.timestamp));
        viewHolder.tvRxReadCount.setVisibility(View.GONE);

        bindSendStatus(viewHolder, row);

    }

    @SuppressLint("StringFormatMatches")
    public final void bindCallView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 24577);

        MessageRow row = new MessageRow(cursor);

        // 초대하기 버튼은 보이지 않게 한다.
        viewHolder.btInvite.setVisibility(View.GONE);

        ContactsManager cm = ContactsManager.getInstance(this.context);
        cm.getContactList(true);



        // The sender's name always comes first in the format arguments. For my own call it is the
        // local name then historyName, otherwise historyName then the local name. Only mimeType
        // 24577, the same value passed to setLayoutMode above, selects the start text; any other
        // value gets the finish text.
        if( row.userId == myUserId) {
            if( row.mimeType == 24577) {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_start,
                        settings.getLocalName(),
                        row.historyName
                        );
            } else {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_finish,
                        settings.getLocalName(),
                        row.historyName
                );
            }

        } else {

            if( row.mimeType == 24577) {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_start,
                        row.historyName,
                        settings.getLocalName());
            } else {
                row.data2 = this.context.getResources().getString(R.string.chatting_room_call_finish,
                        row.historyName,
                        settings.getLocalName());
            }

        }
        // An empty result leaves the notice text as it was.
        if( !TextUtils.isEmpty(row.data2)) {
            viewHolder.tvCallNotice.setText(row.data2);
        }

        if( viewHolder.tvTxDate != null )
            viewHolder.tvTxDate.setText(TimeUtil.timestampToStringChat(row.timestamp));

        bindSendStatus(viewHolder, row);

    }


    public final void bindLocationView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 4194304);

        MessageRow row = new MessageRow(cursor);

        if (viewHolder.llRxLocationArea != null)
            viewHolder.llRxLocationArea.setTag(row);
        if (viewHolder.llTxLocationArea != null)
            viewHolder.llTxLocationArea.setTag(row);

        if (viewHolder.ivRxDownload != null)
            viewHolder.ivRxDownload.setTag(row);
        if (viewHolder.ivTxDownload != null)
            viewHolder.ivTxDownload.setTag(row);

        if (viewHolder.llRxLocationMap != null)
            viewHolder.llRxLocationMap.setTag(row);
        if (viewHolder.llTxLocationMap != null)
            viewHolder.llTxLocationMap.setTag(row);
        if (viewHolder.llRxLocationBodyArea != null)
            viewHolder.llRxLocationBodyArea.setTag(row);
        if (viewHolder.llTxLocationBodyArea != null)
            viewHolder.llTxLocationBodyArea.setTag(row);

        if (viewHolder.ivRxDownload != null)
            viewHolder.ivRxDownload.setOnClickListener(onItemClickListener);

        if (viewHolder.ivTxDownload != null)
            viewHolder.ivTxDownload.setOnClickListener(onItemClickListener);

        if (viewHolder.llRxLocationMap != null)
            viewHolder.llRxLocationMap.setOnClickListener(onItemClickListener);

        if (viewHolder.llTxLocationMap != null)
            viewHolder.llTxLocationMap.setOnClickListener(onItemClickListener);

        if (viewHolder.llRxLocationBodyArea != null)
            viewHolder.llRxLocationBodyArea.setOnClickListener(onItemClickListener);

        if (viewHolder.llTxLocationBodyArea != null)
            viewHolder.llTxLocationBodyArea.setOnClickListener(onItemClickListener);

        TextView poiNameView = null;
        TextView poiAddressView = null;
        ImageView locationImageView = null;

        if (row.userId == myUserId) {
            poiNameView = viewHolder.tvTxLocationPoiName;
            poiAddressView = viewHolder.tvTxLocationAddress;
            locationImageView = viewHolder.ivTxLocationMap;
        } else {
            poiNameView = viewHolder.tvRxLocationPoiName;
            poiAddressView = viewHolder.tvRxLocationAddress;
            locationImageView = viewHolder.ivRxLocationMap;
        }

        if (TextUtils.isEmpty(row.addressInfo)) {
            poiAddressView.setVisibility(View.GONE);
        } else {
            poiAddressView.setVisibility(View.VISIBLE);
            poiAddressView.setText(row.addressInfo);
        }

        // data9 is the map image address. The placeholder is shown while loading and again if the
        // load fails.
        String imageFileUrl = row.data9;

        RequestBuilder requestBuilder = glideManager.load(imageFileUrl)
                .centerCrop()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.shape_placeholder)
                .error(R.drawable.shape_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        requestBuilder.into(locationImageView);

        // Whatever the address check above decided, both views end up visible. The address view
        // ends up holding a maps query built from the coordinates; for example, latitude 37.5 and
        // longitude 127.0 give "...q=(37.5,127.0)".
        poiNameView.setText(row.addressInfo);
        poiAddressView.setText(String.format("http://maps.google.com/maps?f=q&q=(%s,%s)", row.latitude, row.longitude));

        poiNameView.setVisibility(View.VISIBLE);
        poiAddressView.setVisibility(View.VISIBLE);


        bindTransferState(viewHolder, row);

        bindCommon(viewHolder, row, cursor, "bindViewLocation");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);
    }

    /**
     * Unlike the other binders, a construction failure here returns straight from the catch block.
     */
    public final void bindLongTextView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = new ViewHolder(view);
        setLayoutMode(viewHolder, 4096);

        MessageRow row = null;

        try {
            row = new MessageRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (row == null)
            return;

        if (viewHolder.tvTxLongText != null)
            viewHolder.tvTxLongText.setTag(row);
        if (viewHolder.tvRxLongText != null)
            viewHolder.tvRxLongText.setTag(row);
        if (viewHolder.btTxLongText != null)
            viewHolder.btTxLongText.setTag(row);
        if (viewHolder.btRxLongText != null)
            viewHolder.btRxLongText.setTag(row);

        TextView targetView = null;
        Button targetButton = null;

        // Only the button on the row's own side gets the click listener.
        if (row.userId == myUserId) {
            targetView = viewHolder.tvTxLongText;
            targetButton = viewHolder.btTxLongText;
            targetButton.setOnClickListener(onItemClickListener);
        } else {
            targetView = viewHolder.tvRxLongText;
            targetButton = viewHolder.btRxLongText;
            targetButton.setOnClickListener(onItemClickListener);
        }


        // 긴 텍스트는 앞부분만 잘라서 보여준다.
        String cutText = "";

        // The preview keeps the first length-1 characters and appends "...", so with length 500 a
        // row shows 499 characters plus the dots, 502 in all. substring requires data2 to hold at
        // least 499 characters and throws otherwise. A null data2 leaves the preview empty.
        int length = 500;
        if( row.data2 != null )
            cutText = row.data2.substring(0, length-1) + "...";

        // Same gating as the file view: with a search keyword and non-empty text, the preview is
        // not written here.
        if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(row.data2)) {

            targetView.setText(cutText);

        }

        bindTransferState(viewHolder, row);
        bindCommon(viewHolder, row, cursor, "bindViewLongText");
        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);
        bindSendStatus(viewHolder, row);

    }


}
