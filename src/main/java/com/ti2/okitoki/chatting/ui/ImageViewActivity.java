/*
 * Shows chat images in a swipeable full-screen pager with previous/next arrows and a back button.
 * onCreate picks one of three intent actions. Each action queries the chat data table, turns the
 * rows into ContentsInfo entries in contentsItem and sets currentIndex to the requested image.
 * Only after that does onCreate size the pager from the list. The adapter builds one
 * ImageViewFragment per entry from its server URL. The page listener and the arrow clicks both
 * keep currentIndex and the arrow visibility in step with the page shown, and the database read
 * runs synchronously inside onCreate.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConstants.ContentsType;
import com.ti2.okitoki.PTTConstants.ContentsTypeSub;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseFragmentActivity implements View.OnClickListener, IAlbumPreViewCallbackListener {

	public static final String TAG = ImageViewActivity.class.getName();

	/**
	 * Intent actions that onCreate dispatches on: ALL reads images from every room, ONE reads the
	 * single row named by the "id" extra, and ROOM limits images to the "rid" extra and titles the
	 * screen with that room's name.
	 */
	public static final String ACTION_ALL = "com.ti2.okitoki.action.IMAGE_VIEW_ALL";
	public static final String ACTION_ONE = "com.ti2.okitoki.action.IMAGE_VIEW_ONE";
	public static final String ACTION_ROOM = "com.ti2.okitoki.action.IMAGE_VIEW_ROOM";

	public ImageView backButton = null;
	public ImageView searchButton = null;
	public TextView titleView = null;

	public ImageViewPager mViewPager;
	public ImagePagerAdapter adapter;

	public ImageView prevButton;
	public ImageView nextButton;
	/**
	 * Index of the page shown; loadContents sets it before the pager exists, and the page listener
	 * and arrow clicks update it afterwards.
	 */
	public int currentIndex;
	/**
	 * Page count the adapter reports; it stays 0 until onCreate copies the size of the loaded
	 * list, which happens after the adapter is attached.
	 */
	public int itemCount;
	public String titleString;
	
	/**
	 * Holds the loaded ContentsInfo list; one of the read methods must fill it before itemCount is
	 * taken from it.
	 */
	public ContentsItem contentsItem;

	/**
	 * Reads the activity's itemCount and contentsItem directly instead of keeping its own copy of
	 * the data.
	 */
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Fragment getItem(int i) {
			// Page i shows the server URL of the i-th entry, in the query's timestamp-descending
			// order.
			return ImageViewFragment.newInstance(contentsItem.getContensInfo().get(i).getServerURL(), i);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged discard and rebuild every page fragment
			// instead of reusing ones already created.
			return POSITION_NONE;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.actionbar_a_back_btn:
			finish();
			break;

		case R.id.prev_image_view:
			// Keeps the index at 0 or above; arrow visibility is left to onPageSelected, which
			// runs when setCurrentItem changes the page.
			if(currentIndex > 0) {
				mViewPager.setCurrentItem(--currentIndex);
				titleView.setText(titleString);
			}
			break;

		case R.id.next_image_view:
			// The upper bound is itemCount - 1, so with 5 images the next arrow stops at index 4.
			if (currentIndex < itemCount - 1) {
				mViewPager.setCurrentItem(++currentIndex);
				titleView.setText(titleString);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_view);
		
		// intent 필터링
		Intent inIntent = getIntent();
		if (inIntent == null) {
			Log.e(TAG, "onCreate(): intent is NULL!!!");
			finish();
			return;
		}
		
		// Default title; ACTION_ROOM replaces it with the room name.
		titleString = getResources().getString(R.string.chatting_files);
		
		if(ACTION_ALL.equals(inIntent.getAction())) {
			contentsItem = new ContentsItem();
			String id = inIntent.getStringExtra("id");
			currentIndex = 0;
			readImageList(id);			
		} else if(ACTION_ONE.equals(inIntent.getAction())) {
			contentsItem = new ContentsItem();
			String id = inIntent.getStringExtra("id");
			currentIndex = 0;
			readImageOne(id);	
		} else if(ACTION_ROOM.equals(inIntent.getAction())) {
			contentsItem = new ContentsItem();
			// A missing "rid" extra becomes -1 and is passed to getRoom and to the room query as
			// is.
			long rid = inIntent.getLongExtra("rid", -1);
			String id = inIntent.getStringExtra("id");
			titleString = RoomDBAPI.getRoom(rid).name;
			currentIndex = 0;
			readImageRoom(id, rid);	
		} else {
			Log.e(TAG, "onCreate(): intent action is NULL!!!");
			finish();
			return;
		}

		
		titleView = (TextView)findViewById(R.id.actionbar_a_title_txt);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		
		backButton = (ImageView)findViewById(R.id.actionbar_a_back_btn);
		searchButton = (ImageView)findViewById(R.id.actionbar_a_search);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setClickable(true);
		searchButton.setVisibility(View.GONE);
		
		backButton.setOnClickListener(this);
		
		prevButton = (ImageView)findViewById(R.id.prev_image_view);
		nextButton = (ImageView)findViewById(R.id.next_image_view);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		mViewPager = (ImageViewPager)findViewById(R.id.vp_pager);
		adapter = new ImagePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int i) {
		    		// Keeps currentIndex in step with swipes, so a later arrow click moves from
		    		// the page actually shown.
		    		currentIndex = i;
					if(currentIndex <= 0) {
						prevButton.setVisibility(View.INVISIBLE);
					} else {
						prevButton.setVisibility(View.VISIBLE);
					}
					if(currentIndex >= itemCount - 1) {
						nextButton.setVisibility(View.INVISIBLE);
					} else {
						nextButton.setVisibility(View.VISIBLE);
					}
					titleView.setText(titleString);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		titleView.setText(titleString);
		// Taken only now because the read methods above filled contentsItem; until here
		// adapter.getCount reported 0.
		itemCount = contentsItem.getContensInfo().size();
		// Arrow visibility for the starting page follows the same rule as onPageSelected: with 3
		// images and currentIndex 0, prev hides and next shows; with one image or none, both hide.
		if(currentIndex <= 0) {
			prevButton.setVisibility(View.INVISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
		if(currentIndex >= itemCount - 1) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		mViewPager.setCurrentItem(currentIndex);
		// Makes the pager read the new itemCount and build its pages.
		adapter.notifyDataSetChanged();
	}
	
	public void readImageList(String id) {
		String sql = "SELECT * FROM ";
		sql = sql.concat(TBL_CHAT_DATA.TBL_CHAT_DATA_NAME);
		// Selects rows with mime_type 2 or 4, media_type other than 3 and send_yn Y or S, newest
		// first; the numbers are written into the SQL text directly.
		sql = sql.concat(" WHERE (mime_type = " + 2);
		sql = sql.concat(" OR mime_type = " + 4);
		sql = sql.concat(") AND (media_type != " + 3 + ")");
		sql = sql.concat(" AND (send_yn = 'Y' OR send_yn = 'S')");
		sql = sql.concat(" ORDER BY timestamp DESC");
		
		this.loadContents(sql, id);
	}
	
	public final void readImageRoom(String id, long rid) {
		String sql = "SELECT * FROM ";
		sql = sql.concat(TBL_CHAT_DATA.TBL_CHAT_DATA_NAME);
		sql = sql.concat(" WHERE (mime_type = " + 2);
		sql = sql.concat(" OR mime_type = " + 4);
		sql = sql.concat(") AND (media_type != " + 3 + ")");
		// Same filter as readImageList plus the room id; rid is a long, so only digits and a
		// possible minus sign enter the SQL.
		sql = sql.concat(" AND (rid = " + rid + ")");
		sql = sql.concat(" AND (send_yn = 'Y' OR send_yn = 'S')");
		sql = sql.concat(" ORDER BY timestamp DESC");
		
		this.loadContents(sql, id);
	}
	
	public void readImageOne(String id) {
		// escape quotes so the id cannot break out of the SQL literal
		String safeId = id == null ? null : id.replace("'", "''");
		String sql = "SELECT * FROM ";
		sql = sql.concat(TBL_CHAT_DATA.TBL_CHAT_DATA_NAME);
		sql = sql.concat(" WHERE _id = '" + safeId + "'");

		TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
		List<TBL_CHAT_DATA> chatDataList = chatData.select(sql);
		
		// Only the first row's mime_type picks the branch; if no row matches, or that mime_type is
		// none of 2, 4 or 4194304, no list is set on contentsItem here.
		if (chatDataList.size() > 0) {
			if (chatDataList.get(0).mime_type == 2
					|| chatDataList.get(0).mime_type == 4) {
				ArrayList<ContentsInfo> contentsInfoList = new ArrayList<>();
				contentsItem.setType(ContentsType.CONTENTS_TYPE_IMAGE
						.ordinal());
				contentsItem.setCount(chatDataList.size());
				
				for (int i = 0; i < chatDataList.size(); i++) {
					ContentsInfo contentsInfo = new ContentsInfo();

					contentsInfo.setID(chatDataList.get(i)._id);
					contentsInfo.setType(ContentsType.CONTENTS_TYPE_IMAGE
							.ordinal());
					contentsInfo
							.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE
									.ordinal());
					// data5 becomes the URL the pager loads and data7 the thumbnail, matching
					// loadContents.
					contentsInfo.setServerURL(chatDataList.get(i).data5); // 원본
					contentsInfo.setThumbnailURL(chatDataList.get(i).data7); // 보여줄것?
					contentsInfo.setFileName(chatDataList.get(i).title);
					contentsInfo.setFilePath(chatDataList.get(i).local_path);
					contentsInfo.setRecvTime(chatDataList.get(i).timestamp);

					contentsInfoList.add(contentsInfo);
				}
				contentsItem.setContensInfo(contentsInfoList);
			} else if (chatDataList.get(0).mime_type == 4194304) {
				ArrayList<ContentsInfo> contentsInfoList = new ArrayList<>();
				contentsItem.setType(ContentsType.CONTENTS_TYPE_NONE
						.ordinal());
				contentsItem.setCount(chatDataList.size());
				
				for (int i = 0; i < chatDataList.size(); i++) {
					ContentsInfo contentsInfo = new ContentsInfo();

					contentsInfo.setID(chatDataList.get(i)._id);
					contentsInfo.setType(ContentsType.CONTENTS_TYPE_NONE
							.ordinal());
					contentsInfo
							.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE
									.ordinal());
					contentsInfo.setServerURL(chatDataList.get(i).data9); // 원본
					contentsInfo.setThumbnailURL(chatDataList.get(i).data9); // 보여줄것?
					contentsInfo.setFileName(chatDataList.get(i).address_info);
					contentsInfo.setFilePath(chatDataList.get(i).local_path);
					contentsInfo.setRecvTime(chatDataList.get(i).timestamp);

					contentsInfoList.add(contentsInfo);
				}
				contentsItem.setContensInfo(contentsInfoList);
			}
		}

	}
	
	/**
	 * Shared by readImageList and readImageRoom: runs the query, maps each row to a ContentsInfo
	 * and records where the requested id sits.
	 */
	public final void loadContents(String sql, String id) {
		TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
		List<TBL_CHAT_DATA> chatDataList = chatData.select(sql);
		
		ArrayList<ContentsInfo> contentsInfoList = new ArrayList<>();
		contentsItem.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
		contentsItem.setCount(chatDataList.size());
		for (int i = 0; i < chatDataList.size(); i++) {
			ContentsInfo contentsInfo = new ContentsInfo();

			contentsInfo.setID(chatDataList.get(i)._id);
			// Picks the starting page: if the third row (i = 2) has the requested _id,
			// currentIndex becomes 2; with no match it keeps the 0 set in onCreate, and if several
			// rows match, the last one wins.
			if(contentsInfo.getID().equals(id)) {
				currentIndex = i;
			}
			contentsInfo.setType(ContentsType.CONTENTS_TYPE_IMAGE.ordinal());
			contentsInfo.setSubType(ContentsTypeSub.CONTENTS_TYPE_SUB_NONE.ordinal());
			contentsInfo.setServerURL(chatDataList.get(i).data5); // 원본
			contentsInfo.setThumbnailURL(chatDataList.get(i).data7); // 보여줄것?
			contentsInfo.setFileName(chatDataList.get(i).title);
			contentsInfo.setFilePath(chatDataList.get(i).local_path);
			contentsInfo.setRecvTime(chatDataList.get(i).timestamp);

			contentsInfoList.add(contentsInfo);
		}
		contentsItem.setContensInfo(contentsInfoList);
	}

	///////////////////////////////////////
	/**
	 * IAlbumPreViewCallbackListener
	 */

	@Override
	public void onChangeFunctionVisible() {}
	
	/**
	 * Both callback methods do nothing, so requests through IAlbumPreViewCallbackListener leave
	 * the pager and views unchanged.
	 */
	@Override
	public void setPagingEnabled(boolean b) {}
}
