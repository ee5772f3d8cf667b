/*
 * Runs the main screen's bottom sheet, which has three tabs (channel, history, contact), a search
 * field and side action buttons. The constructor measures the screen to size the sheet, binds the
 * views, routes every button through one click listener and registers a sheet callback. It then
 * creates the section that owns the list adapters and selects the channel tab. While the sheet is
 * dragged, onSlide blends alpha and sizes between the collapsed and expanded looks. State changes
 * then apply the final layout and update the selected tab icon in MainActivity. The current tab
 * type is shared by setType, buildMoreMenu and updateAddButtonEnabled.
 */
package com.ti2.okitoki.ui.main.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.im.RoomEditActivity;
import com.ti2.okitoki.chatting.ui.ContentsAllViewActivity;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.PopupMenuObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.okitoki.ui.channel.ChannelCreateActivity;
import com.ti2.okitoki.ui.channel.view.BottomSheetAreaSection;
import com.ti2.okitoki.ui.common.CommonCallListActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.widget.CustomOptionPopup;
import com.ti2.realtalk.R;

import java.util.ArrayList;

public class BottomSheetArea extends BaseArea {

    public static final String TAG = "BottomSheetArea";

    /**
     * Tab identifiers are stored in tabType and passed on to the section adapter and
     * CurrentManager.
     */
    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_CONTACT = 2;

    public static final String PLAY_AUDIO_PTT = "play_audio_ptt";

    // Views
    private MainActivity mainActivity;
    /**
     * The cast succeeds only if the sheet view's layout declares CustomBehavior as its behavior.
     */
    private CustomBehavior sheetBehavior;
    private LinearLayout middleButtonWrapper;
    private RelativeLayout channelButtonWrapper, historyButtonWrapper, contactButtonWrapper;
    private ImageView channelButtonIcon, historyButtonIcon, contactButtonIcon;
    private ImageView historyNewBadge, contactNewBadge;
    private ImageView sheetHandler;
    private TextView cancelButton;
    private ImageView clearButton, searchIcon;
    private ImageView logoImage;
    private RelativeLayout leftButtonWrapper, rightButtonWrapper;
    private ImageView closeButton, moreButton, addButton;
    private LinearLayout searchBar;
    private View touchBar;
    private LinearLayout topWrapper;
    private EditText inputEditText;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private FrameLayout listWrapper;

    /**
     * Holds the value passed to the most recent setType call.
     */
    private int tabType = TYPE_CHANNEL;
    private BottomSheetAreaSection section;

    /**
     * Holds the one watcher currently attached to inputEditText, so addTextWatcher can detach it
     * before adding a new one.
     */
    private TextWatcher textWatcher = null;

    /**
     * Sizes in dp are multiplied by density when used. The sheet uses expandedHeightDp on screens
     * 668 dp or taller and compactHeightDp on shorter ones.
     */
    private int expandedHeightDp = 268;
    private int compactHeightDp = 235;
    private int barWidthDp = 222;
    private int bottomBarHeightDp = 57;
    private int touchBarHeightDp = 45;
    private int touchBarPaddingDp = 12;
    private int searchBarHeightDp = 50;
    /**
     * Computed at field initialisation as 45 + 12 = 57 dp, the space kept above the list for the
     * touch bar and its padding.
     */
    private int listOffsetDp = touchBarHeightDp + touchBarPaddingDp;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float density = 0;
    /**
     * availableHeight, peekHeight, minWidth, maxWidth and slideStep are in pixels and are filled
     * in by measureScreen.
     */
    private float availableHeight = 0;
    private float peekHeight = 0;
    private float minWidth = 0, maxWidth;
    private float slideStep;

    private CustomOptionPopup moreMenu;

