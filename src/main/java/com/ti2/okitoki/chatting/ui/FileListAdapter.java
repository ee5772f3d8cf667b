/*
 * Feeds an outer RecyclerView in which each row is one ContentsItem, drawn as a header bar with a
 * "more" link, an empty-state message, and a nested three-column grid built by a new
 * FileRowAdapter on every bind. The fileViewType decides how rows are grouped. In
 * FILE_VIEW_TYPE_ALL a row shows its header only when its content type differs from the previous
 * row's. In FILE_VIEW_TYPE_ONE the header shows only when the formatted receive date differs. The
 * select mode and selection map are handed to each nested adapter at bind time. Header clicks and
 * grid clicks both go to the one RecyclerListener.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConstants;
import com.ti2.okitoki.chatting.common.TimeUtil;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {
    private static final String TAG = FileListAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ContentsItem> items = new ArrayList<>();
    private RecyclerListener listener;
    private PTTConstants.FileViewType fileViewType;
    private boolean selectMode = false;
    /**
     * Keyed by content ID, because FileRowAdapter looks entries up with info.getID(). The same map
     * reference is passed to every nested FileRowAdapter, so a selection change is seen by all of
     * them on their next bind.
     */
    private HashMap<String, ContentsItem> selectItems = new HashMap<>();

    /**
     * Keeps the caller's list and map references rather than copies, so later changes the caller
     * makes are picked up at the next bind.
     */
    public FileListAdapter(Context context, ArrayList<ContentsItem> items, RecyclerListener listener, PTTConstants.FileViewType fileViewType, boolean selectMode, HashMap<String, ContentsItem> selectItems) {
        this.context = context;

        this.items = items;
        this.listener = listener;
        this.fileViewType = fileViewType;

        this.selectMode = selectMode;
        this.selectItems = selectItems;
    }

    /**
     * Every row inflates the same layout whatever the viewType, because this adapter uses a single
     * view type.
     */
    public FileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
        return new FileListAdapter.ViewHolder(itemView);
    }

    // 각 Item View 에 대한 ViewHolder 를 정의.
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * title_layout is the group header; it is hidden when a row continues the previous row's
         * group. contentsList hosts the nested grid.
         */
        LinearLayout title_layout;
        TextView title;
        TextView more;
        RecyclerView contentsList;
        LinearLayout empty_layout;
        TextView empty;

        ViewHolder(View itemView) {
            super(itemView);
            title_layout = itemView.findViewById(R.id.title_layout);
            title = itemView.findViewById(R.id.title);
            more = itemView.findViewById(R.id.more);
            contentsList = itemView.findViewById(R.id.file_row_items);
            empty_layout = itemView.findViewById(R.id.empty_layout);
            empty = itemView.findViewById(R.id.empty);
        }
    }

    /**
     * One outer row per ContentsItem; the cells inside a row are counted by FileRowAdapter.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only swaps the reference; like the other setters here it does not trigger a rebind by
     * itself.
     */
    public void setData(ArrayList<ContentsItem> items) {
        this.items = items;
    }

    public void setFileViewType(PTTConstants.FileViewType type) {
        this.fileViewType = type;
    }

    public void setSelectItem(HashMap<String, ContentsItem> select) {
        this.selectItems = select;
    }


    public void setSelectMode(boolean mode) {
        selectMode = mode;
    }

    public void onBindViewHolder(final FileListAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder position = " + position + ", mItem.getType() = " + items.get(position).getType());

        // Read once so both branches below work from one value during this bind; a type matching
        // neither branch leaves the recycled holder as it was.
        PTTConstants.FileViewType viewType = fileViewType;
        if (viewType == PTTConstants.FileViewType.FILE_VIEW_TYPE_ALL) {
            // -1 can never equal a type ordinal, so position 0 always gets a header. Example:
            // types [0, 0, 1] give headers at rows 0 and 2, while row 1 hides its header.
            int previousType = -1;
            if (position != 0) {
                previousType = items.get(position - 1).getType();
            }
            int currentType = items.get(position).getType();

            if (previousType == currentType) {
                // Holders are recycled, so a holder that last showed a header must lose its
                // focusability and listeners here; otherwise a hidden header could still take
                // focus and fire with an old position.
                holder.title_layout.setVisibility(View.GONE);
                holder.title_layout.setFocusable(false);
                holder.title_layout.setOnFocusChangeListener(null);
                holder.title_layout.setOnKeyListener(null);
            } else {
                holder.title_layout.setVisibility(View.VISIBLE);
                holder.title_layout.setFocusable(true);
                // Swaps the background between the focus shape and the plain colour, which gives
                // the header a visible D-pad highlight.
                holder.title_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        Log.d(TAG, "kth FileListAdapter onFocusChange() hasFocus : " + hasFocus);
                        if (hasFocus) {
                            holder.title_layout.setBackgroundResource(R.drawable.shape_focused);
                        } else {
                            holder.title_layout.setBackgroundResource(R.color.color_20201f);
                        }
                    }
                });

                holder.title_layout.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Log.d(TAG, "kth FileListAdapter onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());

// 눌렸을때 keyDown action
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // 확인 버튼 눌렀을때
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                // Passes -1 as the child index so the listener can tell a header
                                // press apart from a grid cell press. It uses the position
                                // captured at bind time.
                                listener.onClick(items.get(position), position, -1, holder);

                                return true;
                            }
                        }

                        return false;
                    }
                });
                // Placing focus on the first header gives D-pad navigation a starting point when
                // the list is first bound.
                if (position == 0) {
                    holder.title_layout.requestFocus();
                }
            }

            // The title is chosen by comparing the stored int type with ContentsType ordinals, so
            // the item types must be stored as those ordinals.
            if (currentType == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
                holder.title.setText(context.getString(R.string.chatting_contents_picture));
            } else if (currentType == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
                holder.title.setText(context.getString(R.string.chatting_contents_video));
            } else if (currentType == PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal()){
                holder.title.setText(context.getString(R.string.chatting_contents_file));
            }


            holder.more.setVisibility(View.VISIBLE);
            holder.more.setText(context.getString(R.string.sub_title_b_type_more_btn_text));

            // Sends the same callback as the header's confirm key, with child index -1.
            holder.more.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if(view.getId() == R.id.more) {
                                                            listener.onClick(items.get(position), position, -1, holder);
                                                        }
                                                    }
                                                });

                    // A count of 0 marks a header-only item. Its empty message is shown only when
                    // the header itself is shown, so repeated rows of that type stay fully
                    // collapsed.
                    if(items.get(position).getCount() == 0) {// header only
                        if (previousType == currentType) {
                            holder.empty_layout.setVisibility(View.GONE);
                        } else {
                            holder.empty_layout.setVisibility(View.VISIBLE);
                        }

                        // The grid is hidden so a recycled holder does not keep showing cells from
                        // a non-empty row it bound before.
                        holder.contentsList.setVisibility(View.GONE);

                        // set desc
                        if(items.get(position).getType() == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
                            holder.empty.setText(context.getString(R.string.chatting_empty_picture));
                        } else if(items.get(position).getType() == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
                            holder.empty.setText(context.getString(R.string.chatting_empty_video));
                        } else if(items.get(position).getType() == PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
                            holder.empty.setText(context.getString(R.string.chatting_empty_file));
                        }
                    } else {
                        holder.empty_layout.setVisibility(View.GONE);
                        holder.contentsList.setVisibility(View.VISIBLE);
                        // A fresh three-column manager and adapter are built on every bind rather
                        // than reused, so the nested grid always reflects the current item and
                        // selection state.
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                        holder.contentsList.setLayoutManager(layoutManager);

                        // The outer position is passed so cell clicks report both the row index
                        // and the cell index.
                        FileRowAdapter adapter = new FileRowAdapter(context, position, items.get(position), listener, selectMode, selectItems);
                        holder.contentsList.setAdapter(adapter);

                        // put position ,,  layout item..
                        holder.itemView.setTag(R.id.position, (position));
            }

        }

        else if (viewType == PTTConstants.FileViewType.FILE_VIEW_TYPE_ONE) {
            // Only the first ContentsInfo's receive time is used for grouping, so every item in
            // this mode needs at least one entry or get(0) throws IndexOutOfBoundsException.
            String prevDate = "";
            if (position != 0) {
                prevDate = TimeUtil.formatDate(context, items.get(position - 1).getContensInfo().get(0).getRecvTime(), Locale.KOREA);
            }

            String currentDate = TimeUtil.formatDate(context, items.get(position).getContensInfo().get(0).getRecvTime(), Locale.KOREA);

            // Example: consecutive items received on the same day format to equal strings, so only
            // the first of them shows the date header.
            if (prevDate.equals(currentDate)) {
                holder.title_layout.setVisibility(View.GONE);
            } else {
                holder.title_layout.setVisibility(View.VISIBLE);
            }
            // Headers in this mode are never focusable. Clearing the listeners also removes any
            // that a recycled holder kept from an ALL-mode bind.
            holder.title_layout.setFocusable(false);
            holder.title_layout.setOnFocusChangeListener(null);
            holder.title_layout.setOnKeyListener(null);

            holder.title.setText(currentDate);
            holder.more.setVisibility(View.GONE);


            // This mode has no empty-state branch; every row always shows its grid.
            holder.empty_layout.setVisibility(View.GONE);
            holder.contentsList.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.contentsList.setLayoutManager(layoutManager);

            FileRowAdapter adapter = new FileRowAdapter(context, position, items.get(position), listener, selectMode, selectItems);
            holder.contentsList.setAdapter(adapter);

            // put position ,,  layout item..
            holder.itemView.setTag(R.id.position, (position));
        }
    }
}
