/*
 * Binds a list of ContentsInfo file entries to rows, each showing an icon chosen from the entry's
 * sub type, its file name and an optional checkbox. getView reuses row views through a ViewHolder
 * kept in the view's tag. It rewrites every per-row property on each call, so a reused row keeps
 * nothing from the entry it showed before. Selection lives in selectedItems, keyed by entry ID.
 * The adapter only reads that map, and callers change it through getSelectItem or the public
 * field.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.okitoki.PTTConstants;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecvSendListAdapter extends BaseAdapter {
    public Context context = null;
    public LayoutInflater inflater = null;

    /**
     * Keyed by ContentsInfo ID; an entry counts as selected only when its key maps to a non-null
     * value.
     */
    public HashMap<String, ContentsItem> selectedItems;
    public ArrayList<ContentsInfo> contentsList = null;

    public boolean checkable = false;

    /**
     * Shared by every row and every checkbox; it gets the row position from the clicked view's
     * tag.
     */
    public View.OnClickListener clickListener;

    /**
     * Keeps a reference to the given list rather than a copy, so changes the caller makes show up
     * after the next notifyDataSetChanged. Selection starts empty.
     */
    public RecvSendListAdapter(Context context, ArrayList<ContentsInfo> contentsList, boolean checkable, View.OnClickListener clickListener) {
        this.context = context;
        this.contentsList = contentsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new HashMap<String, ContentsItem>();
        this.checkable = checkable;
        this.clickListener = clickListener;
    }

    public int getCount() {
        return this.contentsList.size();
    }

    public Object getItem(int position) {
        return this.contentsList.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live map, so changes made through it decide checkbox state the next time rows
     * are bound.
     */
    public HashMap<String, ContentsItem> getSelectItem() {
        return selectedItems;
    }

    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder;

        // A null itemView means no recycled row is available. Inflate with attachToRoot false
        // because the list attaches the row itself, then cache the child views in a holder stored
        // in the tag.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.recv_send_list_item, parent, false);
            holder = new ViewHolder();
            holder.fileItem = (LinearLayout) itemView.findViewById(R.id.ll_file_item);
            holder.fileImage = (ImageView) itemView.findViewById(R.id.file_image);
            holder.fileNameTxt = (TextView) itemView.findViewById(R.id.file_name_txt);
            holder.fileCheckBox = (CheckBox) itemView.findViewById(R.id.cb_file_select);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        ContentsInfo item = this.contentsList.get(position);

        // The int sub type is compared against enum ordinals, so reordering ContentsTypeSub
        // changes which icon each stored value gets. For example, a sub type equal to
        // CONTENTS_TYPE_SUB_PDF.ordinal() shows the pdf icon, and a value matching none of the
        // seven branches falls back to the doc icon.
        if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_xls);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_doc);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_pptx);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_pdf);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_txt);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_hwp);
        } else if (item.getSubType() == PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal()) {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_audio);
        } else {
            holder.fileImage.setImageResource(R.drawable.ic_list_file_doc);
        }

        if (checkable) {
            holder.fileCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.fileCheckBox.setVisibility(View.GONE);
        }

        holder.fileNameTxt.setText(item.getFileName());
        // Both the row and its checkbox carry the Integer position, so the single clickListener
        // can find the entry with getItem.
        holder.fileItem.setTag(position);
        holder.fileCheckBox.setTag(position);
        holder.fileItem.setOnClickListener(clickListener);
        holder.fileCheckBox.setOnClickListener(clickListener);


        // The checked state is set in both cases because a recycled row's checkbox would otherwise
        // keep the previous entry's state.
        if (selectedItems.get(item.getID()) != null) {
            holder.fileCheckBox.setChecked(true);
        } else {
            holder.fileCheckBox.setChecked(false);
        }


        return itemView;
    }

    /**
     * Holds one row's child views so findViewById runs only when the row is inflated.
     */
    public static class ViewHolder {
        public LinearLayout fileItem;
        public ImageView fileImage;
        public TextView fileNameTxt;
        public CheckBox fileCheckBox;
    }

    /**
     * Swaps the backing list without telling the view, so call notifyDataSetChanged afterwards.
     * selectedItems is kept, so entries in the new list whose IDs are already keys show as
     * checked.
     */
    public void setData(ArrayList<ContentsInfo> processingFiles) {
        contentsList = processingFiles;
    }
}