    public BottomSheetArea(Context context, ViewGroup viewGroup, Activity activity) {
        super(context, viewGroup);
        mainActivity = (MainActivity) activity;
        // Must run before setPeekHeight below, because the peek height is read from fields that
        // measureScreen fills.
        measureScreen(mainActivity);

        sheetBehavior = (CustomBehavior) BottomSheetBehavior.from(viewGroup);
        sheetBehavior.setPeekHeight(getPeekHeightPx());
        // Locked is set through CustomBehavior, whose behavior when locked is defined there.
        sheetBehavior.setLocked(true);

        middleButtonWrapper = (LinearLayout) findViewById(R.id.ll_sheet_middle_btn_wrapper);
        channelButtonWrapper = (RelativeLayout) findViewById(R.id.rl_sheet_channel_btn_wrapper);
        historyButtonWrapper = (RelativeLayout) findViewById(R.id.rl_sheet_history_btn_wrapper);
        contactButtonWrapper = (RelativeLayout) findViewById(R.id.rl_sheet_contact_btn_wrapper);

        channelButtonIcon = (ImageView) findViewById(R.id.iv_sheet_channel_btn);
        historyButtonIcon = (ImageView) findViewById(R.id.iv_sheet_history_btn);
        contactButtonIcon = (ImageView) findViewById(R.id.iv_sheet_contact_btn);
        historyNewBadge = (ImageView) findViewById(R.id.iv_sheet_history_new);
        contactNewBadge = (ImageView) findViewById(R.id.iv_sheet_contact_new);
        sheetHandler = (ImageView) findViewById(R.id.iv_sheet_handler);
        cancelButton = (TextView) findViewById(R.id.tv_input_c_cancel);
        clearButton = (ImageView) findViewById(R.id.iv_input_c_clear);
        searchIcon = (ImageView) findViewById(R.id.iv_input_c_search);
        logoImage = (ImageView) findViewById(R.id.iv_logo_sheet);
        logoImage.setVisibility(View.GONE);

        leftButtonWrapper = (RelativeLayout) findViewById(R.id.rl_sheet_left_btn_wrapper);
        rightButtonWrapper = (RelativeLayout) findViewById(R.id.rl_sheet_right_btn_wrapper);
        closeButton = (ImageView) findViewById(R.id.iv_sheet_close_btn);
        moreButton = (ImageView) findViewById(R.id.iv_sheet_more_btn);
        addButton = (ImageView) findViewById(R.id.iv_sheet_add_btn);

        searchBar = (LinearLayout) findViewById(R.id.inc_sheet_searchBar);
        touchBar = findViewById(R.id.view_touch_bar);
        topWrapper = (LinearLayout) findViewById(R.id.ll_sheet_top_wrapper);

        // search bar obj
        inputEditText = (EditText) findViewById(R.id.et_input_c);
        //emptyview object
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);

        listWrapper = (FrameLayout) findViewById(R.id.fl_sheet_list_wrapper);

        // The one listener handles every clickable control by switching on view id.
        setOnClickListener(buttonClickListener);

        sheetBehavior.addBottomSheetCallback(sheetCallback);

        // The section must exist before setType, because setType calls
        // section.setBottomSheetAreaAdapter.
        section = new BottomSheetAreaSection(this, mainActivity, viewGroup, sheetBehavior);

        setType(TYPE_CHANNEL);

        // Runs before the views are laid out, so applyCollapsedLayout skips resizing
        // middleButtonWrapper while its height is still 0.
        applyCollapsedLayout();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Worked example at density 3 with a real size of 1080x2400 and a 72 px status bar.
     * availableHeight is 2328. On a screen 668 dp or taller, peekHeight = 2328 - 804 - 210 = 1314.
     * slideStep = (2328 - 1314 - 210) / 10 = 80.4. minWidth is 666 and maxWidth is 414.
     */
    private void measureScreen(Activity mainActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Point size = new Point();
        // getRealSize gives the full display size in pixels, without subtracting system decoration
        // areas.
        mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        // density excludes the user's font scale, so dp values stay the same at any system font
        // size.
        density = displayMetrics.density;

        availableHeight = screenHeight;
        availableHeight -= getStatusBarHeight(mContext);  //Status bar

        int screenHeightDp = mainActivity.getResources().getConfiguration().screenHeightDp;
        if (screenHeightDp < 668) {
            peekHeight = availableHeight - (compactHeightDp * density) - (70 * density);
        } else {
            peekHeight = availableHeight - (expandedHeightDp * density) - (70 * density);
        }
        minWidth = barWidthDp * density;
        // slideStep times 10 equals the chosen sheet height in pixels (268 or 235 dp times
        // density), so onSlide can scale the sheet's Y position to a 0..1 fraction.
        slideStep = (availableHeight - peekHeight - (70 * density)) / 10.0f;
        maxWidth = screenWidth - minWidth;
    }

