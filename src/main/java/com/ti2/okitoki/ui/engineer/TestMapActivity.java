/*
 * Shows a Google map for testing location tracking in two modes. In history mode the user picks a
 * target by phone number and a one-hour window from a spinner, and each load asks the AOS server
 * for up to 100 stored points in that window, adds them as markers and keeps the returned last
 * measure time to send with the next request. In the other mode the phone field and load button
 * are disabled, and each fix from LocationUtil adds a marker. A mode switch or the clear button
 * wipes the markers, rebuilds the date list and resets the counters. refreshLabels shows the
 * window, the last measure time, the point count and the time of the last fix.
 */
package com.ti2.okitoki.ui.engineer;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PhoneNumberManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.aos.AOSManager;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryReqBody;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationSearchHistoryRes;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocations;
import com.ti2.okitoki.proto.http.aos.listener.ResponseListener;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class TestMapActivity extends BaseFragmentActivity implements OnMapReadyCallback {

	/**
	 * One search window in milliseconds, 1000 * 60 * 60 = 3,600,000. It sets the width of the
	 * window sent to the server and also the step between spinner entries.
	 */
	public static final long MAX_SEARCH_BETWEEN = 1000 * 60 * 60; // 1 hour

	public GoogleMap googleMap;
	public MapFragment mapFragment;
	
	public Context context;
	public Button backButton;
	public Button loadButton;
	public Button clearButton;
	public Button modeButton;

	public final String tag = TestMapActivity.class.getSimpleName();

	/**
	 * One listener serves all four buttons and dispatches on the view id.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.bt_back:
					finish();
					break;
				case R.id.bt_load:
					requestHistory();
					break;
				case R.id.bt_mode:
					realMode = !realMode;
					updateMode();
					break;
				// Clear resets everything a load builds up: the markers, the selected window
				// (setupDateSpinner recomputes the entries from the current time and moves
				// startTime to the newest one), the lastMeasure value and the point count.
				case R.id.bt_clear:
					if (googleMap != null) {
						googleMap.clear();
					}
					setupDateSpinner();
					lastMeasure = null;
					pointCount = 0;
					refreshLabels();
					break;
			}
		}
	};

	public LatLngBounds mapBounds;
	public Spinner dateSpinner;
	public TextView startDateView;
	public TextView endDateView;
	public TextView measureDateView;
	public TextView countView;
	public TextView changedDateView;
	public EditText phoneNumberEdit;
	/**
	 * Start of the search window in milliseconds. It comes from the chosen spinner entry and is 0
	 * until setupDateSpinner first runs.
	 */
	public long startTime = 0; // for load
	/**
	 * -1 means there is no valid target, and requestHistory refuses to load while the field holds
	 * that value.
	 */
	public long targetId = -1;
	public String localPhoneNumber = null;
	/**
	 * When true, the history controls are enabled, live updates are stopped and the mode button
	 * reads HIST. When false, the reverse holds and the button reads REAL.
	 */
	public boolean realMode = true;
	public String lastChangedTime = "";

	/**
	 * Blocks a second history request until the response to the first one arrives.
	 */
	public boolean requesting = false;
	/**
	 * Last measure time returned by the server, sent back with the next request; null before the
	 * first load and after a clear.
	 */
	public String lastMeasure = null;
	public int pointCount = 0;
	
	public LocationUtil.LocationHandler locationHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.engineer_testmap);

		// The first camera position is centred on the best known location; mapBounds is a
		// zero-size box around that point, so its centre is that point.
		final LatLng currentLocation = new LatLng(LocationUtil.getInstance(this).getBetterLocation().getLatitude(),
				LocationUtil.getInstance(this).getBetterLocation().getLongitude());

		mapBounds = new LatLngBounds(currentLocation, currentLocation);

	    mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);

		mapFragment.getMapAsync(this);

		// Dashes are stripped so the stored number can match the raw text that searchTarget
		// compares against.
		localPhoneNumber = PhoneNumberManager.getInstance(context).getNationalNumber();
		localPhoneNumber = localPhoneNumber.replace("-", "");
		
		Log.d(tag, "LocalNo: " + localPhoneNumber);

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocationUpdates();
		release3();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Log.d(tag, "tester onMapReady()");

		googleMap = map;
		if (googleMap != null) {
			// Zoom level 16 on the centre of mapBounds.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapBounds.getCenter(), 16.0f));
		}
		googleMap.getUiSettings().setCompassEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public final void initViews() {
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(clickListener);

		loadButton = (Button) findViewById(R.id.bt_load);
		loadButton.setOnClickListener(clickListener);

		clearButton = (Button) findViewById(R.id.bt_clear);
		clearButton.setOnClickListener(clickListener);

		modeButton = (Button) findViewById(R.id.bt_mode);
		modeButton.setOnClickListener(clickListener);

		phoneNumberEdit = (EditText) findViewById(R.id.ed_phonenumber);
		
		phoneNumberEdit.setText(localPhoneNumber);
        phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if(actionId == EditorInfo.IME_ACTION_DONE) {
            		searchTarget();
            	}
            	return false;
            }
        });
		// Starts with the local user as the target, so a load works before any number is searched.
		targetId = PTTSettings.getInstance(context).getLocalId();
		
		dateSpinner = (Spinner) findViewById(R.id.sp_startdate);
		startDateView = (TextView) findViewById(R.id.tv_startdate);
		measureDateView = (TextView) findViewById(R.id.tv_measuredate);
		endDateView = (TextView) findViewById(R.id.tv_enddate);
		countView = (TextView) findViewById(R.id.tv_count);
		changedDateView = (TextView) findViewById(R.id.tv_changeddate);

		// Must run after every view above is looked up, because updateMode touches them and ends
		// by clicking clear, which fills the date spinner for the first time.
		updateMode();
	}
	
	public final void updateMode() {
		if(realMode) {
			modeButton.setText("HIST");
			dateSpinner.setEnabled(true);
			phoneNumberEdit.setEnabled(true);
			loadButton.setEnabled(true);
			stopLocationUpdates();
		} else {
			modeButton.setText("REAL");
			dateSpinner.setEnabled(false);
			phoneNumberEdit.setEnabled(false);
			loadButton.setEnabled(false);
			startLocationUpdates();
		}

		// performClick goes through the clear branch of clickListener, so every mode switch starts
		// with an empty map and fresh counters.
		clearButton.performClick();
	}

	/**
	 * Resolves the phone field to a user id. Empty text restores the local number and id. The
	 * local number maps to the local id without a request. Any other number is converted to E.164
	 * and looked up through the provisioning profile call, whose response either sets targetId or
	 * shows an error toast.
	 */
	public final void searchTarget() {
		// Reset first, so a failed or still-pending lookup leaves the target invalid and
		// requestHistory refuses to run.
		targetId = -1;
		
		final String pn = phoneNumberEdit.getText().toString();
		
		if(pn == null || pn.length() == 0) {
			phoneNumberEdit.setText(localPhoneNumber);
			targetId = PTTSettings.getInstance(context).getLocalId();
		} else {
			if(pn.equals(localPhoneNumber)) {
				targetId = PTTSettings.getInstance(context).getLocalId();
			} else {
				final String mdn = PhoneNumberManager.getInstance(context).getE164Number(pn);

				showLoading(true, "loadProfile");
				ProvisionManager.getInstance(context).getProfileByMdn(mdn, new ProvisionManager.Listener() {
					@Override
					public void onResponse(HttpResponse response) {
						hideLoading("loadProfile");
						if (response.isFAIL()) {
							PopupManager.getInstance(context).showToast("Invalid PhoneNo!!");
						} else {
							JSScsProfileRes profileRes = (JSScsProfileRes) response.getObject();
							targetId = profileRes.getIuid();
							PopupManager.getInstance(context).showToast("Target: " + profileRes.getNickName() + "[" + profileRes.getIuid() + "]");
						}
					}
				});
			}
		}
	}

	public final void requestHistory() {
		if(targetId == -1) {
			PopupManager.getInstance(getContext()).showToast("Invalid PhoneNo.....");
			return;
		}
		
		if(requesting) {
			PopupManager.getInstance(getContext()).showToast("Already.. Loading.....");
			return;
		}
		
		JSAosLocationSearchHistoryReqBody reqBody = new JSAosLocationSearchHistoryReqBody();
		reqBody.setContentType("location/search_history");
		reqBody.setTarget(targetId);
		reqBody.setLastMeasure(lastMeasure);
		// At most 100 points are asked for per request.
		reqBody.setSearchCnt(100);
		// The window ends one hour after startTime, and both ends are formatted to the minute; for
		// example, a start of 13:00 on a day gives that day's 1300 and 1400 in yyyyMMddHHmm.
		reqBody.setEndDate(DateUtil.toFormatString(startTime + MAX_SEARCH_BETWEEN, "yyyyMMddHHmm"));
		reqBody.setStartDate(DateUtil.toFormatString(startTime, "yyyyMMddHHmm"));
		
		requesting = true;
		showLoading(true, "loadProfile");
		AOSManager.getInstance(getContext()).locationSearchHistory(new ResponseListener() {
			
			@Override
			public void onResponse(final HttpResponse response, Object resBody) {
				hideLoading("loadProfile");
				// Cleared before the failure check, so a failed request does not block later
				// loads.
				requesting = false;
				
				if (response.isFAIL()) {
					return;
				}
				
				JSAosLocationSearchHistoryRes historyRes = (JSAosLocationSearchHistoryRes) resBody;
				final List<JSAosLocations> locations = historyRes.getLocations();

				if(locations != null) {
					// Markers are added inside runOnUiThread, which runs the block at once if the
					// caller is already on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Marker lastMarker = null;
							for(JSAosLocations location : locations) {
								// The title drops the first eight characters of the measure time,
								// then appends accuracy, distance, speed and bearing.
								lastMarker = googleMap.addMarker(new MarkerOptions()
								  		.position(new LatLng(location.getLatitude(), location.getLongitude()))
								  		.title(location.getMeasureTime().substring(8) +", a:" + location.getAccuracy() + ", d:" + location.getDistance() + ", s:" + location.getSpeed() + ", b:" + location.getBearing()));
							}
							pointCount += locations.size();

							if(lastMarker != null) {
								// The camera moves only to the last point added; it does not zoom
								// out to fit all the points.
								googleMap.moveCamera(CameraUpdateFactory.newLatLng(lastMarker.getPosition()));
							}
						}
					});
				}
				// Stored even when locations is null, so the next request carries the latest value
				// the server returned.
				lastMeasure = historyRes.getLastMeasure();
				refreshLabels();
			}
		}, reqBody);		
	}
	
	/**
	 * Builds 100 hourly entries counting back from now, from one hour ago to 100 hours ago; with
	 * now at 15:30, the entries run 14:30, 13:30 and so on.
	 */
	public final void setupDateSpinner() {
		long time = System.currentTimeMillis();
		final List<String> dates = new ArrayList<String>();
		for(int i = 0; i < 100; i++) {
			time -= MAX_SEARCH_BETWEEN;
			dates.add(DateUtil.toFormatString(time, "yy/MM/dd HH:mm"));
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, dates);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		dateSpinner.setAdapter(adapter);
		dateSpinner.setSelection(0);
		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Parses the chosen label back to milliseconds. The label keeps only minutes,
					// so the seconds of the original time are lost.
					startTime = DateUtil.toFormatTimeMillis(dates.get(position), "yy/MM/dd HH:mm");

					refreshLabels();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		try {
			// Sets startTime to the first entry here as well, so it holds the newest window right
			// after this call without waiting for a selection callback.
			startTime = DateUtil.toFormatTimeMillis(dates.get(0), "yy/MM/dd HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release3() {
		Log.d(tag, "tester release()");
	}
	
	public final void startLocationUpdates() {
		Log.d(tag, "startRequestLocation");

		// The returned handler is kept so that stopLocationUpdates can remove it under the same
		// tag.
		locationHandler = LocationUtil.getInstance(context).requestLocationUpdates(0L, new LocationUtil.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(final Location location) {
				// Records the wall-clock time of each fix for the changed-time label.
				lastChangedTime = DateUtil.toFormatString(System.currentTimeMillis(), "HH:mm:ss");
				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(location.getLatitude(), location.getLongitude()))
						.title("a:" + location.getAccuracy() + ", s:" + location.getSpeed() + ", b:" + location.getBearing()));
				pointCount++;
				refreshLabels();
			}

			@Override
			public void onTimeout() {
			}
		}, tag);
	}

	public final void stopLocationUpdates() {
		Log.d(tag, "stopRequestLocation");
		// The null check makes a second stop, such as the one from onDestroy after updateMode, do
		// nothing.
		if (locationHandler != null) {
			LocationUtil.getInstance(context).removeHandler(locationHandler, tag);
			locationHandler = null;
		}
	}

	/**
	 * Always posts the label updates to the UI thread, so network and location callbacks can call
	 * it from any thread.
	 */
	public final void refreshLabels() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startDateView.setText(DateUtil.toFormatString(startTime));
				endDateView.setText(DateUtil.toFormatString(startTime + MAX_SEARCH_BETWEEN));
				if(lastMeasure != null) {
					measureDateView.setText(lastMeasure);
				} else {
					// Shows 0 while no measure time is known.
					measureDateView.setText("0");
				}
				countView.setText(pointCount + " counts");
				changedDateView.setText(lastChangedTime);
			}
		});		
	}
}
