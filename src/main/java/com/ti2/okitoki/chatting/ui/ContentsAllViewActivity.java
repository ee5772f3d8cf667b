/*
 * Shows a screen of collected contents in three tabs (images, videos, files), each backed by a
 * fragment in a ViewPager, plus an optional search bar and a select mode. onCreate reads the
 * starting select mode and page from the intent extras, builds the views and the three-page
 * adapter, then syncs the tab bar through changedTab. Tab clicks and page swipes both end in
 * changedTab followed by applySearch, so the current keyword is always reapplied to whichever tab
 * is shown. Entering or leaving select mode rebuilds all three fragments, reattaches the adapter
 * and restores the page from currentPosition. The shared state is selectMode, currentTab,
 * currentPosition and searchKeyword.
 */
package com.ti2.okitoki.chatting.ui;

import static com.ti2.okitoki.PTTConstants.ContentsType.CONTENTS_TYPE_IMAGE;
import static com.ti2.okitoki.PTTConstants.ContentsType.CONTENTS_TYPE_VIDEO;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.widget.CustomOptionPopup;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class ContentsAllViewActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = ContentsAllViewActivity.class.getSimpleName();

	/**
	 * 검색 관련
	 */
	public boolean searchVisible;
	/**
	 * Current select mode; toggled by the action bar check and cancel buttons, the popup's select
	 * item and the back key.
	 */
	public boolean selectMode;
	/**
	 * Select mode the screen was opened with; the back key only drops out of select mode when this
	 * is false.
	 */
	public boolean initialSelectMode;
	/**
	 * Page index used to restore the pager after every adapter rebuild; updated in onPageSelected.
	 */
	public int currentPosition;
	public ArrayList<ContentsItem> contentsItems;
	public Handler handler;
	/** 액션바 */
	public RelativeLayout actionBarLeftLayout;
	public ImageView actionBarLeftButton;

	public TextView actionBarTitle;
	public RelativeLayout actionBarRightLayout;
	public ImageView actionBarRightButton;
	public TextView rightCheckButton;
	public TextView rightCancelButton;
	public ImageView leftCloseButton;
	public RelativeLayout tabImageLayout;
	public TextView tabImageText;
	public ImageView tabImageBar;
	public RelativeLayout tabVideoLayout;
	public TextView tabVideoText;
	public ImageView tabVideoBar;
	public RelativeLayout tabFileLayout;
	public TextView tabFileText;
	public ImageView tabFileBar;

	/** 하단 버튼들 */
	public RelativeLayout moreLayout;
	public ImageView moreButton;

	/** 검색 관련 */
	public View searchBarView;
	public EditText searchEdit;
	public ImageView clearButton;
	public ImageView searchIcon;

	/** 컨텐츠 하단레이아웃 */
	public ImageView tabImageIcon;
	public ImageView tabVideoIcon;
	public ImageView tabFileIcon;

	public ViewPager viewPager;
	public FileViewPageAdapter pageAdapter;
	/**
	 * Tab indices match the order fragments are added to the adapter: image at 0, video at 1, file
	 * at 2. currentTab starts at tabUnset so the first changedTab call never takes an early
	 * return.
	 */
	public final int tabUnset = -1;
	public final int tabImage = 0;
	public final int tabVideo = 1;
	public final int tabFile = 2;
	public int currentTab = tabUnset;
	/**
	 * Last keyword accepted by searchTextWatcher; starting empty means applySearch reloads full
	 * lists until something is typed.
	 */
	public String searchKeyword = "";
	public Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		handler = new Handler();

		setContentView(R.layout.activity_contents_all_view);

		Bundle extras = getIntent().getExtras();
		initialSelectMode = false;
		// Both select-mode fields take the same extra, defaulting to false, so a screen opened in
		// select mode keeps initialSelectMode true for its whole life.
		selectMode = initialSelectMode = extras.getBoolean("select_mode", false);
		currentPosition = extras.getInt("position", 0);

		contentsItems = new ArrayList<>();

		// initViews must run before changedTab, since changedTab reaches viewPager, pageAdapter
		// and the tab icons that initViews assigns.
		initViews();
		// init 탭에 따른 뷰의 변경을 해준다
		changedTab(currentPosition);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard so it doesn't stay on screen after the activity leaves the
		// foreground.
		hideKeyboard();
	}

	public EditText getSearchEdit() {
		return searchEdit;
	}

	public boolean getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean mode) {
		this.selectMode = mode;
	}

	public final void initViews() {
		actionBarLeftLayout = findViewById(R.id.action_bar_left_btn_layout);
		actionBarLeftLayout.setOnClickListener(this);
		actionBarLeftLayout.setFocusable(true);
		actionBarLeftButton = findViewById(R.id.action_bar_left_btn);
		actionBarLeftButton.setVisibility(View.GONE);
		rightCheckButton = findViewById(R.id.action_bar_right_check_btn);
		rightCheckButton.setOnClickListener(this);
		rightCancelButton = findViewById(R.id.action_bar_right_cancel_btn);
		rightCancelButton.setOnClickListener(this);
		leftCloseButton = findViewById(R.id.action_bar_left_close_btn);
		leftCloseButton.setOnClickListener(this);
		actionBarTitle = findViewById(R.id.action_bar_title);
		actionBarRightLayout = findViewById(R.id.action_bar_right_btn_layout);
		actionBarRightButton = findViewById(R.id.action_bar_right_btn);
		actionBarRightButton.setVisibility(View.GONE);

		tabImageLayout = findViewById(R.id.tab_image_layout);
		tabImageText = findViewById(R.id.tab_image_txt);
		tabImageBar = findViewById(R.id.tab_image_bar);
		tabVideoLayout = findViewById(R.id.tab_video_layout);
		tabVideoText = findViewById(R.id.tab_video_txt);
		tabVideoBar = findViewById(R.id.tab_video_bar);
		tabFileLayout = findViewById(R.id.tab_file_layout);
		tabFileText = findViewById(R.id.tab_file_txt);
		tabFileBar = findViewById(R.id.tab_file_bar);
		tabImageIcon = findViewById(R.id.iv_tab_image_icon);
		tabVideoIcon = findViewById(R.id.iv_tab_video_icon);
		tabFileIcon = findViewById(R.id.iv_tab_file_icon);

		moreLayout = findViewById(R.id.more_layout);
		moreButton = findViewById(R.id.more);

		// 파일 검색 edittext
		searchBarView = findViewById(R.id.incSearchBar);
		searchEdit = searchBarView.findViewById(R.id.et_input_c);
		searchEdit.setHint(getResources().getString(R.string.chatting_file_search_hint));
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Returning false below lets the editor's default handling of the search action
				// run as well.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					// Uses the last keyword the watcher accepted, so refused characters never reach
					// the search.
					String input = searchKeyword;
					if(currentTab == tabImage){
						// getItem returns the adapter list entry, so these casts rely on the
						// image, video, file order set in initViews.
						ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabImage);
						if(input.length() > 0){
							fragment.contentsListSearch(input);
							fragment.refreshUI();
						} else {
							fragment.readContentsList();
							fragment.refreshUI();
						}
					} else if(currentTab == tabVideo){
						ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabVideo);
						if(input.length() > 0){
							fragment.contentsListSearch(input);
							fragment.refreshUI();
						} else {
							fragment.readContentsList();
							fragment.refreshUI();
						}
					} else if(currentTab == tabFile){
						FileListFragment fragment = (FileListFragment)pageAdapter.getItem(tabFile);
						if(input.length() > 0){
							fragment.contentsListSearch(input);
							fragment.refreshUI();
						} else {
							fragment.readContentsList();
							fragment.refreshUI();
						}
					}
					searchEdit.clearFocus();
				}
				return false;
			}
		});

		clearButton = searchBarView.findViewById(R.id.iv_input_c_clear);
		searchIcon = searchBarView.findViewById(R.id.iv_input_c_search);
		clearButton.setOnClickListener(this);

		// 클릭 리스너 초기화.
		tabImageLayout.setOnClickListener(this);
		tabVideoLayout.setOnClickListener(this);
		tabFileLayout.setOnClickListener(this);

		tabImageText.setOnClickListener(this);
		tabVideoText.setOnClickListener(this);
		tabFileText.setOnClickListener(this);

		moreLayout.setOnClickListener(this);

		// FragmentManagerView
		pageAdapter = new FileViewPageAdapter(getSupportFragmentManager());

		// Only the file fragment receives the select-mode flag; the image and video fragments are
		// created the same way in either mode.
		if (selectMode) {
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
			pageAdapter.addFragment(FileListFragment.newInstance(selectMode));
		} else {
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
			pageAdapter.addFragment(FileListFragment.newInstance(selectMode));
		}

		// Runs before the adapter is attached so the title and buttons match selectMode from the
		// first frame.
		updateActionBar();
		viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(pageAdapter);
		// Keeping every page offscreen-alive means all three fragments stay attached, so search
		// calls can reach any tab without it being rebuilt.
		viewPager.setOffscreenPageLimit(pageAdapter.getCount());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// Stores the page for later rebuilds, syncs the tab bar, then reapplies the
				// keyword to the newly shown page.
				currentPosition = position;
				changedTab(position);
				applySearch(searchKeyword);
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_left_btn_layout:
			case R.id.action_bar_left_close_btn:
				hideKeyboard();
				finish();
				break;
			// Leaves select mode by rebuilding all three fragments with the flag false,
			// reattaching the adapter and returning to the saved page; does nothing if already out
			// of select mode.
			case R.id.action_bar_right_cancel_btn: {
				if(selectMode) {
					selectMode = false;
					updateActionBar();
					pageAdapter.clearFragments();
					pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
					pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
					pageAdapter.addFragment(FileListFragment.newInstance(selectMode));

					viewPager.setAdapter(pageAdapter);
					viewPager.setOffscreenPageLimit(pageAdapter.getCount());
					viewPager.setCurrentItem(currentPosition);
					changedTab(currentPosition);
				}
			}
			break;
			// Mirror of the cancel case: enters select mode by rebuilding the fragments with the
			// flag true, only when not already selecting.
			case R.id.action_bar_right_check_btn: {
				if(!selectMode) {
					selectMode = true;
					updateActionBar();
					pageAdapter.clearFragments();
					pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
					pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
					pageAdapter.addFragment(FileListFragment.newInstance(selectMode));
					viewPager.setAdapter(pageAdapter);
					viewPager.setOffscreenPageLimit(pageAdapter.getCount());
					viewPager.setCurrentItem(currentPosition);
					changedTab(currentPosition);
				}
			}
			break;
			// Each tab's layout and its text share one handler, which switches the tab and then
			// applies the keyword to it.
			case R.id.tab_image_layout:
			case R.id.tab_image_txt:
				changedTab(tabImage);
				applySearch(searchKeyword);
				break;
			case R.id.tab_video_layout:
			case R.id.tab_video_txt:
				changedTab(tabVideo);
				applySearch(searchKeyword);
				break;
			case R.id.tab_file_layout:
			case R.id.tab_file_txt:
				changedTab(tabFile);
				applySearch(searchKeyword);
				break;
			case R.id.more_layout: {
				ArrayList<String> titlePopup = new ArrayList<>();
				titlePopup.add(getResources().getString(R.string.chatting_file_search));
				titlePopup.add(getResources().getString(R.string.chatting_file_select));

				// The popup is offset by the toolbar height plus the tab height taken from
				// dimension resources, placing it below both bars.
				CustomOptionPopup popup = new CustomOptionPopup(this, v, titlePopup,
						getResources().getDimensionPixelSize(R.dimen.common_toolbar_height)
								+ getResources().getDimensionPixelSize(R.dimen.common_tab_height));

				popup.setOnItemClickListener(popupItemClickListener);
				hideKeyboard();
				popup.onShow();
			} break;
			case R.id.iv_input_c_clear: {
				// Acts only when text is present; the current tab reloads its full list, then
				// setText("") fires searchTextWatcher, which sets searchKeyword to empty and calls
				// applySearch, reloading and refreshing once more.
				if(searchEdit.length() > 0){
					// 검색어가 있을때만 있을때만 무조건 원본으로 교체.
					if(currentTab == tabImage){
						ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabImage);
						fragment.readContentsList();
					} else if(currentTab == tabVideo){
						ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabVideo);
						fragment.readContentsList();
					} else if(currentTab == tabFile){
						FileListFragment fragment = (FileListFragment)pageAdapter.getItem(tabFile);
						fragment.readContentsList();
					}

					searchEdit.setText("");
					clearButton.setVisibility(View.GONE);
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * A non-empty input filters the current tab's fragment and shows the clear button; an empty
	 * one reloads its full list and shows the search icon. With currentTab at tabUnset no fragment
	 * is touched, only the icons change.
	 */
	public final void applySearch(String input){

		if(input.length() > 0){

			// search options
			if(currentTab == tabImage){
				ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabImage);
				fragment.contentsListSearch(input);
				fragment.refreshUI();
			} else if(currentTab == tabVideo){
				ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabVideo);
				fragment.contentsListSearch(input);
				fragment.refreshUI();
			} else if(currentTab == tabFile){
				FileListFragment fragment = (FileListFragment)pageAdapter.getItem(tabFile);
				fragment.contentsListSearch(input);
				fragment.refreshUI();
			}

			// search Icon
			clearButton.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.GONE);

		} else {
			// search cancle
			// search options
			if(currentTab == tabImage){
				ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabImage);
				fragment.readContentsList();
				fragment.refreshUI();
			} else if(currentTab == tabVideo){
				ImageVideoListFragment fragment = (ImageVideoListFragment)pageAdapter.getItem(tabVideo);
				fragment.readContentsList();
				fragment.refreshUI();
			} else if(currentTab == tabFile){
				FileListFragment fragment = (FileListFragment)pageAdapter.getItem(tabFile);
				fragment.readContentsList();
				fragment.refreshUI();
			}
			// search Icon
			clearButton.setVisibility(View.GONE);
			searchIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 팝업 메뉴 보여주기.
	 */
	public final int popupSearchItem = 0;
	public final int popupSelectItem = 1;

	/**
	 * The search item shows the bar only once per visible period; the select item enters select
	 * mode the same way the check button does, then reapplies the keyword.
	 */
	public CustomOptionPopup.OnItemClickListener popupItemClickListener = new CustomOptionPopup.OnItemClickListener() {

		@Override
		public void onPopupItemClick(int position, String contents) {

			if (position == popupSearchItem) { // 파일 검색
				if(searchVisible == false) {
					searchVisible = true;
					searchBarView.setVisibility(View.VISIBLE);
					// Focus and the keyboard toggle wait 100 ms after the bar becomes visible,
					// giving it time to be laid out before requestFocus.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							searchEdit.requestFocus();
							toggleKeyboard();
						}
					}, 100);
				}
			} else if (position == popupSelectItem) { // 파일 선택
				// Already selecting: nothing to rebuild.
				if (selectMode) {
					return;
				}
				// 파일 선택을 충분히 인지할 수 있도록 셀렉트 된 화면을 보여준다.
				selectMode = true;
				updateActionBar();
				pageAdapter.clearFragments();
				pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
				pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
				pageAdapter.addFragment(FileListFragment.newInstance(selectMode));

				viewPager.setAdapter(pageAdapter);
				viewPager.setOffscreenPageLimit(pageAdapter.getCount());
				viewPager.setCurrentItem(currentPosition);

				changedTab(currentPosition);
				applySearch(searchKeyword);
			}
		}
	};

	/**
	 * applySearch runs while currentTab still holds the tab being left, so it acts on that tab;
	 * callers then call applySearch again for the new one. Choosing the tab already shown returns
	 * early, and indices outside 0 to 2 only run the search.
	 */
	public void changedTab(int tabIndex) {

		applySearch(searchKeyword);

		switch (tabIndex) {
			case 0:
				if (currentTab == tabImage) {
					return;
				}
				hideKeyboard();
				tabImageIcon.setSelected(true);
				tabVideoIcon.setSelected(false);
				tabFileIcon.setSelected(false);
				viewPager.setCurrentItem(0);
				currentTab = tabImage;
				break;
			case 1:
				if (currentTab == tabVideo) {
					return;
				}
				hideKeyboard();
				tabImageIcon.setSelected(false);
				tabVideoIcon.setSelected(true);
				tabFileIcon.setSelected(false);
				viewPager.setCurrentItem(1);
				currentTab = tabVideo;
				break;
			case 2:
				if (currentTab == tabFile) {
					return;
				}
				hideKeyboard();
				// Clearing searchVisible here means a later popup search item will again set the
				// bar visible and request focus.
				searchVisible = false;
				tabImageIcon.setSelected(false);
				tabVideoIcon.setSelected(false);
				tabFileIcon.setSelected(true);
				viewPager.setCurrentItem(2);
				currentTab = tabFile;
				break;
			default:
				break;
		}
	}

	/**
	 * In select mode the title changes and only the cancel button shows; otherwise the check and
	 * close buttons show instead.
	 */
	public final void updateActionBar() {
		if (selectMode) {
			actionBarTitle.setText(R.string.chatting_file_select);
			rightCancelButton.setVisibility(View.VISIBLE);
			rightCheckButton.setVisibility(View.GONE);
			leftCloseButton.setVisibility(View.GONE);
		} else {
			actionBarTitle.setText(R.string.chatting_files);
			rightCancelButton.setVisibility(View.GONE);
			rightCheckButton.setVisibility(View.VISIBLE);
			leftCloseButton.setVisibility(View.VISIBLE);
		}
	}

	public final void toggleKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	public final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, which belongs to the activity's window, so it
		// hides the keyboard whichever view in that window holds focus.
		inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * 전체 뷰 종료 시
	 */
	@Override
	public void onBackPressed() {
		// Three outcomes in order: leave select mode (only if the screen didn't open in it), else
		// close the search bar, else finish normally. Leaving select mode also closes an open
		// search bar first.
		if (initialSelectMode == false && selectMode == true) {
			if(searchVisible == true) {
				searchVisible = false;
				searchEdit.setText("");
				searchBarView.setVisibility(View.GONE);
			}
			selectMode = false;
			updateActionBar();
			pageAdapter.clearFragments();
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_IMAGE.ordinal(), "image_recyclerview_id"));
			pageAdapter.addFragment(ImageVideoListFragment.newInstance(CONTENTS_TYPE_VIDEO.ordinal(), "video_recyclerview_id"));
			pageAdapter.addFragment(FileListFragment.newInstance(selectMode));
			// Detaching the adapter before reattaching makes the pager drop its old pages so the
			// freshly added fragments are used.
			viewPager.setAdapter(null);
			viewPager.setAdapter(pageAdapter);
			viewPager.setOffscreenPageLimit(pageAdapter.getCount());
			viewPager.setCurrentItem(currentPosition);
			// Resetting to tabUnset stops changedTab from returning early, so icons and page are
			// set again for the restored position.
			currentTab = tabUnset;
			changedTab(currentPosition);
			return;
		}
		else if(searchVisible == true) {
			searchVisible = false;
			// Clearing the text fires searchTextWatcher, which resets searchKeyword to empty and
			// reloads the current tab's full list.
			searchEdit.setText("");
			searchBarView.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	public TextWatcher searchTextWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void afterTextChanged(Editable s) {
			// Input is trimmed, and any text containing %, _, [, ] or ^ is refused with a toast
			// while searchKeyword keeps its previous value. Example: typing "a" sets the keyword
			// to "a"; typing "a_" next shows the toast and the keyword stays "a".
			String input = searchEdit.getText().toString().trim();
			if(input.indexOf("%") != -1 || input.indexOf("_") != -1 || input.indexOf("[") != -1
					|| input.indexOf("]") != -1 || input.indexOf("^") != -1) {
				Toast.makeText(context , context.getResources().getString(R.string.room_list_serarch_input_guide2),Toast.LENGTH_SHORT).show();
			} else {
				searchKeyword = input;
				applySearch(searchKeyword);
			}
		}
	};

	/**
	 * Holds the three tab fragments in a list: getItem and getCount read it, and callers must
	 * clear and refill it in image, video, file order before reattaching it to the pager.
	 */
	public class FileViewPageAdapter extends FragmentStatePagerAdapter {
		public final String tagName = FileViewPageAdapter.class.getSimpleName();
		public final List<Fragment> fragments = new ArrayList<>();
		public Context mContext;
		public String keyword = "";

		public FileViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}

		public void clearFragments() {
			fragments.clear();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the list in step with the fragment actually shown, including ones restored
			// after the activity is recreated.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Replaces the list entry with the fragment the pager really attached, so casts
			// through getItem reach the live instance; the list must already hold an entry at this
			// position or set throws.
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count is the list size, which is also used as the offscreen page limit.
			return fragments.size();
		}
	}
}