    /**
     * Receives every sheet state change and drag update from the BottomSheetBehavior.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // The keyboard is hidden and navigation hidden on every state change, including
            // dragging and settling, before the switch below.
            InputMethodManager mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            mImm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

            DisplayUtil.hideNavigation(mainActivity);
            Log.d(TAG, "getSelectedTabPosition: "+mainActivity.getmTab().getSelectedTabPosition());
            switch (newState) {
                // Hidden unselects the current tab icon in MainActivity. Expanded and collapsed
                // both select it. Other states change only the keyboard and navigation.
                case BottomSheetBehavior.STATE_HIDDEN:
                    mainActivity.updateTabIconImgStatusUnselect(mainActivity.getmTab().getTabAt(mainActivity.getmTab().getSelectedTabPosition()));
                    applyCollapsedLayout();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    mainActivity.updateTabIconImgStatusSelect(mainActivity.getmTab().getTabAt(mainActivity.getmTab().getSelectedTabPosition()));
                    applyExpandedLayout();
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    mainActivity.updateTabIconImgStatusSelect(mainActivity.getmTab().getTabAt(mainActivity.getmTab().getSelectedTabPosition()));
                    applyCollapsedLayout();
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // only react while the sheet is pulled up above its peek height
            if ((availableHeight - bottomSheet.getY()) > peekHeight) {
                // take1 = Y / (slideStep * 10), for example 402 / 804 = 0.5. At Y 0 it is 0 and
                // the expanded look is at full strength. It reaches 1 at Y 804 and exceeds 1
                // between 804 and 1014. take1Rev is the opposite weight.
                float take1 = (bottomSheet.getY() / slideStep / 10.0f);
                float take1Rev = 1 - take1;
                rightButtonWrapper.setAlpha(take1Rev);
                leftButtonWrapper.setAlpha(take1Rev);
                logoImage.setAlpha(take1Rev);
                // At take1 0.5 the minimum width is 666 + 0.5 * 414 = 873 px, and the top wrapper
                // and search bar each get 57 * 3 * 0.5 = 85 px of height.
                middleButtonWrapper.setMinimumWidth((int) (minWidth + (take1 * maxWidth)));
                topWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((float) bottomBarHeightDp * density * (take1Rev))));
                topWrapper.setAlpha(take1Rev);
                searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((float) bottomBarHeightDp * density * (take1Rev))));
                searchBar.setAlpha(take1Rev);
                sheetHandler.setAlpha(take1);


                touchBar.setAlpha(take1);
                android.util.Log.d(TAG, "onSlide: " + (int) (density * 20.0f * (take1)));
                // The touch bar grows from 0 toward its full 45 dp as take1 rises. At take1 0.5
                // and density 3 it is 67 px.
                touchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ((float) touchBarHeightDp * density * (take1))));
                // The list takes the space left under the sheet's top after the touch bar offset,
                // the search bar's current height and the same 70 dp reserve used in
                // measureScreen.
                listWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (availableHeight - bottomSheet.getY() - (listOffsetDp * density) - searchBar.getHeight() - (70.0f * density))));
                // Holds once take1 reaches 1 or more, which means the sheet has dropped by its
                // whole height.
                if ((take1Rev * 10f) <= 0) {
                    // The side buttons and logo are hidden only after the middle bar has actually
                    // grown to the full screen width.
                    if (middleButtonWrapper.getWidth() == screenWidth) {
                        rightButtonWrapper.setVisibility(View.GONE);
                        leftButtonWrapper.setVisibility(View.GONE);
                        logoImage.setVisibility(View.GONE);
                        // The current measured height is reused so only the width mode changes.
                        middleButtonWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, middleButtonWrapper.getHeight()));
                    }
                    searchBar.setVisibility(View.GONE);
                    topWrapper.setVisibility(View.GONE);
                } else {
                    rightButtonWrapper.setVisibility(View.VISIBLE);
                    leftButtonWrapper.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.VISIBLE);
                    middleButtonWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, middleButtonWrapper.getHeight()));
                    searchBar.setVisibility(View.VISIBLE);
                    topWrapper.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Truncates the float peek height to whole pixels for setPeekHeight.
     */
    private int getPeekHeightPx() {
        return (int) peekHeight;
    }

