/*
 * RecyclerView adapter listing saved login IDs, one text row each with a clear icon that starts
 * invisible. onBindViewHolder sets the row text and stores the row index in the holder. A tap on
 * the text or the icon is passed to the listener with the whole ID list, that stored index and the
 * tapped view, and the listener tells the two controls apart by the view's id.
 */
package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class IDHistoryRowAdapter extends RecyclerView.Adapter<IDHistoryRowAdapter.ViewHolder> {

    public Context 	    	                context = null;
    public RecyclerView         				recyclerView;
    /**
     * Replaced by the constructor argument and used as given; the row count and text come straight
     * from it.
     */
    public List<String>                        idList = new ArrayList<String>();
    public IDHistoryRecyclerListener listener;

    public IDHistoryRowAdapter(Context context, RecyclerView recyclerView, IDHistoryRecyclerListener recyclerListener, List<String> idList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.idList = idList;
        this.listener = recyclerListener;
    }

    @Override
    public IDHistoryRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inc_login_id_list_item, parent, false);
        return new IDHistoryRowAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        public TextView  idText;
        public ImageView clearButton;
        /**
         * Index from the last bind; the listener receives this rather than an adapter position
         * looked up at click time.
         */
        public  int position;
        public ViewHolder(View view) {
            super(view);
            idText = (TextView) view.findViewById(R.id.tv_login_id_list);
            idText.setClickable(true);
            idText.setOnClickListener(this);
            clearButton = (ImageView) view.findViewById(R.id.iv_select_account_clear);
            clearButton.setClickable(true);
            clearButton.setOnClickListener(this);
            // INVISIBLE keeps the icon's space in the row; this adapter never makes it visible.
            clearButton.setVisibility(View.INVISIBLE);
        }

        public void bind(int index) {

            position = index;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.tv_login_id_list ||  v.getId() == R.id.iv_select_account_clear){
                if (listener != null) {
                    // Passes the whole list, so the listener picks the ID with
                    // idList.get(position) and uses v to see which control was tapped.
                    listener.onClick(idList, position, v);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(IDHistoryRowAdapter.ViewHolder holder, int position) {
        String data = idList.get(position);
        holder.idText.setText(data);
        holder.bind(position);

    }


    @Override
    public int getItemCount() {
        return idList.size();
    }
}
