/*
 * Binds the cells of one section's grid, with one cell per ContentsInfo of a single ContentsItem.
 * Each cell loads its thumbnail through Glide, shows the video badge for video content, shows the
 * file name for file entries, and shows its check state from the shared selection map. A click or
 * a D-pad confirm on a cell passes the item, the outer row position and the cell index to the
 * RecyclerListener. FileListAdapter creates a new instance on every outer bind.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConstants;
import com.ti2.okitoki.chatting.common.ComUtils;
import com.ti2.realtalk.R;

import java.util.HashMap;

public class FileRowAdapter extends RecyclerView.Adapter<FileRowAdapter.ViewHolder> {

    private final static String TAG = FileRowAdapter.class.getSimpleName();

    private Context context;
    private ContentsItem item;
    private RecyclerListener listener;
    /**
     * The outer row index in the parent list. It is separate from the cell index that
     * onBindViewHolder receives under the same name, which is why the listeners use
     * FileRowAdapter.this.position.
     */
    private int position;
    private boolean selectMode = false;
    private HashMap<String, ContentsItem> selectItems = new HashMap<>();

    /**
     * Obtained once per adapter through Glide.with(context), so image loads are tied to that
     * context's lifecycle.
     */
    private RequestManager requestManager;

    public FileRowAdapter(Context context, int position, ContentsItem item, RecyclerListener listener, boolean selectMode, HashMap<String, ContentsItem> selectItems) {

        this.context = context;

        this.position = position;


        this.item = item;
        this.listener = listener;
        this.selectMode = selectMode;
        this.selectItems = selectItems;

        this.requestManager = Glide.with(context);
    }

    public FileRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.file_grid_item, parent, false);
        return new FileRowAdapter.ViewHolder(itemView);
    }

    // 각 Item View 에 대한 ViewHolder 를 정의.
    static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout contentsContainer;

        ImageView contents, video;
        CheckBox select;
        ImageView iv_selected;
        TextView name;


        ViewHolder(View itemView) {
            super(itemView);
            contentsContainer = itemView.findViewById(R.id.contents_container);

            contents = itemView.findViewById(R.id.contents);
            video = itemView.findViewById(R.id.video);
            select = itemView.findViewById(R.id.select_checkbox);
            iv_selected = itemView.findViewById(R.id.iv_selected);

            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * One cell per ContentsInfo entry in the item.
     */
    public int getItemCount() {
        return item.getContensInfo().size();
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Here position is the cell index within this item, not the outer row.
        ContentsInfo info = item.getContensInfo().get(position);
        Log.d(TAG, "onBindViewHolder position = " + position + ", mItem.getType() = " + item.getType());

        ComUtils.getScreenDPWidth(context);

            // The item's type is checked first and the entry's own type only after it. Example: an
            // item of file type holding an image entry skips the first two branches and loads its
            // thumbnail in the third. DiskCacheStrategy.ALL keeps both the source and the resized
            // image on disk.
            if (item.getType() == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
                requestManager.load(info.getThumbnailURL())
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.contents);

                holder.video.setVisibility(View.GONE);
            } else if (item.getType() == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
                requestManager.load(info.getThumbnailURL())
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.contents);

                holder.video.setVisibility(View.VISIBLE);
            } else if (info.getType() == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
                requestManager.load(info.getThumbnailURL())
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.contents);

                holder.video.setVisibility(View.GONE);
            } else if (info.getType() == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
                requestManager.load(info.getThumbnailURL())
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.contents);

                holder.video.setVisibility(View.VISIBLE);
            } else {
                // For entries that are neither images nor videos, clearing cancels any pending
                // load so a recycled cell does not keep a previous thumbnail.
                requestManager.clear(holder.contents);
                holder.video.setVisibility(View.GONE);
            }

        // Cells must be focusable so a D-pad can move between them and trigger the key listener
        // below.
        holder.contentsContainer.setFocusable(true);
        holder.contentsContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "kth FileRowAdapter onFocusChange() hasFocus : " + hasFocus);
            }
        });

        holder.contentsContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "kth FileRowAdapter onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());


// 눌렸을때 keyDown action
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 확인 버튼 눌렀을때
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Reports the outer row and the cell index together; FileListAdapter uses
                        // -1 for the cell index when a header is pressed instead.
                        listener.onClick(item, FileRowAdapter.this.position, position, holder);

                        return true;
                    }
                }

                return false;
            }
        });

        holder.contentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.contents_container) {
                    listener.onClick(item, FileRowAdapter.this.position, position, holder);
                }
            }
        });

        // A cell counts as checked exactly when its content ID is a key in the shared map. Both
        // the checkbox and the selected overlay follow that lookup.
        if (selectMode) {
            if (selectItems.get(info.getID()) == null) {
                holder.select.setChecked(false);
                holder.iv_selected.setVisibility(View.GONE);
            } else {
                holder.select.setChecked(true);
                holder.iv_selected.setVisibility(View.VISIBLE);
            }
            holder.select.setVisibility(View.VISIBLE);

        } else {
            holder.select.setVisibility(View.GONE);
        }

        // The name label is shown only for file-type entries.
        if (info.getType() == PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(info.getFileName());
        } else {
            holder.name.setVisibility(View.GONE);
        }

        // put position ,,  layout item..
        holder.itemView.setTag(R.id.position, (position));

    }
}
