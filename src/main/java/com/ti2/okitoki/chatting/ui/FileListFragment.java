/*
 * Lists file attachments from the chat database and lets the user open one, or in select mode
 * download or delete several. readContentsList or contentsListSearch fill contentsInfos, which
 * refreshUI and the adapter show, and row clicks fill selectedItems. A download shows the popup
 * and starts a thread running downloadRunnable. That thread starts one CSManager download at a
 * time through contentsMultiDownload and waits on downloadRunnable's monitor until a success,
 * failure or cancel path sets a flag and notifies. completedCount, totalCount, downloadPath and
 * the three flags are shared by that thread, the UI thread and the download listeners.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTConstants;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FileListFragment extends ContentsListFragment implements View.OnClickListener{

    /**
     * Adapter over contentsInfos; created once, then given new data on each refresh.
     */
    public RecvSendListAdapter adapter;
    public ArrayList<ContentsInfo> contentsInfos;
    /**
     * Selected rows keyed by chat-row id, each held as a one-entry ContentsItem; taken from the
     * adapter in setupAdapter.
     */
    public HashMap<String, ContentsItem> selectedItems;
    /**
     * Read from the "mSelectMode" argument in onCreate. It makes a row click either toggle
     * selection or open or download the file.
     */
    public boolean selectMode;

    /**
     * Handle of the download in flight, kept so a cancel can stop it.
     */
    public CsDownload downloadRequest;
    /**
     * Target path of the download in flight, so a cancel can delete the partial file; cleared when
     * a batch starts.
     */
    public String downloadPath;


    public TextView recvTabText;
    public TextView sendTabText;
    public ListView listView;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public LinearLayout buttonWrapper;
    public TextView downloadButton;
    public TextView deleteButton;
    /**
     * Size of contentsInfos after the last load; zero shows the empty view.
     */
    public int itemCount;
    /**
     * Item built by the last load or search, always of file type in this class; its type picks the
     * popup message in excuteContentsDownload.
     */
    public ContentsItem contentsItem;

    public final int defaultIndex;
    public int currentIndex;

    /**
     * Clears the three download flags so no batch appears to be running before the first one
     * starts.
     */
    public FileListFragment() {
        defaultIndex = -1;
        currentIndex = -1;
        downloadFailed = false;
        downloadCancelled = false;
        downloadDone = false;
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Stores select mode in the arguments under "mSelectMode", which onCreate reads back.
     */
    public static FileListFragment newInstance(boolean selectMode) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putBoolean("mSelectMode", selectMode);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the field's current value, false, when the key is missing.
        selectMode = getArguments().getBoolean("mSelectMode",selectMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_file_list, container, false);
        // The list is loaded and the views are looked up only when arguments exist.
        if (initFromArguments(getArguments())) {
            bindViews(root);
        }
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns false for null arguments. Otherwise it creates contentsInfos and loads every file
     * row, which must happen before bindViews builds the adapter.
     */
    public final boolean initFromArguments(Bundle args) {
        if (args == null)
            return false;
        contentsInfos = new ArrayList<>();
        readContentsList();
        return true;
    }

    public final void bindViews(View root) {
        recvTabText = (TextView) root.findViewById(R.id.tab_file_recv_txt);
        sendTabText = (TextView) root.findViewById(R.id.tab_file_send_txt);

        recvTabText.setOnClickListener(this);
        sendTabText.setOnClickListener(this);

        listView = (ListView) root.findViewById(R.id.list);
        emptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);
        emptyText = (TextView) root.findViewById(R.id.empty);

        buttonWrapper = (LinearLayout) root.findViewById(R.id.ll_button_wrapper);
        downloadButton = (TextView) root.findViewById(R.id.tv_file_download);
        deleteButton = (TextView) root.findViewById(R.id.tv_file_delete);

        // Needs listView and the buttons found above, and contentsInfos from initFromArguments.
        setupAdapter();
    }

    public final void setupAdapter() {
        // The first call creates the adapter and takes its selection map; later calls only pass in
        // the new data.
        if (adapter == null) {
            adapter = new RecvSendListAdapter(getActivity(), contentsInfos, selectMode, onClickListener);
            selectedItems = adapter.getSelectItem();
            listView.setAdapter(adapter);

        } else {
            adapter.setData(contentsInfos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles row and checkbox clicks; the view's tag holds the row's index in contentsInfos.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cb_file_select:
                case R.id.ll_file_item:
                    ContentsInfo contentsInfo = contentsInfos.get((Integer)view.getTag());
                    {
                        // Each row becomes its own one-entry file ContentsItem, the shape
                        // downloadRunnable reads from every selected value.
                        ArrayList<ContentsInfo> infos = new ArrayList<>();
                        ContentsItem item = new ContentsItem();
                        item.setType(PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal());
                        item.setCount(1);
                        infos.add(contentsInfo);
                        item.setContensInfo(infos);

                        // In select mode a click toggles the row by id. The buttons are enabled,
                        // with this fragment as their listener, only while something is selected.
                        if (selectMode) {
                            if (selectedItems.get(contentsInfo.getID()) != null) {
                                selectedItems.remove(contentsInfo.getID());
                            } else {
                                selectedItems.put(contentsInfo.getID(), item);
                            }
                            if (selectedItems.size() > 0) {
                                downloadButton.setEnabled(true);
                                downloadButton.setOnClickListener(FileListFragment.this);
                                deleteButton.setEnabled(true);
                                deleteButton.setOnClickListener(FileListFragment.this);
                            } else {
                                downloadButton.setEnabled(false);
                                downloadButton.setOnClickListener(null);
                                deleteButton.setEnabled(false);
                                deleteButton.setOnClickListener(null);
                            }
                        } else {
                            // Outside select mode, a row with no saved path is downloaded as a
                            // batch of one that replaces any selection. A row whose saved file no
                            // longer exists is handled the same way, and an existing file is
                            // opened at once.
                            if (TextUtils.isEmpty(contentsInfo.getFilePath())) {
                                if (PTTUtil.checkAvailableExternalMemorySize()) {
                                    selectedItems.clear();
                                    selectedItems.put(contentsInfo.getID(), item);
                                    excuteContentsDownload();
                                } else {
                                    ChatManager.getInstance(getActivity()).externalMemoryError(getActivity(), getActivity().getResources().getString(R.string.common_title_00), getActivity().getResources().getString(R.string.chatting_error_external_memory));
                                    // Leaving the switch here skips notifyDataSetChanged, since
                                    // nothing in the list changed.
                                    break;
                                }
                            } else {
                                File exist = new File(contentsInfo.getFilePath());
                                if (!exist.exists()) {
                                    if (PTTUtil.checkAvailableExternalMemorySize()) {
                                        selectedItems.clear();
                                        selectedItems.put(contentsInfo.getID(), item);
                                        excuteContentsDownload();
                                    } else {
                                        ChatManager.getInstance(getActivity()).externalMemoryError(getActivity(), getActivity().getResources().getString(R.string.common_title_00), getActivity().getResources().getString(R.string.chatting_error_external_memory));
                                        break;
                                    }
                                } else {
                                    VariantManager.playFile(getActivity(), contentsInfo.getFilePath());
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Shows the list or the empty view, using the no-result text when the activity's search box
     * has text. It then refreshes the adapter and the select-mode buttons.
     */
    public void refreshUI() {
        String query = null;
        if (getActivity() instanceof ContentsAllViewActivity) {
            query = ((ContentsAllViewActivity) getActivity()).getSearchEdit().getText().toString();
        }

        if (itemCount > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(query)) {
                emptyText.setText(getActivity().getResources().getText(R.string.chatting_no_search_result));
            } else {
                emptyText.setText(getActivity().getResources().getText(R.string.chatting_empty_file));
            }
        }

        if(adapter == null) {
            adapter = new RecvSendListAdapter(getActivity(), contentsInfos, selectMode, onClickListener);
            listView.setAdapter(adapter);
        }else{
            adapter.setData(contentsInfos);
            adapter.notifyDataSetChanged();
        }

        // Button state follows selectedItems in the same way as the row click handler.
        if (selectMode) {
            buttonWrapper.setVisibility(View.VISIBLE);
            if (selectedItems.size() > 0) {
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(this);
                deleteButton.setEnabled(true);
                deleteButton.setOnClickListener(this);
            } else {
                downloadButton.setEnabled(false);
                downloadButton.setOnClickListener(null);
                deleteButton.setEnabled(false);
                deleteButton.setOnClickListener(null);
            }
        } else {
            buttonWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping as readContentsList, but keeps only rows whose data2, which also serves as the
     * file name, contains the query.
     */
    public void contentsListSearch(String query) {
        String whereCondition;
        String querySelect;
        List<TBL_CHAT_DATA> list;

        // escape quotes so the search text cannot break out of the SQL literal
        String keyword = query != null ? query.replace("'", "''") : null;

        // 1. 전체
        whereCondition = "mime_type = 33 AND data2 LIKE '%" + keyword + "%' AND (send_yn = 'S' OR recv_yn = 'Y')";
        // Rows of mime type 33 that were sent or received, newest first. A query such as it's
        // becomes LIKE '%it''s%' after escaping.
        querySelect = "SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME + " WHERE " +
                whereCondition +
                " ORDER BY timestamp DESC";
        TBL_CHAT_DATA myChatData = new TBL_CHAT_DATA(Boolean.TRUE);
        list = myChatData.select(querySelect);

        // Rows whose iuid equals the local user id are files this user sent; all others are marked
        // as received.
        long mLocalID = ChattingStorage.getInstance().getApiSettings().getLocalId();
        ArrayList<ContentsInfo> infos = new ArrayList<>();
        ContentsItem item = new ContentsItem();
        int type = PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal();

        item.setType(type);
        item.setCount(list.size());
        for (int i = 0; i < list.size(); i++) {

            ContentsInfo info = new ContentsInfo();
            info.setID(list.get(i)._id);

            if (mLocalID == list.get(i).iuid) {
                info.setRecvFile(false);

            } else {
                info.setRecvFile(true);
            }

            // The extension picks the subtype; an extension not listed here leaves the subtype
            // unset.
            String fileFormat = FileUtil.getExtension(list.get(i).data2);
            info.setType(PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal());
            if (fileFormat.equalsIgnoreCase("xls") || fileFormat.equalsIgnoreCase("xlsx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal());
            } else if (fileFormat.equalsIgnoreCase("doc") || fileFormat.equalsIgnoreCase("docx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal());
            } else if (fileFormat.equalsIgnoreCase("ppt") || fileFormat.equalsIgnoreCase("pptx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal());
            } else if (fileFormat.equalsIgnoreCase("pdf")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal());
            } else if (fileFormat.equalsIgnoreCase("txt")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal());
            } else if (fileFormat.equalsIgnoreCase("hwp")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal());
            } else if (fileFormat.equalsIgnoreCase("m4a") || fileFormat.equalsIgnoreCase("mp3") || fileFormat.equalsIgnoreCase("wav") || fileFormat.equalsIgnoreCase("wma")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal());
            }

            // data9 holds the download URL and local_path the saved copy, which the success
            // runnables write through updateLocalPath.
            info.setServerURL(list.get(i).data9);
            info.setThumbnailURL("");
            info.setFileName(list.get(i).data2);
            info.setFilePath(list.get(i).local_path);
            info.setRecvTime(list.get(i).timestamp);
            infos.add(info);

        }
        item.setContensInfo(infos);
        contentsItem = item;

        // 리스트에 담기
        ListIterator<ContentsInfo> iter;
        iter = contentsItem.getContensInfo().listIterator();
        // contentsInfos is cleared and refilled in place, keeping the same list object that was
        // passed to the adapter.
        contentsInfos.clear();

        for (int i = 0; iter.hasNext(); i++) {
            ContentsInfo contentsInfo = iter.next();
            contentsInfos.add(contentsInfo);
        }

        itemCount = contentsInfos.size();
    }

    /**
     * Loads every sent or received file row, newest first, into contentsInfos and sets itemCount;
     * the row mapping matches contentsListSearch.
     */
    public void readContentsList() {

        // 데이터 갱신
        String querySelect;
        List<TBL_CHAT_DATA> list;

        // 1. 전체
        querySelect = "SELECT * FROM " + TBL_CHAT_DATA.TBL_CHAT_DATA_NAME + " WHERE " + "mime_type = 33" + " AND (send_yn = 'S' OR recv_yn = 'Y')" + " ORDER BY timestamp DESC";
        TBL_CHAT_DATA myChatData = new TBL_CHAT_DATA(Boolean.TRUE);
        list = myChatData.select(querySelect);

        long mLocalID = ChattingStorage.getInstance().getApiSettings().getLocalId();
        ArrayList<ContentsInfo> infos = new ArrayList<>();
        ContentsItem item = new ContentsItem();
        int type = PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal();

        item.setType(type);
        item.setCount(list.size());
        for (int i = 0; i < list.size(); i++) {

            ContentsInfo info = new ContentsInfo();
            info.setID(list.get(i)._id);
            if (mLocalID == list.get(i).iuid) {
                info.setRecvFile(false);
            } else {
                info.setRecvFile(true);
            }

            String fileFormat = FileUtil.getExtension(list.get(i).data2);

            info.setType(PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal());
            if (fileFormat.equalsIgnoreCase("xls") || fileFormat.equalsIgnoreCase("xlsx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_XLS.ordinal());
            } else if (fileFormat.equalsIgnoreCase("doc") || fileFormat.equalsIgnoreCase("docx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_DOC.ordinal());
            } else if (fileFormat.equalsIgnoreCase("ppt") || fileFormat.equalsIgnoreCase("pptx")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PPT.ordinal());
            } else if (fileFormat.equalsIgnoreCase("pdf")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_PDF.ordinal());
            } else if (fileFormat.equalsIgnoreCase("txt")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_TXT.ordinal());
            } else if (fileFormat.equalsIgnoreCase("hwp")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_HWP.ordinal());
            } else if (fileFormat.equalsIgnoreCase("m4a") || fileFormat.equalsIgnoreCase("mp3") || fileFormat.equalsIgnoreCase("wav") || fileFormat.equalsIgnoreCase("wma")) {
                info.setSubType(PTTConstants.ContentsTypeSub.CONTENTS_TYPE_SUB_AUDIO.ordinal());
            }

            info.setServerURL(list.get(i).data9);
            info.setThumbnailURL("");
            info.setFileName(list.get(i).data2);
            info.setFilePath(list.get(i).local_path);
            info.setRecvTime(list.get(i).timestamp);
            infos.add(info);
        }
        item.setContensInfo(infos);
        contentsItem = item;

        ListIterator<ContentsInfo> iter;
        iter = contentsItem.getContensInfo().listIterator();
        contentsInfos.clear();

        for (int i = 0; iter.hasNext(); i++) {
            ContentsInfo contentsInfo = iter.next();
            contentsInfos.add(contentsInfo);
        }

        itemCount = contentsInfos.size();
    }

    /**
     * Does nothing with an empty selection. Otherwise it shows the loading popup with
     * upDownloadListener for cancel, resets the shared flags and downloadPath, then starts the
     * worker thread.
     */
    public void excuteContentsDownload() {
        if (selectedItems.size() <= 0) {
            return;
        }

        // Both loaders set contentsItem to a file item, so the file download message is chosen;
        // image is only the starting value.
        int type = contentsItem.getType();
        int msgType = ContentsLoadingPopupActivity.EXTRA_IMAGE_DOWNLOAD;
        if (type == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
            msgType = ContentsLoadingPopupActivity.EXTRA_IMAGE_DOWNLOAD;
        } else if (type == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
            msgType = ContentsLoadingPopupActivity.EXTRA_VIDEO_DOWNLOAD;
        } else if (type == PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
            msgType = ContentsLoadingPopupActivity.EXTRA_FILE_DOWNLOAD;
        }

        ContentsLoadingPopupActivity.show(getActivity(), msgType, upDownloadListener);
        // The flags must be cleared before the thread starts, or a flag left from the last batch
        // would end the first wait at once.
        downloadFailed = false;
        downloadCancelled = false;
        downloadDone = false;
        downloadPath = null;
        new Thread(downloadRunnable).start();
    }

    /**
     * Deletes each selected chat row, updates its room's last message and removes its outgoing
     * entry. It then reloads the list using the current search keyword and broadcasts the change.
     */
    public void excuteContentsDelete() {
        if (selectedItems.size() <= 0) {
            return;
        }

        for (HashMap.Entry<String, ContentsItem> entry : selectedItems.entrySet()) {
            TBL_CHAT_DATA chatData = RoomDBAPI.getChat(entry.getValue().getContensInfo().get(0).getID());
            // The last message and the outgoing entry are touched only when the row delete
            // succeeded.
            if (RoomDBAPI.deleteChatData(chatData.rid, chatData._id)) {
                RoomDBAPI.updateLastMessage(getContext(), chatData.rid, "file_delete");

                TBL_OUTGOING myOutGoingData = new TBL_OUTGOING(Boolean.TRUE);
                myOutGoingData.did = chatData._id;
                myOutGoingData.delete1();
            }
        }

        selectedItems.clear();

        String query = null;
        if (getActivity() instanceof ContentsAllViewActivity) {
            // The activity's searchKeyword, not the search box, decides between repeating the
            // search and reloading everything.
            query = ((ContentsAllViewActivity) getActivity()).searchKeyword;
        }

        if (!TextUtils.isEmpty(query)) {
            contentsListSearch(query);
            refreshUI();
        } else {
            readContentsList();
            refreshUI();
        }

        // Broadcasts on "realtalk_message" with msg_type 11 once the rows are deleted.
        Intent intent = new Intent("realtalk_message");
        intent.putExtra("msg_type", 11);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Handles the download and delete buttons; any other view sent here matches no case.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case R.id.tv_file_download:
                excuteContentsDownload();
                break;

            case R.id.tv_file_delete:
                excuteContentsDelete();
                break;
        }
    }

    { downloadRunnable = new Runnable() {
        // Worker body, run on its own thread: downloads the selected items one at a time.
        public void run() {

            completedCount = 0;
            // totalCount is fixed at the start and completedCount counts up, so the progress text
            // reads like 2 / 3.
            totalCount = selectedItems.size();

            Iterator iter = selectedItems.entrySet().iterator();

            while (iter.hasNext()) {
                // Storage is checked before each item; when it is short, the popup is hidden on
                // the UI thread and the batch stops.
                if (!PTTUtil.checkAvailableExternalMemorySize()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completedCount = 0;
                            totalCount = 0;
                            ContentsLoadingPopupActivity.hide(getActivity());
                            ChatManager.getInstance(getActivity()).externalMemoryError(getActivity(), getActivity().getResources().getString(R.string.common_title_00), getActivity().getResources().getString(R.string.chatting_error_external_memory));
                        }
                    });
                    break;
                }

                Map.Entry<String, ContentsItem> entry = (Map.Entry) iter.next();
                ContentsItem contentsItem = entry.getValue();
                // downloadDone is cleared for each item so the wait below does not pass on the
                // previous item's success.
                downloadDone = false;
                // Raised before the download starts. For 3 items the success runnable sees 1, 2,
                // then 3, and only 3 equals totalCount, so only the last item closes the popup.
                completedCount++;
                contentsMultiDownload(contentsItem.getContensInfo().get(0), contentsItem.getType());

                try {
                    synchronized (downloadRunnable) {
                        // The loop guards against a wake-up with no flag set; every listener path
                        // sets a flag before notifying under this monitor.
                        while (!downloadDone && !downloadFailed && !downloadCancelled) {
                            downloadRunnable.wait();
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // On failure the counts are reset and the rest of the selection is skipped.
                if (downloadFailed) { // 실패
                    completedCount = 0;
                    totalCount = 0;
                    break;
                }

                // On cancel the counts are reset and a toast is shown on the UI thread before the
                // loop stops.
                if (downloadCancelled) { // 취소
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completedCount = 0;
                            totalCount = 0;

                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.chatting_download_cancel), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
            }
        }
    }; }

    /**
     * Called from the loading popup when the user cancels.
     */
    public UpDownloadListener upDownloadListener = new UpDownloadListener() {
        @Override
        public void onUpDownloadCancel() {
            // Set first so a failure runnable that arrives after the cancel skips its error toast.
            downloadCancelled = true;

            if (downloadRequest != null) {
                downloadRequest.cancel();
            }

            // Deletes the partly written file; downloadPath is then cleared, so a second cancel
            // deletes nothing more.
            if (!TextUtils.isEmpty(downloadPath)) {
                File file = new File(downloadPath);
                if (file.exists()) {
                    file.delete();
                }
                downloadPath = null;
            }

            ContentsLoadingPopupActivity.hide(getActivity());
            // Wakes the worker so it sees downloadCancelled and stops.
            synchronized (downloadRunnable) {
                downloadRunnable.notify();
            }
        }
    };

    // 멀티파일 다운로드
    public synchronized void contentsMultiDownload(ContentsInfo info, int type) {
        // Starts one download into the media directory. It makes the directory if absent, picks a
        // name not yet taken, records downloadPath and downloadRequest, and passes a listener
        // matching the type. A type other than image, video or file starts nothing.
        if (type == PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE.ordinal()) {
            String dir = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File mediaFile = new File(dir);
            // mkdir creates only the last level of the directory path.
            if (!mediaFile.exists()) {
                mediaFile.mkdir();
            }

            String imageName = null;
            String receivedName = baseName(info.getFileName());
            // The received name is kept only if it has an extension: it must contain a dot that is
            // not the last character. So a.pdf passes, while a. and a do not.
            if (!TextUtils.isEmpty(receivedName) && receivedName.lastIndexOf(".") != -1 && receivedName.lastIndexOf(".") != receivedName.length() - 1) {
                imageName = receivedName;

            } else {
                // The fallback name is image_ plus the current time from DateUtil, always with
                // .jpg.
                imageName = "image" + "_" + DateUtil.toFormatString() + ".jpg";
            }

            File file = new File(dir + "/" + imageName);

            int suffix = 1;
            // Collision suffixes count up from 1: if photo.jpg and photo(1).jpg both exist,
            // photo(2).jpg is used.
            while (file.exists()) {
                file = new File(dir + "/" + FileUtil.getName(imageName) + "(" + suffix + ")." + FileUtil.getExtension(imageName));
                suffix++;
            }

            final String id = info.getID();
            // Recorded before the request starts so a cancel can delete the partial file.
            downloadPath = file.toString();
            downloadRequest = CSManager.getInstance(getActivity()).download(info.getServerURL(), file, new ImageDownloadListener(this, id, file, info));

        } else if (type == PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO.ordinal()) {
            String dir = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File mediaFile = new File(dir);
            if (!mediaFile.exists()) {
                mediaFile.mkdir();
            }

            String videoName = null;
            String receivedName = baseName(info.getFileName());
            if (!TextUtils.isEmpty(receivedName) && receivedName.lastIndexOf(".") != -1 && receivedName.lastIndexOf(".") != receivedName.length() - 1) {
                videoName = receivedName;

            } else {
                // The fallback takes its extension from the server URL.
                videoName = baseName("video" + "_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(info.getServerURL()));
            }

            File file = new File(dir + "/" + videoName);

            int suffix = 1;
            while (file.exists()) {
                file = new File(dir + "/" + FileUtil.getName(videoName) + "(" + suffix + ")." + FileUtil.getExtension(videoName));
                suffix++;
            }

            final String id = info.getID();
            downloadPath = file.toString();
            downloadRequest = CSManager.getInstance(getActivity()).download(info.getServerURL(), file, new VideoDownloadListener(this, id, file, info));

        } else if (type == PTTConstants.ContentsType.CONTENTS_TYPE_FILE.ordinal()) {
            String dir = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
            File mediaFile = new File(dir);
            if (!mediaFile.exists()) {
                mediaFile.mkdir();
            }

            String fileName = null;

            String receivedName = baseName(info.getFileName());
            if (!TextUtils.isEmpty(receivedName) && receivedName.lastIndexOf(".") != -1 && receivedName.lastIndexOf(".") != receivedName.length() - 1) {
                fileName = receivedName;

            } else {
                // As for video, the fallback takes its extension from the server URL.
                fileName = baseName("file" + "_" + DateUtil.toFormatString() + "." + FileUtil.getExtension(info.getServerURL()));
            }

            File file = new File(dir + "/" + fileName);

            int suffix = 1;
            while (file.exists()) {
                file = new File(dir + "/" + FileUtil.getName(fileName) + "(" + suffix + ")." + FileUtil.getExtension(fileName));
                suffix++;
            }

            final String id = info.getID();
            downloadPath = file.toString();
            // The listener's runnables report back through the shared flags and notify
            // downloadRunnable.
            downloadRequest = CSManager.getInstance(getActivity()).download(info.getServerURL(), file, new FileDownloadListener(this, id, file, info));
        }
    }

    /**
     * Keeps only the last path segment, so docs/a.pdf becomes a.pdf and the file is saved directly
     * in the download directory. A null or empty name is returned unchanged.
     */
    private static String baseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return new File(name).getName();
    }
}