    /**
     * Handles history-tab popup items by position. Mode 0 opens all contents, mode 1 opens room
     * editing, and other modes do nothing.
     */
    CustomOptionPopup.OnItemClickListener historyPopupListener = new CustomOptionPopup.OnItemClickListener() {
        @Override
        public void onPopupItemClick(int mode, String chatName) {
            switch (mode) {
                case 0: // Files
                    Log.d(TAG, "mHistoryPopupItemClick : files");
                    Intent intent = new Intent(mContext, ContentsAllViewActivity.class);
                    intent.putExtra("select_mode", false);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                    break;
                case 1: // Edit
                    Log.d(TAG, "mHistoryPopupItemClick : edit");
                    mainActivity.startActivity(new Intent(mainActivity, RoomEditActivity.class));
                    // Dismisses through the moreMenu field, which holds the popup most recently
                    // built by buildMoreMenu.
                    moreMenu.dismiss();
                    break;
            }
        }
    };

    /**
     * Maps the chosen label to a call type by comparing it, ignoring case, with the localized
     * voice and video menu strings.
     */
    CustomOptionPopup.OnItemClickListener callPopupListener = new CustomOptionPopup.OnItemClickListener() {
        @Override
        public void onPopupItemClick(int mode, String flag) {
            int requestCode = 0;
            int itemindex = mode;

            final String CALL_TYPE_VOICE = mContext.getResources().getString(R.string.fab_menu_voice_call);
            final String CALL_TYPE_MOVIE = mContext.getResources().getString(R.string.fab_menu_movie_call);

            Intent intent = new Intent();
            // CLEAR_TOP with SINGLE_TOP reuses an existing CommonCallListActivity at the top of
            // the stack instead of adding another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (flag.equalsIgnoreCase(CALL_TYPE_VOICE)) {
                itemindex = 0;
                requestCode = 11006;
            } else if (flag.equalsIgnoreCase(CALL_TYPE_MOVIE)) {
                itemindex = 1;
                requestCode = 11007;
            }
            intent.setClass(mContext, CommonCallListActivity.class);
            intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE", "contact");
            intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE_POSITION", itemindex);
            // Started from mainActivity, so the result is delivered to MainActivity with request
            // code 11006 or 11007.
            mainActivity.startActivityForResult(intent, requestCode);
        }
    };

    /**
     * Builds a new popup for the current tab and stores it in moreMenu. The channel case builds
     * nothing and returns the previous value. setType hides the more button on the channel tab.
     */
    private CustomOptionPopup buildMoreMenu(View anchorView) {
        Resources resource = mContext.getResources();
        switch (tabType) {
            case TYPE_CHANNEL:
                break;
            case TYPE_HISTORY: {
                ArrayList<String> permittedMoreItems = new ArrayList<String>();
                permittedMoreItems.add(resource.getString(R.string.chatting_files));
                permittedMoreItems.add(resource.getString(R.string.chatting_edit));
                moreMenu = new CustomOptionPopup(mainActivity, anchorView, permittedMoreItems, resource.getDimensionPixelSize(R.dimen.room_tab_height));
                moreMenu.setOnItemClickListener(historyPopupListener);
                break;
            }
            case TYPE_CONTACT: {
                ArrayList<PopupMenuObject> callMenu = new ArrayList<PopupMenuObject>();
                int auth_VoiceCall = PTTSettings.getInstance(mContext).getAuth_OneVoiceCall();
                int auth_VideoCall = PTTSettings.getInstance(mContext).getAuth_OneVideoCall();
                Log.d(TAG, "[onClick] action_bar_right_more_btn auth_one_voicecall: " + auth_VoiceCall + ", auth_one_videocall:" + auth_VideoCall);
                // Each call item is added with a flag that is true only when the matching
                // one-to-one call authority setting equals 1.
                callMenu.add(new PopupMenuObject(resource.getString(R.string.fab_menu_voice_call), auth_VoiceCall == 1));
                callMenu.add(new PopupMenuObject(resource.getString(R.string.fab_menu_movie_call), auth_VideoCall == 1));
                moreMenu = new CustomOptionPopup(mainActivity, anchorView, resource.getDimensionPixelSize(R.dimen.room_tab_height), callMenu);
                moreMenu.setOnItemClickListener(callPopupListener);

                break;
            }
        }
        return moreMenu;
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_sheet_close_btn:
                    // The collapsed layout is applied at once. The STATE_HIDDEN callback applies
                    // it again when the state change is reported.
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    applyCollapsedLayout();
                    break;
                case R.id.iv_sheet_more_btn:
                    buildMoreMenu(view).onShow();
                    break;
                case R.id.iv_sheet_add_btn:
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChannelCreateActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case R.id.rl_sheet_channel_btn_wrapper: {
                    setType(TYPE_CHANNEL);
                    break;
                }
                case R.id.rl_sheet_history_btn_wrapper:
                    setType(TYPE_HISTORY);
                    break;
                case R.id.rl_sheet_contact_btn_wrapper:
                    setType(TYPE_CONTACT);
                    break;
                case R.id.iv_input_c_clear:
                    // Clearing the text and then refreshing makes the active section reload its
                    // data without a search filter.
                    inputEditText.setText("");
                    section.getCurrentSection().refreshData();
                    break;
                case R.id.tv_input_c_cancel:
                    // Cancel does the same as clear but also dismisses the keyboard first.
                    Utils.hideSoftInput(mContext, inputEditText);
                    inputEditText.setText("");
                    section.getCurrentSection().refreshData();
                    break;
            }
        }
    };


    /**
     * Resets the sheet to its collapsed look. It clears the search text, hides the search bar and
     * side buttons, and sizes the list to peekHeight minus 57 dp (1314 - 171 = 1143 px in the
     * example).
     */
    private void applyCollapsedLayout() {
        inputEditText.setText("");
        searchBar.setVisibility(View.GONE);
        rightButtonWrapper.setVisibility(View.GONE);
        leftButtonWrapper.setVisibility(View.GONE);
        listWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((peekHeight - (float) listOffsetDp * density))));
        // A height of 0 means the bar has not been measured yet, so resizing it would collapse it.
        if (middleButtonWrapper.getHeight() != 0) {
            middleButtonWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, middleButtonWrapper.getHeight()));
        }
        // Restores the touch bar to its full height, which onSlide may have shrunk toward 0.
        touchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ((float) touchBarHeightDp * density)));
    }


    /**
     * Only visibility is changed here. Sizes stay as the last onSlide call left them.
     */
    private void applyExpandedLayout() {
        inputEditText.setText("");
        searchBar.setVisibility(View.VISIBLE);
        rightButtonWrapper.setVisibility(View.VISIBLE);
        leftButtonWrapper.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps at most one watcher on the field, replacing the one added by the previous call.
     */
    public void addTextWatcher(TextWatcher watcher) {
        if (textWatcher != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        }

        inputEditText.addTextChangedListener(watcher);
        // Runs the new watcher once right away if text is already entered, so its filter matches
        // what is shown.
        if (inputEditText.getText().toString().length() > 0) {
            watcher.afterTextChanged(inputEditText.getText());
        }
        textWatcher = watcher;
    }

    /**
     * textId is a string resource id. The text is set whatever the visibility.
     */
    public void setEmptyLayoutVisibility(int visibility, int textId) {
        emptyLayout.setVisibility(visibility);
        emptyText.setText(mContext.getString(textId));

    }


    /**
     * Attaches the listener to eight controls. The logo, search icon, touch bar and handler get
     * none.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        channelButtonWrapper.setOnClickListener(listener);
        historyButtonWrapper.setOnClickListener(listener);
        contactButtonWrapper.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        moreButton.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        clearButton.setOnClickListener(listener);
    }

    public CustomBehavior getSheetBehavior() {
        return sheetBehavior;
    }

    /**
     * Returns the same callback instance registered in the constructor.
     */
    public BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        return sheetCallback;
    }

    public BottomSheetAreaSection getBottomSheetAreaSection() {
        return section;
    }

    public int getTAB_TYPE() {
        return tabType;
    }

    /**
     * Stores the type, then updates the buttons, tab icon selection and search hint for that tab.
     * Values outside the three types are still stored and passed on, but no buttons change.
     */
    public void setType(int tabType) {
        this.tabType = tabType;
        switch (this.tabType) {
            case TYPE_CHANNEL:
                addButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                channelButtonIcon.setSelected(true);
                historyButtonIcon.setSelected(false);
                contactButtonIcon.setSelected(false);
                inputEditText.setHint(mContext.getResources().getString(R.string.search_channel));
                break;
            case TYPE_HISTORY:
                addButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                channelButtonIcon.setSelected(false);
                historyButtonIcon.setSelected(true);
                contactButtonIcon.setSelected(false);
                inputEditText.setHint(mContext.getResources().getString(R.string.search_history));
                break;
            case TYPE_CONTACT:
                addButton.setVisibility(View.GONE);
                // Opening the contact tab clears its new-item badge. The history badge is not
                // touched here.
                contactNewBadge.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                channelButtonIcon.setSelected(false);
                historyButtonIcon.setSelected(false);
                contactButtonIcon.setSelected(true);
                inputEditText.setHint(mContext.getResources().getString(R.string.search_contact));
                break;
        }
        // Swaps the section's adapter and records the tab in CurrentManager, then refreshes the
        // add button's enabled state.
        section.setBottomSheetAreaAdapter(tabType);
        CurrentManager.getInstance(mContext).setBottomSheetType(tabType);
        updateAddButtonEnabled();
    }

    /**
     * Returns an empty string after any collapse or expand, because both layouts clear the field.
     */
    public String getSearchedText() {
        return inputEditText.getText().toString();
    }

    /**
     * Only the channel tab shows the add button. Its enabled state follows the result of the
     * create-channel authority check.
     */
    private void updateAddButtonEnabled() {
        if (tabType == TYPE_CHANNEL) {
            setEnabled(addButton, PTTIntent.checkAuthPermissionAvailableNoPopup(mContext, PTTIntent.I_AUTH_CHECK_TYPE_CREATE_CHANNEL));
        }
    }

    public ImageView getHistoryNewBadge() {
        return historyNewBadge;
    }

    public ImageView getContactNewBadge() {
        return contactNewBadge;
    }

    public TextView getTv_input_c_cancel() {
        return cancelButton;
    }

    public ImageView getIv_input_c_clear() {
        return clearButton;
    }

    public ImageView getIv_input_c_search() {
        return searchIcon;
    }

    public EditText getEt_input_c() {
        return inputEditText;
    }
}
