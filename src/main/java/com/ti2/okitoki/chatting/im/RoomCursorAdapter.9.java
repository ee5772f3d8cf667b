package com.ti2.okitoki.chatting.im;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import com.bumptech.glide.RequestManager;

public class RoomCursorAdapter extends CursorAdapter {
    public static final String TAG = RoomCursorAdapter.class.getSimpleName();
    public Context context;
    public String searchKeyword;
    public final int viewTypeCount;
    public Activity activity;
    public int pendingCount;
    public boolean display;

    public View.OnClickListener itemClickListener;
    public boolean busy;

    public int readPosition;

    public RequestManager glideManager;

    // Hides every content area, then shows only the areas used by the given message type.
    public final void setLayoutMode(ViewHolder holder, int type) {
        // With a null holder nothing is reset, so the views keep whatever visibility they had.
        if (holder == null) {
            return;
        }

        // A recycled row keeps the visibility left by its previous message type, so every content
        // area is hidden first. That way only the areas of the current type end up visible. Each
        // area is null-checked because a row layout may not contain all of them.
        if (null != holder.rlRxPhotoArea) {
            holder.rlRxPhotoArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxPhotoArea) {
            holder.rlTxPhotoArea.setVisibility(View.GONE);
        }
        if(null != holder.rlRxFileTextArea) {
            holder.rlRxFileTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxFileArea) {
            holder.rlTxFileArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxFileTextArea) {
            holder.rlTxFileTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxContactTextArea) {
            holder.rlRxContactTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxContactArea) {
            holder.rlTxContactArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxContactTextArea) {
            holder.rlTxContactTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxEmoticonArea) {
            holder.rlRxEmoticonArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxEmoticonArea) {
            holder.rlTxEmoticonArea.setVisibility(View.GONE);
        }

        if (null != holder.rlRxTextArea) {
            holder.rlRxTextArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxTextArea) {
            holder.rlTxTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxLongTextArea) {
            holder.llRxLongTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxLongTextArea) {
            holder.llTxLongTextArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxGiftArea) {
            holder.llRxGiftArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxGiftArea) {
            holder.llTxGiftArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxStickerArea) {
            holder.rlRxStickerArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxStickerArea) {
            holder.rlTxStickerArea.setVisibility(View.GONE);
        }
        if (null != holder.llNoticeArea) {
            holder.llNoticeArea.setVisibility(View.GONE);
        }
        if (null != holder.llCallNoticeArea) {
            holder.llCallNoticeArea.setVisibility(View.GONE);
        }

        if (null != holder.pbTxSendProgress) {
            holder.pbTxSendProgress.setVisibility(View.GONE);
        }
        if (null != holder.llTxSendFailArea) {
            holder.llTxSendFailArea.setVisibility(View.GONE);
        }
        if (null != holder.rlRxGroupInviteArea) {
            holder.rlRxGroupInviteArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxDateArea) {
            holder.llTxDateArea.setVisibility(View.GONE);
        }
        if (null != holder.vRxTextMargin) {
            holder.vRxTextMargin.setVisibility(View.GONE);
        }
        if (null != holder.llTxSelectArea) {
            holder.llTxSelectArea.setVisibility(View.GONE);
        }
        if (null != holder.llRxSelectArea) {
            holder.llRxSelectArea.setVisibility(View.GONE);
        }
        if (null != holder.llTitleNoticeArea) {
            holder.llTitleNoticeArea.setVisibility(View.GONE);
        }

        if (null != holder.llRxLocationArea) {
            holder.llRxLocationArea.setVisibility(View.GONE);
        }
        if (null != holder.llTxLocationArea) {
            holder.llTxLocationArea.setVisibility(View.GONE);
        }

        if (null != holder.llHereMessageArea) {
            holder.llHereMessageArea.setVisibility(View.GONE);
        }

        //audio
        if (null != holder.rlRxAudioTimeArea) {
            holder.rlRxAudioTimeArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxAudioArea) {
            holder.rlTxAudioArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxAudioTimeArea) {
            holder.rlTxAudioTimeArea.setVisibility(View.GONE);
        }

        //video
        if (null != holder.rlRxVideoTimeArea) {
            holder.rlRxVideoTimeArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxVideoArea) {
            holder.rlTxVideoArea.setVisibility(View.GONE);
        }
        if (null != holder.rlTxVideoTimeArea) {
            holder.rlTxVideoTimeArea.setVisibility(View.GONE);
        }

        // Any type not listed falls to default and leaves every content area hidden. Each case
        // sets both the Rx and the Tx variant of its area visible wherever the holder has it.
        switch (type) {
            case 1:
            case 1024:
                if (null != holder.rlRxTextArea) {
                    holder.rlRxTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxTextArea) {
                    holder.rlTxTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }

                break;
            // These types show only the text margin and no content area. Any content for them has
            // to be made visible by the caller.
            case 8:
            case 256:
            case 1048576:
            case 8388608:
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (null != holder.rlRxPhotoArea) {
                    holder.rlRxPhotoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxPhotoArea) {
                    holder.rlTxPhotoArea.setVisibility(View.VISIBLE);
                }
                break;

            case 4096:
                if (null != holder.llRxLongTextArea) {
                    holder.llRxLongTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxLongTextArea) {
                    holder.llTxLongTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.vRxTextMargin) {
                    holder.vRxTextMargin.setVisibility(View.VISIBLE);
                }

                break;

            case 2048:
                if (null != holder.llRxGiftArea) {
                    holder.llRxGiftArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxGiftArea) {
                    holder.llTxGiftArea.setVisibility(View.VISIBLE);
                }

                break;
            case 16:
                if (null != holder.rlRxStickerArea) {
                    holder.rlRxStickerArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxStickerArea) {
                    holder.rlTxStickerArea.setVisibility(View.VISIBLE);
                }
                break;
            case 65536:
            case 131072:
            case 196608:
            case 524288:
            case 2097152:
                // rlTxArea and llRxArea are hidden here but never shown again by the reset above.
                // After this case they stay GONE even if the same holder is later given a regular
                // message type. btInvite behaves the same way.
                if (null != holder.rlTxArea) {
                    holder.rlTxArea.setVisibility(View.GONE);
                }
                if (null != holder.llRxArea) {
                    holder.llRxArea.setVisibility(View.GONE);
                }
                if (null != holder.llNoticeArea) {
                    holder.llNoticeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.btInvite) {
                    holder.btInvite.setVisibility(View.GONE);
                }
                break;

            case 512:
            case 23068672:
                if (null != holder.rlRxEmoticonArea) {
                    holder.rlRxEmoticonArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxEmoticonArea) {
                    holder.rlTxEmoticonArea.setVisibility(View.VISIBLE);
                }
                break;
            case 33:
                if (null != holder.rlRxFileTextArea) {
                    holder.rlRxFileTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxFileArea) {
                    holder.rlTxFileArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxFileTextArea) {
                    holder.rlTxFileTextArea.setVisibility(View.VISIBLE);
                }
                break;
            case 38:
                if (null != holder.rlRxContactTextArea) {
                    holder.rlRxContactTextArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxContactArea) {
                    holder.rlTxContactArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxContactTextArea) {
                    holder.rlTxContactTextArea.setVisibility(View.VISIBLE);
                }
                break;
            case 262144:
                if (null != holder.rlRxGroupInviteArea) {
                    holder.rlRxGroupInviteArea.setVisibility(View.VISIBLE);
                }
                break;

            // Audio and video rows also show llTxDateArea, which the other content types leave
            // hidden.
            case 20481:
                if (null != holder.llTxDateArea) {
                    holder.llTxDateArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlRxAudioTimeArea) {
                    holder.rlRxAudioTimeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxAudioArea) {
                    holder.rlTxAudioArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxAudioTimeArea) {
                    holder.rlTxAudioTimeArea.setVisibility(View.VISIBLE);
                }
                break;
            case 20482:
                if (null != holder.llTxDateArea) {
                    holder.llTxDateArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlRxVideoTimeArea) {
                    holder.rlRxVideoTimeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxVideoArea) {
                    holder.rlTxVideoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxVideoTimeArea) {
                    holder.rlTxVideoTimeArea.setVisibility(View.VISIBLE);
                }
                break;

            case 24577:
            case 24578:
                // Call notices follow the same rule as the notice types above. The Tx and Rx
                // containers and btInvite are hidden here and are not restored by the reset.
                if (null != holder.rlTxArea) {
                    holder.rlTxArea.setVisibility(View.GONE);
                }
                if (null != holder.llRxArea) {
                    holder.llRxArea.setVisibility(View.GONE);
                }
                if (null != holder.llCallNoticeArea) {
                    holder.llCallNoticeArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.btInvite) {
                    holder.btInvite.setVisibility(View.GONE);
                }
                break;

            case 4194304:
                if (null != holder.llRxLocationArea) {
                    holder.llRxLocationArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.llTxLocationArea) {
                    holder.llTxLocationArea.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                if (null != holder.rlRxPhotoArea) {
                    holder.rlRxPhotoArea.setVisibility(View.VISIBLE);
                }
                if (null != holder.rlTxPhotoArea) {
                    holder.rlTxPhotoArea.setVisibility(View.VISIBLE);
                }
                // Of the two play buttons, only this case touches them, and the reset never hides
                // them. A holder set to type 2 and then to type 4 still shows them.
                if (null != holder.btRxAttachedVideoPlay) {
                    holder.btRxAttachedVideoPlay.setVisibility(View.VISIBLE);
                }
                if (null != holder.btTxAttachedVideoPlay) {
                    holder.btTxAttachedVideoPlay.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * A new ViewHolder is built on every call, and the layout is fixed to type 1048576, so only
     * the text margin is visible before the bind steps run. setLayoutMode must come first, or it
     * would hide anything the later steps make visible.
     */
    public final void bindView2(View view, Context context, Cursor cursor) {
        ViewHolder holder = new ViewHolder(view);
        setLayoutMode(holder, 1048576);
        MessageRow row = new MessageRow(cursor);

        // Unlike setLayoutMode, this dereferences both select areas without a null check. The view
        // passed in must contain them. The row is stored as their tag so listeners on these areas
        // can get back to it.
        holder.llTxSelectArea.setTag(row);
        holder.llRxSelectArea.setTag(row);

        bindBubbleBackground(holder, row);

        bindTransferState(holder, row);

        // bindMessageInfo receives only the row's fields and not the holder.
        bindCommon(holder, row, cursor, "bindViewEm");

        bindMessageInfo(row.messageId, row.roomId, row.userId, row.readYn, row.recvYn, row.timestamp);

        bindSendStatus(holder, row);
    }

    /**
     * Only stores the flag and does not refresh the list.
     */
    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void searchText(String keyword) {
        // A null keyword clears the search but does not refresh the list. Rows keep their current
        // rendering until something else calls notifyDataSetChanged.
        if (null == keyword) {
            searchKeyword = keyword;
            return;
        }

        // Refresh the list only when the keyword is new or has changed.
        if (null != searchKeyword && (null == searchKeyword || searchKeyword.equals(keyword))) {
            // Repeating the current keyword stores it again without a refresh.
            searchKeyword = keyword;
            return;
        }

        // Reached for the first non-null keyword and for any different keyword. Both trigger a
        // full rebind.
        searchKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * The given RequestManager replaces any earlier one for the rows bound after this call.
     */
    public void setImageLoader(RequestManager glideManager) {
        this.glideManager = glideManager;
    }

    public void setExtraClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the value in busy and does not refresh the list.
     */
    public void setHereMessageOn(boolean is) {
        this.busy = is;
    }

    /**
     * Only stores the position. Rows already bound are not updated until the list rebinds.
     */
    public void setReadPosition(int pos) {
        this.readPosition = pos;
    }
}
