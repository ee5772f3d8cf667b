/*
 * Shows an engineering settings screen for the PTT app and writes the changed values back to the
 * PTTEngineer store. onCreate reads every stored setting once into snapshot fields, builds a
 * spinner or text field for each, and preselects the stored value. saveSettings later compares
 * each control against its snapshot, writes what differs, and pushes VAD and AEC changes into a
 * running call. Changes to link type, server, phone number or direct server address end with
 * PTTUtil.resetApp and stopApp instead of a plain finish. The server-list and auth-format spinners
 * have listeners that keep each other's selection in step.
 */
package com.ti2.okitoki.ui.engineer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;
import com.talrivia.ptt.PTTManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One View.OnClickListener serves all six buttons and the title view; onClick tells them apart by
 * view id.
 */
public class EngineerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate; it is the argument for every PTTEngineer, PTTSettings and
     * CallManager singleton lookup.
     */
    private Context context;
    private Handler handler;

    /**
     * Tapping the title toggles the detail view between GONE and VISIBLE.
     */
    private TextView titleView;
    private TextView detailView;
    /**
     * Read-only labels for the protocol, host and port of a fixed server entry; showServerInfo
     * shows them for every server position except 3.
     */
    private TextView serverProtocolView;
    private TextView serverHostView;
    private TextView serverPortView;

    /**
     * Editable protocol, host and port fields, visible only for server position 3; saveSettings
     * compares their text against the direct-input snapshot whichever server is chosen.
     */
    private EditText protocolInput;
    private EditText hostInput;
    private EditText portInput;

    /**
     * Each spinner is read back in saveSettings, either by position (boolean and enum-like
     * settings) or by parsing its selected item text (numeric tables).
     */
    private Spinner b2b2cSpinner;
    private Spinner debugSpinner;
    private Spinner authByImeiSpinner;
    private Spinner hideBottomSpinner;
    private Spinner serverListSpinner;
    private Spinner roamingSpinner;
    private Spinner debugLocationSpinner;
    private Spinner toggleDurationSpinner;
    private Spinner cameraResolutionSpinner;
    private Spinner sourceResolutionSpinner;
    private Spinner authFormatSpinner;
    private Spinner videoCodecSpinner;
    private Spinner videoBitrateSpinner;
    private Spinner stillAlivePeriodSpinner;
    private Spinner rtcWakeUpSpinner;
    private Spinner micDelaySpinner;
    private Spinner agcIn1Spinner;
    private Spinner agcIn2Spinner;
    private Spinner agcOutSpinner;
    private Spinner vadSpinner;
    private Spinner aecSpinner;

    Spinner videoFpsSpinner ;

    private EditText phoneNumberInput;

    private Button cancelButton;
    private Button confirmButton;
    private Button initButton;
    private Button playerButton;
    private Button vibratorButton;
    private Button locationButton;

    /**
     * Item order in these spinners follows array order, and saveSettings stores the selected item
     * string as is, so each entry is the exact value kept in PTTEngineer.
     */
    public static String[] VideoCodec      = new String[] { "h264-bp30",   "h264-hp",       "h265"};
    public static String[] CameraResolution = new String[] { "VGA",         "HD720",         "HD1080"};
    public static String[] SourceResolution = new String[] { "VVGA",        "VHD720",        "VHD1080"};

    /**
     * Ten bitrates from 512000 to 5120000 in steps of 512000; the spinner shows them as decimal
     * strings and saveSettings parses the chosen one back to int.
     */
    public static int[]      VideoBitrate = new int[] { 512000, 1024000, 1536000, 2048000, 2560000, 3072000, 3584000, 4096000, 4608000, 5120000};
    /**
     * The spinner shows these frame rates as decimal strings, and saveSettings parses the chosen
     * one back with Integer.parseInt.
     */
    public static int[]        VideoFps   = new int[] { 15, 20, 25, 30, 48, 60};

    /**
     * Values offered for the toggle duration setting; a stored value outside this table is shown
     * as the first entry.
     */
    public static int[]     ToggleDuration   = new int[]{30000, 60000, 300000, 600000, 1800000, 3600000, 43200000};
    /**
     * The first entry 0 is shown with a text label instead of a number; the others are shown as
     * digits and saved by parsing the label.
     */
    public static int[]     StillAlivePeriod = new int[]{0,
                                                         1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                                                         11,12,13,14,15,
                                                         20,
                                                         25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,
                                                         50,
                                                         60};
    /**
     * Seventeen mic delay choices from 0 to 800 in steps of 50.
     */
    public static int[]     MicDelay         = new int[] { 0, 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 750, 800};

    /**
     * Snapshot of the stored direct-input server address, taken in onCreate; saveSettings writes
     * the input field only when its text differs from this.
     */
    private String directProtocolValue;
    private String directHostValue;
    private int directPortValue;

    /**
     * Stored link type and server position at start; a change in either sets the reconnect flag in
     * saveSettings.
     */
    private int initialB2B2C;
    private int initialWhichServer;
    private String phoneNumberValue;
    /**
     * Boolean snapshots kept as spinner positions: 0 stands for TRUE and 1 for FALSE, matching the
     * order of the TRUE/FALSE lists built in onCreate.
     */
    private int authByImeiIndex;
    private int debugModeIndex;
    private int pttBottomHideIndex;
    private int roamingIndex;
    private int debugLocationIndex;
    /**
     * Raw stored numbers, mapped to spinner positions through the indexOf helpers and compared
     * with the parsed selection on save.
     */
    private int toggleDurationValue;
    private int stillAlivePeriodValue;
    private int rtcWakeUpIndex;
    private int micDelayValue;
    private int agcIn1Index;
    private int agcIn2Index;
    private int agcOutIndex;
    private int vadIndex;
    private int aecIndex;
    private int authFormatIndex;
    /**
     * Stored video strings, matched against the arrays above with equals to find the spinner
     * position.
     */
    private String cameraResolutionValue;
    private String sourceResolutionValue;
    private String videoCodecValue;
    private int    videoBitrateValue;
    private int    videoFpsValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.engineer);

        context = this;
        handler = new Handler();

        titleView                 = (TextView) findViewById(R.id.tv_title);
        detailView                = (TextView) findViewById(R.id.tv_detail);
        serverProtocolView        = (TextView) findViewById(R.id.tv_server_protocol);
        serverHostView            = (TextView) findViewById(R.id.tv_server_host);
        serverPortView            = (TextView) findViewById(R.id.tv_server_port);

        protocolInput      = (EditText) findViewById(R.id.ed_server_protocol);
        hostInput          = (EditText) findViewById(R.id.ed_server_host);
        portInput          = (EditText) findViewById(R.id.ed_server_port);

        b2b2cSpinner       = (Spinner) findViewById(R.id.sp_b2b2c);
        debugSpinner       = (Spinner) findViewById(R.id.sp_debug);
        authByImeiSpinner  = (Spinner) findViewById(R.id.sp_auth_by_imei);
        hideBottomSpinner  = (Spinner) findViewById(R.id.sp_hide_bottom);
        serverListSpinner  = (Spinner) findViewById(R.id.sp_server_list);
        roamingSpinner     = (Spinner) findViewById(R.id.sp_roaming);
        debugLocationSpinner   = (Spinner) findViewById(R.id.sp_debuglocation);
        toggleDurationSpinner  = (Spinner) findViewById(R.id.sp_toggleduration);
        cameraResolutionSpinner  = (Spinner) findViewById(R.id.sp_camera_resolution);
        sourceResolutionSpinner  = (Spinner) findViewById(R.id.sp_source_resolution);
        authFormatSpinner  = (Spinner) findViewById(R.id.sp_auth_format);
        videoCodecSpinner  = (Spinner) findViewById(R.id.sp_video_codec);
        videoBitrateSpinner= (Spinner) findViewById(R.id.sp_video_bitrate);

        stillAlivePeriodSpinner = (Spinner) findViewById(R.id.sp_stillaliveperiod);
        rtcWakeUpSpinner        = (Spinner) findViewById(R.id.sp_rtcwakeup);
        micDelaySpinner         = (Spinner) findViewById(R.id.sp_mic_delay);
        agcIn1Spinner           = (Spinner) findViewById(R.id.sp_boost_1);
        agcIn2Spinner           = (Spinner) findViewById(R.id.sp_boost_2);
        agcOutSpinner           = (Spinner) findViewById(R.id.sp_boost_3);

        phoneNumberInput       = (EditText) findViewById(R.id.ed_phonenumber);

        vadSpinner         = (Spinner) findViewById(R.id.sp_vad);
        aecSpinner         = (Spinner) findViewById(R.id.sp_aec);
        videoFpsSpinner    = (Spinner) findViewById(R.id.sp_video_fps);

        cancelButton       = (Button) findViewById(R.id.bt_cancel);
        confirmButton      = (Button) findViewById(R.id.bt_confirm);
        initButton         = (Button) findViewById(R.id.bt_init);
        playerButton       = (Button) findViewById(R.id.bt_goto_player);
        vibratorButton     = (Button) findViewById(R.id.bt_goto_vibrator);
        locationButton     = (Button) findViewById(R.id.bt_goto_location);

        initialB2B2C     = PTTEngineer.getInstance(context).getB2B2C();
        initialWhichServer = PTTEngineer.getInstance(context).getWhichServer();
        phoneNumberValue  = PTTEngineer.getInstance(context).getPhoneNumber();
        // Maps a stored boolean to a spinner position: true becomes 0 (the TRUE item), false
        // becomes 1.
        authByImeiIndex  = PTTEngineer.getInstance(context).getAuthByImei()       ? 0 : 1;
        debugModeIndex   = PTTEngineer.getInstance(context).getDebugMode()        ? 0 : 1;
        pttBottomHideIndex = PTTEngineer.getInstance(context).getPTTBottomHide()  ? 0 : 1;
        roamingIndex     = PTTEngineer.getInstance(context).getRoamingTestMode()  ? 0 : 1;
        debugLocationIndex   = PTTEngineer.getInstance(context).getDebugLocation()    ? 0 : 1;
        toggleDurationValue  = PTTEngineer.getInstance(context).getToggleDuration();
        cameraResolutionValue= PTTEngineer.getInstance(context).getCameraResolution();
        sourceResolutionValue= PTTEngineer.getInstance(context).getSourceResolution();
        videoCodecValue= PTTEngineer.getInstance(context).getVideoCodec();
        videoBitrateValue= PTTEngineer.getInstance(context).getVideoBitrate();
        videoFpsValue= PTTEngineer.getInstance(context).getVideoFps();

        stillAlivePeriodValue= PTTEngineer.getInstance(context).getStillAlivePeriod();

        rtcWakeUpIndex= PTTEngineer.getInstance(context).getRTCWakeUpMode() ? 0 : 1;

        micDelayValue    = PTTEngineer.getInstance(context).getMicDelay();

        agcIn1Index       = PTTEngineer.getInstance(context).getAgcIn1()          ? 0 : 1;
        agcIn2Index       = PTTEngineer.getInstance(context).getAgcIn2()          ? 0 : 1;
        agcOutIndex       = PTTEngineer.getInstance(context).getAgcOut()          ? 0 : 1;
        vadIndex         = PTTEngineer.getInstance(context).getVadOn()            ? 0 : 1;
        aecIndex         = PTTEngineer.getInstance(context).getAecOn()            ? 0 : 1;
        authFormatIndex  = PTTEngineer.getInstance(context).getAuthFormat()       ? 0 : 1;

        directProtocolValue = PTTEngineer.getInstance(context).getDirectInputServerProtocol();
        directHostValue     = PTTEngineer.getInstance(context).getDirectInputServerHost();
        directPortValue     = PTTEngineer.getInstance(context).getDirectInputServerPort();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        initButton.setOnClickListener(this);
        playerButton.setOnClickListener(this);
        vibratorButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);

        // Builds a one-line status string from the local id, join state, engine version, app kind,
        // number, name, device model, OS and app version, mixed with fixed literal fields.
        titleView.setText(   "[" + PTTSettings.getInstance(context).getLocalId() + "]" +" , "
                + "J:" + PTTSettings.getInstance(context).getJoinCompleted() +", "
                + "M:2" +", "
                + "S:5" +", "
                + "E:true" +", "
                + "DB:6" +", "
                + "ME:" + PTTManager.getVersionName()+", "
                + PTTDefine.APPKIND.valueOf(0) +", "
                + PTTSettings.getInstance(context).getLocalE164() +", "
                + PTTSettings.getInstance(context).getLocalName() +", "
                + AppUtils.getAppModel() + "(" + AppUtils.getOSVersion() + ")" +", "
                + AppUtils.getAppVersion(context) + "(" + AppUtils.getAppVersionCode(context) + ")" +", "
                + "ANY" +", "
                + "C:" + PTTSettings.getInstance(context).isCpOrgManageUse() +", "
                + "L:20500101" +", "
                + "[" + SimpleDateFormat.getInstance().format(Long.valueOf(1619574278688L)) + "]");
        titleView.setOnClickListener(this);

        // The detail text holds the full PTTSettings.toString() dump and is shown or hidden by
        // tapping the title.
        detailView.setText("[DEFAULT_AUDIO_BOOST:true,DEFAULT_LTE_PRIORITY_MODE:true]\n" + PTTSettings.getInstance(context).toString());


        // The item position is the stored link type value itself: setSelection uses initialB2B2C
        // directly and saveSettings stores the selected position.
        List<String> linkTypes = new ArrayList<String>();
        linkTypes.add("BTOC");
        linkTypes.add("BTOB");
        linkTypes.add("OKTKPro");
        ArrayAdapter linkTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, linkTypes);
        linkTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        b2b2cSpinner.setAdapter(linkTypeAdapter);
        b2b2cSpinner.setSelection(initialB2B2C);

        // Each TRUE/FALSE spinner below follows the same pattern: item 0 is TRUE, item 1 is FALSE,
        // and the selection comes from the matching index snapshot.
        List<String> authByImeis = new ArrayList<String>();
        authByImeis.add("TRUE");
        authByImeis.add("FALSE");
        ArrayAdapter authByImeiAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, authByImeis);
        authByImeiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        authByImeiSpinner.setAdapter(authByImeiAdapter);
        authByImeiSpinner.setSelection(authByImeiIndex);

        List<String> debugModes = new ArrayList<String>();
        debugModes.add("TRUE");
        debugModes.add("FALSE");
        ArrayAdapter debugModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, debugModes);
        debugModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        debugSpinner.setAdapter(debugModeAdapter);
        debugSpinner.setSelection(debugModeIndex);

        List<String> agc1List = new ArrayList<String>();
        agc1List.add("TRUE");
        agc1List.add("FALSE");
        ArrayAdapter agc1Adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, agc1List);
        agc1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agcIn1Spinner.setAdapter(agc1Adapter);
        agcIn1Spinner.setSelection(agcIn1Index);

        List<String> agc2List = new ArrayList<String>();
        agc2List.add("TRUE");
        agc2List.add("FALSE");
        ArrayAdapter agc2Adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, agc2List);
        agc2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agcIn2Spinner.setAdapter(agc2Adapter);
        agcIn2Spinner.setSelection(agcIn2Index);

        List<String> agcList = new ArrayList<String>();
        agcList.add("TRUE");
        agcList.add("FALSE");
        ArrayAdapter agcAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, agcList);
        agcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agcOutSpinner.setAdapter(agcAdapter);
        agcOutSpinner.setSelection(agcOutIndex);

        List<String> vadList = new ArrayList<String>();
        vadList.add("TRUE");
        vadList.add("FALSE");
        ArrayAdapter vadAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, vadList);
        vadAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vadSpinner.setAdapter(vadAdapter);
        vadSpinner.setSelection(vadIndex);

        List<String> aecList = new ArrayList<String>();
        aecList.add("TRUE");
        aecList.add("FALSE");
        ArrayAdapter aecAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, aecList);
        aecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aecSpinner.setAdapter(aecAdapter);
        aecSpinner.setSelection(aecIndex);

        List<String> hideBottoms = new ArrayList<String>();
        hideBottoms.add("TRUE");
        hideBottoms.add("FALSE");
        ArrayAdapter hideBottomAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, hideBottoms);
        hideBottomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hideBottomSpinner.setAdapter(hideBottomAdapter);
        hideBottomSpinner.setSelection(pttBottomHideIndex);

        // Position is the stored server value. Position 3 is the entry whose address fields are
        // editable in showServerInfo, and position 4 is the one tied to auth format "2.0" by the
        // two listeners.
        List<String> serverLists = new ArrayList<String>();
        serverLists.add("TB00");
        serverLists.add("TB01");
        serverLists.add("MYS");
        serverLists.add("직접입력");
        serverLists.add("TB04");
        serverLists.add("M건설");
        ArrayAdapter serverListAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, serverLists);
        serverListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverListSpinner.setAdapter(serverListAdapter);

        serverListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Reads the position from the spinner rather than arg2; both describe the new
                // selection, and showServerInfo then swaps the label or input views to match.
                int whichServer = serverListSpinner.getSelectedItemPosition();
                showServerInfo(whichServer);
                // When this moves the format away from "2.0", the auth format listener leaves the
                // chosen server as it is.
                if (whichServer == 4)
                {
                    authFormatSpinner.setSelection(1);
                }
                else
                {
                    authFormatSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        // The selection listener is not called synchronously, so showServerInfo is called directly
        // to fill the fields at once. A stored auth format of "2.0" later moves the server to 4.
        // The stored server choice is also the baseline for the change check in saveSettings.
        serverListSpinner.setSelection(initialWhichServer);
        showServerInfo(initialWhichServer);
        // saveSettings compares the direct-input fields whichever server is chosen, so they start
        // with the stored values even when showServerInfo left them unfilled.
        protocolInput.setText(directProtocolValue);
        hostInput.setText(directHostValue);
        portInput.setText("" + directPortValue);

        List<String> roamingModes = new ArrayList<String>();
        roamingModes.add("TRUE");
        roamingModes.add("FALSE");
        ArrayAdapter roamingModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, roamingModes);
        roamingModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roamingSpinner.setAdapter(roamingModeAdapter);
        roamingSpinner.setSelection(roamingIndex);

        List<String> debugLocations = new ArrayList<String>();
        debugLocations.add("TRUE");
        debugLocations.add("FALSE");
        ArrayAdapter debugLocationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, debugLocations);
        debugLocationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        debugLocationSpinner.setAdapter(debugLocationAdapter);
        debugLocationSpinner.setSelection(debugLocationIndex);

        // Labels are the plain decimal values, so saveSettings can parse the selected item
        // straight back to an int.
        List<String> toggleDurations = new ArrayList<String>();
        for (int toggleDuration : ToggleDuration) {
            toggleDurations.add("" + toggleDuration);
        }
        ArrayAdapter toggleDurationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, toggleDurations);
        toggleDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toggleDurationSpinner.setAdapter(toggleDurationAdapter);

        // Example: a stored duration of 60000 gives position 1; a stored 45000 is not in the
        // table, so position 0 (30000) is shown and a later save writes 30000 because it differs.
        int pos = indexOfToggleDuration(toggleDurationValue);

        toggleDurationSpinner.setSelection(pos);

        List<String> rtcWakeUps = new ArrayList<String>();
        rtcWakeUps.add("TRUE");
        rtcWakeUps.add("FALSE");
        ArrayAdapter rtcWakeUpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, rtcWakeUps);
        rtcWakeUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rtcWakeUpSpinner.setAdapter(rtcWakeUpAdapter);
        rtcWakeUpSpinner.setSelection(rtcWakeUpIndex);

        List<String> stillAlivePeriods = new ArrayList<String>();
        for (int stillAlivePeriod : StillAlivePeriod) {
            // Only 0 gets the text label; since it cannot be parsed, saveSettings falls back to 0
            // for this entry.
            if (stillAlivePeriod <= 0) {
                stillAlivePeriods.add("사용안함");
            } else {
                stillAlivePeriods.add("" + stillAlivePeriod);
            }
        }
        ArrayAdapter stillAlivePeriodAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stillAlivePeriods);
        stillAlivePeriodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stillAlivePeriodSpinner.setAdapter(stillAlivePeriodAdapter);

        // Example: a stored period of 20 is found at position 16; a stored 16 is not in the table,
        // so position 0 is shown and saving writes 0.
        pos = indexOfStillAlivePeriod(stillAlivePeriodValue);

        stillAlivePeriodSpinner.setSelection(pos);

        List<String> micDelays = new ArrayList<String>();
        for (int micDelay : MicDelay) {
            micDelays.add("" + micDelay);
        }
        ArrayAdapter micDelayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, micDelays);
        micDelayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        micDelaySpinner.setAdapter(micDelayAdapter);

        // A stored delay of 275 is not a multiple of 50 in the table, so position 0 is shown and
        // saving would store 0.
        pos = indexOfMicDelay(micDelayValue);

        micDelaySpinner.setSelection(pos);

        List<String> videoCodec = new ArrayList<String>();
        for (String vc : VideoCodec) {
            videoCodec.add("" + vc);
        }
        ArrayAdapter videoCodecAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, videoCodec);
        videoCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoCodecSpinner.setAdapter(videoCodecAdapter);
        // Returns 0 when the stored codec string matches no entry, including when it is null, so
        // "h264-bp30" is then preselected.
        pos = indexOfVideoCodec(videoCodecValue);

        videoCodecSpinner.setSelection(pos);

        videoCodecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                int whichCodec = videoCodecSpinner.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        List<String> cameraResolutions = new ArrayList<String>();
        for (String cr : CameraResolution) {
            cameraResolutions.add(cr);
        }
        ArrayAdapter cameraResolutionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cameraResolutions);
        cameraResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cameraResolutionSpinner.setAdapter(cameraResolutionAdapter);
        // Same fallback as the codec: an unknown stored resolution preselects "VGA".
        pos = indexOfCameraResolution(cameraResolutionValue);
        cameraResolutionSpinner.setSelection(pos);

        List<String> sourceResolutions = new ArrayList<String>();
        for (String sr : SourceResolution) {
            sourceResolutions.add(sr);
        }
        ArrayAdapter sourceResolutionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sourceResolutions);
        sourceResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceResolutionSpinner.setAdapter(sourceResolutionAdapter);
        // An unknown stored source resolution preselects "VVGA"; the chosen string is written back
        // unchanged on every save.
        pos = indexOfSourceResolution(sourceResolutionValue);
        sourceResolutionSpinner.setSelection(pos);

        List<String> videoBitrates = new ArrayList<String>();
        for (int vc : VideoBitrate) {
            videoBitrates.add("" + vc);
        }
        ArrayAdapter videoBitrateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, videoBitrates);
        videoBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoBitrateSpinner.setAdapter(videoBitrateAdapter);
        // Example: a stored 1536000 gives position 2; an unlisted bitrate falls back to 512000.
        pos = indexOfVideoBitrate(videoBitrateValue);

        videoBitrateSpinner.setSelection(pos);


        List<String> videoFpss = new ArrayList<String>();
        for (int vf : VideoFps) {
            videoFpss.add("" + vf);
        }
        ArrayAdapter videoFpsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, videoFpss);
        videoFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoFpsSpinner.setAdapter(videoFpsAdapter);
        // Example: a stored 30 gives position 3; an unlisted rate falls back to 15.
        pos = indexOfVideoFps(videoFpsValue);

        videoFpsSpinner.setSelection(pos);

        // Position 0 is "3.0" and position 1 is "2.0"; onCreate maps a stored true to 0, and
        // saveSettings stores position == 0, so true means "3.0".
        List<String> authFormat = new ArrayList<String>();
        authFormat.add("3.0");
        authFormat.add("2.0");

        ArrayAdapter authFormatAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, authFormat);
        authFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        authFormatSpinner.setAdapter(authFormatAdapter);

        // The mirror of the server listener: format "2.0" selects server 4, and "3.0" moves
        // server 4 to server 3.
        authFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the position from the spinner rather than the position argument; both give
                // the same value.
                int authFormat = authFormatSpinner.getSelectedItemPosition();
                if (authFormat == 1)
                {
                    serverListSpinner.setSelection(4);
                }
                else if (serverListSpinner.getSelectedItemPosition() == 4)
                {
                    serverListSpinner.setSelection(3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set last, after both listeners exist, so a stored auth format of "2.0" moves the
        // server spinner to 4.
        authFormatSpinner.setSelection(authFormatIndex);

        // The stored number is also the baseline that saveSettings compares with equals to decide
        // whether to write it and reconnect.
        phoneNumberInput.setText(phoneNumberValue);
        phoneNumberInput.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                if (detailView.getVisibility() == View.GONE)
                {
                    detailView.setVisibility(View.VISIBLE);
                }
                else
                {
                    detailView.setVisibility(View.GONE);
                }
                break;

            // Leaves without saving; the stored values stay as they were read in onCreate.
            case R.id.bt_cancel:
                finish();
                break;

            case R.id.bt_confirm:
                // saveSettings decides itself whether to finish or to reset and stop the app.
                saveSettings();
                break;

            case R.id.bt_init:
                // Calls resetApp with true, unlike saveSettings, which passes false, then stops
                // the app and closes this screen.
                PTTUtil.resetApp(this, true);
                PTTUtil.stopApp(this, true);
                finish();
                break;

            // The player, vibrator and location buttons only open other test screens; nothing here
            // is saved first.
            case R.id.bt_goto_player:
                startActivity(new Intent(context, PlayListActivity.class));
                break;

            case R.id.bt_goto_vibrator:
                startActivity(new Intent(context, VibratorPatternActivity.class));
                break;

            case R.id.bt_goto_location:
                startActivity(new Intent(context, TestMapActivity.class));
                break;
        }
    }

    /**
     * Fills the server address views for one server position. Position 3 loads the stored values
     * into the editable inputs and hides the labels; every other position fills the read-only
     * labels and hides the inputs.
     */
    private void showServerInfo(int server)
    {
        try
        {
            // For position 3, onCreate overwrites these inputs right afterwards with the
            // direct-input snapshot, but a later spinner change refills them from
            // getServerProtocol(3) and the other getters.
            if (server == 3)
            {
                protocolInput.setText(PTTEngineer.getInstance(context).getServerProtocol(server));
                hostInput.setText(PTTEngineer.getInstance(context).getServerHost(server));
                portInput.setText("" + PTTEngineer.getInstance(context).getServerPort(server));

                protocolInput.setVisibility(View.VISIBLE);
                hostInput.setVisibility(View.VISIBLE);
                portInput.setVisibility(View.VISIBLE);

                serverProtocolView.setVisibility(View.GONE);
                serverHostView.setVisibility(View.GONE);
                serverPortView.setVisibility(View.GONE);
            }
            else
            {
                serverProtocolView.setText(PTTEngineer.getInstance(context).getServerProtocol(server));
                serverHostView.setText(PTTEngineer.getInstance(context).getServerHost(server));
                serverPortView.setText("" + PTTEngineer.getInstance(context).getServerPort(server));

                protocolInput.setVisibility(View.GONE);
                hostInput.setVisibility(View.GONE);
                portInput.setVisibility(View.GONE);

                serverProtocolView.setVisibility(View.VISIBLE);
                serverHostView.setVisibility(View.VISIBLE);
                serverPortView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Compares each control with its snapshot from onCreate and writes only the differences,
     * except the five video settings, which are always written. Only link type, server, phone
     * number and the direct protocol, host or port set the reconnect flag that selects the ending.
     */
    private void saveSettings() {
        boolean reconnect = false;

        // Looked up once with this activity's tag; it may be null, in which case the VAD and AEC
        // changes are only stored.
        Call call = CallManager.getInstance(context).getCall(TAG);

        // Link type and server are stored by spinner position, the same numbers used by
        // setSelection in onCreate.
        if (initialB2B2C != b2b2cSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setB2B2C(b2b2cSpinner.getSelectedItemPosition());
            reconnect = true;
        }

        if (initialWhichServer != serverListSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setWhichServer(serverListSpinner.getSelectedItemPosition());
            reconnect = true;
        }

        // A changed number is stored and also marked as modified, and it forces a reconnect.
        if (!phoneNumberValue.equals(phoneNumberInput.getText().toString())) {
            PTTEngineer.getInstance(context).setPhoneNumber(phoneNumberInput.getText().toString());
            PTTEngineer.getInstance(context).setPhoneNumberModified(true);
            reconnect = true;
        }

        // When the stored protocol snapshot is null this check is skipped entirely, so the field
        // is never saved; the host check below behaves the same way.
        if (directProtocolValue != null && !directProtocolValue.equals(protocolInput.getText().toString())) {
            PTTEngineer.getInstance(context).setDirectInputServerProtocol(protocolInput.getText().toString());
            reconnect = true;
        }

        if (directHostValue != null && !directHostValue.equals(hostInput.getText().toString())) {
            PTTEngineer.getInstance(context).setDirectInputServerHost(hostInput.getText().toString());
            reconnect = true;
        }

        // Example: port text "5060" against a stored 5060 writes nothing; text "abc" throws
        // NumberFormatException, which is caught, so the port is not saved and does not set
        // reconnect.
        try
        {
            if (directPortValue != Integer.parseInt(portInput.getText().toString())) {
                PTTEngineer.getInstance(context).setDirectInputServerPort(Integer.parseInt(portInput.getText().toString()));
                reconnect = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Each TRUE/FALSE spinner is saved as position == 0, the inverse of the getX() ? 0 : 1
        // mapping in onCreate; none of these set the reconnect flag.
        if (debugModeIndex != debugSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setDebugMode(debugSpinner.getSelectedItemPosition() == 0);
        }

        if (authByImeiIndex != authByImeiSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setAuthByImei(authByImeiSpinner.getSelectedItemPosition() == 0);
        }

        if (pttBottomHideIndex != hideBottomSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setPTTBottomHide(hideBottomSpinner.getSelectedItemPosition() == 0);
        }

        if (roamingIndex != roamingSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setRoamingTestMode(roamingSpinner.getSelectedItemPosition() == 0);
        }

        if (debugLocationIndex != debugLocationSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setDebugLocation(debugLocationSpinner.getSelectedItemPosition() == 0);
        }

        if (rtcWakeUpIndex != rtcWakeUpSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setRTCWakeUpMode(rtcWakeUpSpinner.getSelectedItemPosition() == 0);
        }

        // All toggle labels are digits, so the parse succeeds for every selectable item.
        int toggleDuration = Integer.parseInt((String) toggleDurationSpinner.getSelectedItem());
        if (toggleDurationValue != toggleDuration) {
            PTTEngineer.getInstance(context).setToggleDuration(toggleDuration);
        }

        // Starts at 0 so that the non-numeric label of the first entry, whose parse throws and is
        // caught, saves as 0, the value that entry stands for.
        int stillAlivePeriod = 0;

        try {
            stillAlivePeriod = Integer.parseInt((String)stillAlivePeriodSpinner.getSelectedItem());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stillAlivePeriodValue != stillAlivePeriod) {
            PTTEngineer.getInstance(context).setStillAlivePeriod(stillAlivePeriod);
        }

        // Every mic delay label is a decimal string, so this parse succeeds for any selection.
        int micDelay = Integer.parseInt((String) micDelaySpinner.getSelectedItem());
        if (micDelayValue != micDelay) {
            PTTEngineer.getInstance(context).setMicDelay(micDelay);
        }

        if (agcIn1Index != agcIn1Spinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setAgcIn1(agcIn1Spinner.getSelectedItemPosition() == 0);
        }

        if (agcIn2Index != agcIn2Spinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setAgcIn2(agcIn2Spinner.getSelectedItemPosition() == 0);
        }

        if (agcOutIndex != agcOutSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setAgcOut(agcOutSpinner.getSelectedItemPosition() == 0);
        }

        // Besides storing the flag, a running call gets the new VAD state through its VoIP
        // wrapper, using the value read back from the store.
        if (vadIndex != vadSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setVadOn(vadSpinner.getSelectedItemPosition() == 0);

            if (call != null) {
                call.getVoipWrapper().setVadOn(PTTEngineer.getInstance(context).getVadOn() ? true : false, TAG);
            }
        }

        // AEC follows the same path as VAD: store first, then apply the stored value to the
        // running call if there is one.
        if (aecIndex != aecSpinner.getSelectedItemPosition()) {
            PTTEngineer.getInstance(context).setAecOn(aecSpinner.getSelectedItemPosition() == 0);

            if (call != null) {
                call.getVoipWrapper().setAecOn(PTTEngineer.getInstance(context).getAecOn() ? true : false, TAG);
            }
        }

        if (authFormatIndex != authFormatSpinner.getSelectedItemPosition()) {
            // Stores true when "3.0" is selected and false for "2.0".
            PTTEngineer.getInstance(context).setAuthFormat(authFormatSpinner.getSelectedItemPosition() == 0);
        }

        Log.d(TAG, "test : " + PTTEngineer.getInstance(context).getAuthFormat());

        // These five are written unconditionally with the selected item; bitrate and fps are
        // parsed from their decimal labels.
        PTTEngineer.getInstance(context).setCameraResolution((String) cameraResolutionSpinner.getSelectedItem());
        PTTEngineer.getInstance(context).setSourceResolution((String) sourceResolutionSpinner.getSelectedItem());
        PTTEngineer.getInstance(context).setVideoCodec((String) videoCodecSpinner.getSelectedItem());
        PTTEngineer.getInstance(context).setVideoBitrate(Integer.parseInt((String) videoBitrateSpinner.getSelectedItem()));
        PTTEngineer.getInstance(context).setVideoFps(Integer.parseInt((String) videoFpsSpinner.getSelectedItem()));

        // A change that needs a reconnect resets the app with false and stops it; this branch does
        // not call finish itself. All other saves simply close the screen.
        if (reconnect)
        {
            PTTUtil.resetApp(this, false);

            PTTUtil.stopApp(this, true);
        }
        else
        {
            finish();
        }
    }

    /**
     * Each indexOf helper scans its table linearly and returns the first matching position, or 0
     * when the value is absent, so an unknown stored value shows the first table entry.
     */
    private int indexOfToggleDuration(int value)
    {
        for(int i=0; i<ToggleDuration.length; i++)
        {
            if (ToggleDuration[i] == value) {return i;}
        }

        return 0;
    }

    /**
     * Example: value 0 returns 0, the labelled first entry; value 25 returns 17, because 16, 20
     * and 25 follow the run 1 to 15.
     */
    private int indexOfStillAlivePeriod(int value)
    {
        for(int i=0; i<StillAlivePeriod.length; i++)
        {
            if (StillAlivePeriod[i] == value) {return i;}
        }

        return 0;
    }

    /**
     * Example: 150 returns 3; any value off the 50-step grid or above 800 returns 0.
     */
    private int indexOfMicDelay(int value)
    {
        for(int i=0; i<MicDelay.length; i++)
        {
            if (MicDelay[i] == value) {return i;}
        }

        return 0;
    }

    /**
     * The comparison calls equals on the table entry, so a null value matches nothing and returns
     * 0 instead of throwing.
     */
    private int indexOfVideoCodec(String value)
    {
        for(int i=0; i<VideoCodec.length; i++)
        {
            if (VideoCodec[i].equals(value)) {return i;}
        }

        return 0;
    }

    /**
     * Example: "HD720" returns 1; a lowercase "hd720" does not match, since equals is
     * case-sensitive, and returns 0.
     */
    private int indexOfCameraResolution(String value)
    {
        for(int i=0; i<CameraResolution.length; i++)
        {
            if (CameraResolution[i].equals(value)) {return i;}
        }

        return 0;
    }

    /**
     * Same case-sensitive match as the camera helper; "VHD1080" returns 2.
     */
    private int indexOfSourceResolution(String value)
    {
        for(int i=0; i<SourceResolution.length; i++)
        {
            if (SourceResolution[i].equals(value)) {return i;}
        }

        return 0;
    }

    /**
     * Example: 4096000 returns 7; 1000000 is not listed and returns 0.
     */
    private int indexOfVideoBitrate(int value)
    {
        for(int i=0; i<VideoBitrate.length; i++)
        {
            if (VideoBitrate[i] == value) {return i;}
        }

        return 0;
    }

    /**
     * Example: 60 returns 5; 24 is not listed and returns 0, which shows 15.
     */
    private int indexOfVideoFps(int value)
    {
        for(int i=0; i<VideoFps.length; i++)
        {
            if (VideoFps[i] == value) {return i;}
        }

        return 0;
    }
}
