/*
 * Shows a GDPR consent flow, stores the user's choices through GDPRStateSingleton and reports each
 * outcome to a NewGDPRDelegate as a numeric state code. At launch, showGDPRInLauncher asks the
 * consent SDK (via startRequest) whether the user is in the EEA. It then reads remote switches
 * from the "GDPR_Control" online parameter into a cached GDPRBean and opens page 1 or page 4; page
 * 1 leads to page 2, and page 2 to page 3. In-app calls go through showGDPRInApp straight to page
 * 3 and report to a separate game delegate. Page shows and choices are sent as "new_gdpr_dialog"
 * events tagged with the flow's origin, and every dialog casts its Context to Activity and is
 * built on that Activity's UI thread.
 */
package com.google.ads.consent.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.GDPRStateSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.core.app.DeviceHelper;
import base.core.app.StartupGuard;
import base.core.app.event.EventReporter;
import base.text.builder.log.LogUtil;

import sdk.core.GDPRData;
import sdk.core.common.network.NetworkUtils;
import sdk.core.common.privacy.PrivacyPolicyHelper;
import sdk.core.common.util.StringUtils;
import sdk.core.common.web.WebViewHelper;
import sdk.core.config.region.RegionConfig;
import sdk.core.ui.dialog.BaseDialog;
import sdk.core.ui.dialog.DialogTheme;
import sdk.core.ui.dialog.GDPRPage1Dialog;
import sdk.core.ui.dialog.GDPRPage2Dialog;
import sdk.core.ui.dialog.GDPRPage3Dialog;
import sdk.core.ui.dialog.GDPRPage4Dialog;

/**
 * Keeps per-instance flow state (delegates, request type, showing flag, cached config) that the
 * entry points set and the dialog callbacks read later, so a new call overwrites what an earlier
 * call stored.
 */
public class GDPRProviderImpl implements GDPRProvider {

    public static final String EVENT_ID = "GDPRProviderImpl";
    public static final String EVENT_KEY_DLG = "gdpr_dlg";
    public static final String EVENT_KEY_EEA = "gdpr_eea";
    public static final String EVENT_KEY_RESULT = "gdpr_result";
    public static final String EVENT_VALUE_RESULT_AGREE = "agree";
    public static final String EVENT_VALUE_RESULT_DISAGREE = "disagree";
    public static final String EVENT_VALUE_DLG_NAME_LAUNCHER = "launcher";
    /**
     * Event name under which logToStatistic reports every dialog show and choice it is given.
     */
    public static final String EVENT_GDPR_DIALOG_EVENT = "new_gdpr_dialog";
    /**
     * Set by init; if init was never called, getContext fills it lazily from the application
     * context.
     */
    private WeakReference<Context> weakRefContext;

    /**
     * Request type passed to the launch delegate; 0 is also the starting value of requestType.
     */
    private static final int REQUEST_TYPE_APP_LAUNCH = 0; // App Launch
    //从App内部调用
    private static final String REQUEST_TYPE_GAME = "FROM_APP_INNER";// Game
    //从桌面调用
    private static final String REQUEST_TYPE_LAUNCHER = "FROM_LAUNCHER";//Splash;

    /**
     * Delegate for the launch flow; the page 1, 2 and 4 callbacks, and page 3 when not opened
     * in-game, report to it.
     */
    private NewGDPRDelegate launchDelegate;
    /**
     * Delegate for the in-app flow; only page 3 opened with fromGame true reports to it.
     */
    private NewGDPRDelegate gameDelegate;

    /**
     * Holds the caller's ecpmLevel during the in-app flow, so gameDelegate callbacks echo it back
     * as their request type.
     */
    private int requestType = REQUEST_TYPE_APP_LAUNCH;
    /**
     * Sent as "requestType" in every statistics event: FROM_LAUNCHER or FROM_APP_INNER, and null
     * until either flow has started.
     */
    private String requestType_For_Upload;

    /**
     * Set true only when page 1 opens; cleared when a page saves a consent choice.
     */
    private boolean isShowingGDPRDG = false;

    /**
     * Cached parse of the "GDPR_Control" online parameter. Null means the parameter is absent or
     * malformed, in which case the defaults apply: page 1, no switch-off, no setUp redirect and
     * the default color.
     */
    private GDPRBean gdprBean;

    /* ------------------
    Public Interface
    ------------------- */

    @Override
    public void init(Context context) {
        weakRefContext = new WeakReference<Context>(context);
    }

    @Override
    public int getGDPRStateCode(Context context) {
        return GDPRStateSingleton.getInstance().getGDPRStateCode(context);
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        // Outside the EEA-or-unknown case, collection is allowed whatever consent is stored.
        if (locationInEeaOrUnknown()) {
            /**
             * 状态码 0、2、3 不可以收集数据.
             */
            int gdprStateCode = getGDPRStateCode(context);
            // State codes 0, 2 and 3 refuse collection. For example, a stored code of 12 passes
            // and returns true, while 3 returns false.
            if ((gdprStateCode == 0) ||
                    (gdprStateCode == 2) ||
                    (gdprStateCode == 3)) {
                return false;
            }

            return true;
        }

        /**
         * 非EEA地区，可以收集数据；
         */
        return true;
    }

    @Override
    public boolean canUsePrivacyDataInEEA(Context activity) {
        if (locationInEeaOrUnknown()) {
            // Inside the EEA, the answer comes entirely from GDPRHelper.needInitSDK for the given
            // context.
            return GDPRHelper.getInstance().needInitSDK(activity);
        }

        /**
         * 非EEA地区，可以使用隐私数据；
         */
        return true;
    }

    @Override
    public boolean locationInEeaOrUnknown() {
        // Uses the context from getContext, unlike the overload further down that takes an
        // explicit context.
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getContext());
    }

    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
    }

    @Override
    public void showGDPRInLauncher(Context activity, NewGDPRDelegate delegate) {

        // If context is null, response no.
        if (activity == null) {
            if (delegate != null) {
                // Without a context no dialog can be shown, so the delegate gets result 0 at once.
                delegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 0, "Context 为空");
            }
            return;
        }

        // Stored before the asynchronous request so the dialog callbacks, which run later, can
        // report to the same delegate.
        launchDelegate = delegate;
        requestType_For_Upload = REQUEST_TYPE_LAUNCHER;

        // Check whether to init GDPR.
        if (GDPRHelper.getInstance().needRequestGDPRInfo(activity)) {

            //check network
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                // The EEA check needs the network; without it the flow ends with result 0 and no
                // dialog.
                if (delegate != null) {
                    delegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 0, "网络连接失败");
                }
                return;
            }

            // startRequest answers asynchronously; this callback either opens a dialog, which
            // reports later through launchDelegate, or forwards a result now.
            startRequest(activity, new GDPRDelegate() {
                @Override
                public void onComplete(int type, String content) {
                    // Type 2 from startRequest means the consent SDK placed the user in the EEA.
                    // Type 1 means outside the EEA, and type 0 means the request failed or the
                    // activity was gone.
                    if (type == 2) {
                        // Records the EEA result before any dialog decision, so it is kept even if
                        // no dialog is shown.
                        RegionConfig.getInstance().setInEea(true);

                        // If no dialog may be shown, control falls through to the code below with
                        // type forced to 0.
                        if (GDPRStateSingleton.getInstance().checkCanShowDialog(activity)) {

                            // Must run before gdprBean is read below, because it fills the cache
                            // on first use.
                            parseOnlineParam();

                            /**
                             * 控制开关
                             */
                            if (gdprBean != null && gdprBean.switcher.equals("0")) {
                                // A switcher value of "0" disables the dialog, and the caller gets
                                // result 0 instead.
                                if (delegate != null) {
                                    delegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                }
                                return;
                            }

                            /**
                             * page 为2，则是第二版本
                             */
                            if (gdprBean != null && gdprBean.page.equals(PAGE_TYPE_2)) {
                                // A page value of "2" replaces the page 1-2-3 chain with the
                                // single page 4 dialog.
                                showGDPRPage4(activity);

                            } else {
                                /**
                                 * 默认第一版本
                                 */
                                showGDPRPage1(activity);
                            }
                            // The delegate is not answered here; the dialog callback reports the
                            // final state code later.
                            return;
                        }

                        // In the EEA but not allowed to show a dialog, the result is reported as 0
                        // rather than 2.
                        type = 0;
                    }

                    // Example: a user outside the EEA gets type 1 from startRequest, so the
                    // delegate receives (0, 1, content) with the content passed through unchanged.
                    if (delegate != null) {
                        delegate.onComplete(REQUEST_TYPE_APP_LAUNCH, type, content);
                    }
                }
            });

            //需要初始化GDPR 但是在上面的回调中向前方传递结果
            return;
        }

        // Consent info is not needed again, so result 1 tells the caller no dialog is required
        // now.
        if (delegate != null) {
            //doesn't need show dialog
            GDPRStateSingleton.getInstance().checkCanShowDialog(activity);
            delegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 1, "不需要初始化GDPR，直接返回.");
        }
    }

    @Override
    public void showGDPRInApp(Context context, int ecpmLevel, String content, NewGDPRDelegate delegate) {

        // Must run before gdprBean is read, for the same reason as in the launch flow.
        parseOnlineParam();

        // A setUp value of "1" opens the privacy policy instead of any dialog, even outside the
        // EEA, and the delegate is never called.
        if (gdprBean != null && gdprBean.setUp.equals(PAGE_TYPE_1)) {
            showPrivacyLicense(context);
            return;
        }

        // Outside the EEA, with the location known, this returns without calling the delegate.
        if (!locationInEeaOrUnknown()) {
            return;
        }

        requestType_For_Upload = REQUEST_TYPE_GAME;
        // ecpmLevel is kept so every gameDelegate result carries it back as the request type.
        requestType = ecpmLevel;
        gameDelegate = delegate;
        // fromGame true makes page 3 preset its toggles from the current consent and report to
        // gameDelegate.
        showGDPRPage3(context, content, true);
    }

    @Override
    public boolean isSatisfiedGDPREngagement() {
        /**
         *
         * GDPR 达成条件；
         *
         */

        if (!canCollectDataInEEA(getContext())) {
            return true;
        }

        if (!canUsePrivacyDataInEEA(getContext())) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isShowingGDPRDialog() {
        return isShowingGDPRDG;
    }

    @Override
    public boolean isAlreadyAgreedGDPR() {
        // 12 is the code the dialog callbacks report when both data collection and personal ads
        // are allowed.
        return GDPRStateSingleton.getInstance().getGDPRStateCode(getContext()) == 12;
    }

    /* ------------------
    Private Methods
    ------------------- */

    private Context getContext() {
        // Once set, by init or by the fallback below, the reference is returned as is and not
        // refetched, so a cleared reference yields null.
        if (weakRefContext != null) {
            return weakRefContext.get();
        }

        // Fallback when init was never called: the application context from StartupGuard.
        Context tempCon = StartupGuard.getInstance().getAppContext();
        weakRefContext = new WeakReference<Context>(tempCon);
        return weakRefContext.get();
    }

    /**
     * Same check as locationInEeaOrUnknown(), but with a caller-supplied context.
     */
    public boolean locationInEeaOrUnknown(Context context) {
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
    }


    /**
     * Page ids, used as the "page" value in events and compared with the GDPRBean page and setUp
     * fields.
     */
    private static final String PAGE_TYPE_1 = "1";
    private static final String PAGE_TYPE_2 = "2";
    private static final String PAGE_TYPE_3 = "3";
    private static final String PAGE_TYPE_4 = "4";

    /**
     * Values for the event "type" key: a page shown, a choice confirmed, or navigation back or
     * forward.
     */
    private static final String TYPE_SHOW = "show";
    private static final String TYPE_CONFIRMATION = "confirmation";
    private static final String TYPE_GO_BACK = "goBack";
    private static final String TYPE_GO_FORWARD = "goForward";

    /**
     * Values for the event "agreeResult" key, one for each combination of the two consent toggles.
     */
    private static final String TYPE_ALLOW_BOTH = "TYPE_ALLOW_BOTH";
    private static final String TYPE_ALLOW_DATA_COLLECTION = "TYPE_ALLOW_DATA_COLLECTION";
    private static final String TYPE_ALLOW_PA_ONLY = "TYPE_ALLOW_PA_ONLY";
    private static final String TYPE_NOT_ALLOW_ALL = "NOT_ALLOW_BOTH";

    public void logToStatistic(String page_type, String type, String result) {

        // Every event carries the page and the flow origin; type and agreeResult are added only
        // when non-null.
        final HashMap<String, Object> popMap = LogUtil.mapOf("page", page_type);
        popMap.put("requestType", requestType_For_Upload);

        if (type != null)
            popMap.put("type", type);
        if (result != null)
            popMap.put("agreeResult", result);

        // Reported under one event name, so pages and actions are told apart only by the map
        // entries.
        EventReporter.report(EVENT_GDPR_DIALOG_EVENT, popMap, 1);
    }

    private String getThemeColor() {
        // The default color applies when there is no config, and also when the configured one is
        // not #RRGGBB or #RGB.
        String color = "#4159EB";
        if (gdprBean != null) {
            color = gdprBean.color;
            // Example: "#FFF" and "#FF0000" are kept, while "FFF" or "#12345" fall back to the
            // default.
            if (TextUtils.isEmpty(color) ||
                    !color.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$")) {
                color = "#4159EB";
            }
        }
        return color;
    }

    private void parseOnlineParam() {
        //parse switch
        if (gdprBean != null) {
            // Parses only once per instance, so later changes to the online parameter are not seen
            // by this instance.
            return;
        }
        // The expected format is "switcher_page_setUp_color". For example, "1_2_0_#FF0000" gives
        // switcher "1", page "2" (page 4 dialog), setUp "0" and color "#FF0000".
        String temStr = StringUtils.getString(DeviceHelper.getOnlineConfigParams("GDPR_Control"), null);
        if (!TextUtils.isEmpty(temStr)) {
            String[] paramValues = temStr.split("_");
            // Any other number of parts leaves gdprBean null, so parsing is tried again on the
            // next call.
            if (paramValues.length == 4) {
                gdprBean = new GDPRBean(paramValues[0],
                        paramValues[1], paramValues[2], paramValues[3]);

                // The theme color is shared through a static field, so all dialogs opened
                // afterwards use it.
                DialogTheme.themeColor = getThemeColor();
            }
        }
    }

    private void showGDPRPage1(Context ctx) {
        // Set before posting to the UI thread, so isShowingGDPRDialog reports true even before the
        // dialog appears.
        isShowingGDPRDG = true;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDPRPage1Dialog gDialog = new GDPRPage1Dialog(ctx, true, true, new BaseDialog.OnItemClickListener() {
                    @Override
                    public boolean itemClick(int type, int clickViewId) {

                        // clickViewId 1 means accept all. Any other id moves on to page 2 without
                        // saving anything.
                        if (clickViewId == 1) {
                            GDPRStateSingleton.getInstance().saveCollectionState(getContext(), true);
                            GDPRStateSingleton.getInstance().savePrivacyState(getContext(), true);
                            isShowingGDPRDG = false;

                            // Only the launch flow marks this flag; it follows a saved choice.
                            GDPRHelper.getInstance().saveLauncherActShowFlag(ctx);

                            if (launchDelegate != null)
                                launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 12, null);

                            logToStatistic(PAGE_TYPE_1, TYPE_CONFIRMATION, TYPE_ALLOW_BOTH);
                        } else {
                            logToStatistic(PAGE_TYPE_1, TYPE_GO_FORWARD, null);
                            showGDPRPage2(ctx);
                        }
                        return true;
                    }

                    @Override
                    public void viewDismiss() {
                    }
                }, new GDPRPage1Dialog.OnStateChangeListener() {
                    @Override
                    public void stateChange(int type, boolean state) {
                    }
                });
                gDialog.show();

                logToStatistic(PAGE_TYPE_1, TYPE_SHOW, null);
            }
        });
    }

    private void showGDPRPage2(Context ctx) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GDPRPage2Dialog gDialog = new GDPRPage2Dialog(ctx, new BaseDialog.OnItemClickListener() {
                    @Override
                    public boolean itemClick(int type, int clickViewId) {
                        // Same accept-all handling as page 1; any other id moves on to page 3 in
                        // launch mode.
                        if (clickViewId == 1) {
                            GDPRStateSingleton.getInstance().saveCollectionState(getContext(), true);
                            GDPRStateSingleton.getInstance().savePrivacyState(getContext(), true);
                            isShowingGDPRDG = false;

                            GDPRHelper.getInstance().saveLauncherActShowFlag(ctx);

                            if (launchDelegate != null)
                                launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 12, null);

                            logToStatistic(PAGE_TYPE_2, TYPE_CONFIRMATION, TYPE_ALLOW_BOTH);
                        } else {
                            logToStatistic(PAGE_TYPE_2, TYPE_GO_FORWARD, null);
                            // fromGame false makes page 3 preset both toggles on and report to
                            // launchDelegate.
                            showGDPRPage3(ctx, null, false);
                        }
                        return true;
                    }

                    @Override
                    public void viewDismiss() {
                    }
                });
                gDialog.show();

                logToStatistic(PAGE_TYPE_2, TYPE_SHOW, null);
            }
        });
    }

    private void showGDPRPage3(Context ctx, String content, boolean fromGame) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The company list comes from the GDPR.json asset's "companies" array. A read or
                // parse failure is only printed, leaving the list empty so the dialog still opens.
                ArrayList<GDPRData.Company> companyList = new ArrayList<GDPRData.Company>();

                JSONArray gdpr = null;
                try {
                    String gdpString = getGDPRJson();
                    JSONObject gdpToal = new JSONObject(gdpString);
                    gdpr = gdpToal.getJSONArray("companies");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int length = 0;
                if (gdpr != null) {
                    length = gdpr.length();
                }
                JSONObject temObj = null;
                GDPRData.Company temBean;
                String temName;
                String temUrl;
                for (int i = 0; i < length; i++) {
                    try {
                        // An entry missing either field throws JSONException and is skipped, while
                        // the other entries are kept.
                        temObj = (JSONObject) gdpr.get(i);
                        temName = (String) temObj.get("company_name");
                        temUrl = (String) temObj.get("policy_url");

                        temBean = new GDPRData.Company();
                        temBean.name = temName;
                        temBean.url = temUrl;

                        companyList.add(temBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // In the launch flow both toggles start on; in-app they reflect the user's current
                // stored consent.
                boolean defaultAllowCollectData = true;
                boolean defaultAllowAds = true;
                //如果是第一次 弹出，那么以我们推荐状态为准 否则 按照用户之前的选择弹出窗口
                if (fromGame) {
                    defaultAllowAds = canUsePrivacyDataInEEA(ctx);               // Allow ads.
                    defaultAllowCollectData = canCollectDataInEEA(ctx);
                }

                GDPRPage3Dialog gDialog = new GDPRPage3Dialog(ctx, defaultAllowAds, defaultAllowCollectData, content,
                        companyList, new BaseDialog.OnItemClickListener() {
                    @Override
                    public boolean itemClick(int type, int clickViewId) {
                        // 1000 opens the privacy policy and returns false, where every other click
                        // path returns true.
                        if (clickViewId == 1000) {
                            /**
                             * Jump
                             */
                            showPrivacyLicense(ctx);
                            return false;
                        }

                        // Ids 1 to 9 mean back. In-game this ends the flow with code 4; in the
                        // launch flow it returns to page 2.
                        if (clickViewId != 0 && clickViewId < 10) {

                            //return
                            if (fromGame) {
                                if (gameDelegate != null) {
                                    gameDelegate.onComplete(requestType, 4, null);
                                }
                                logToStatistic(PAGE_TYPE_3, TYPE_GO_BACK, null);
                            } else {
                                logToStatistic(PAGE_TYPE_3, TYPE_GO_BACK, null);
                                showGDPRPage2(ctx);
                            }
                        } else {
                            // Any other id encodes both toggles: tens place 10 means collect data
                            // and hundreds place 1 means personal ads. This is why 0 is excluded
                            // from the back range above.
                            boolean allowCollectData = false;    // Allow data collection.
                            boolean allowAdsPersonal = false;

                            // Example: 110 gives both (code 12), 100 gives ads only (code 2), 10
                            // gives collection only (code 13) and 0 gives neither (code 3).
                            if (clickViewId % 100 == 10) {
                                allowCollectData = true;
                            }

                            if (clickViewId / 100 == 1) {
                                allowAdsPersonal = true;
                            }

                            // The choice is stored before any delegate is told, so a delegate that
                            // reads the state sees the new values.
                            GDPRStateSingleton.getInstance().saveCollectionState(getContext(), allowCollectData);
                            GDPRStateSingleton.getInstance().savePrivacyState(getContext(), allowAdsPersonal);
                            isShowingGDPRDG = false;

                            if (fromGame) {
                                if (gameDelegate != null) {
                                    if (!allowCollectData) {
                                        if (allowAdsPersonal) {
                                            gameDelegate.onComplete(requestType, 2, null);
                                        } else {
                                            gameDelegate.onComplete(requestType, 3, null);
                                        }
                                    } else {
                                        if (allowAdsPersonal) {
                                            gameDelegate.onComplete(requestType, 12, null);
                                        } else {
                                            gameDelegate.onComplete(requestType, 13, null);
                                        }
                                    }
                                }
                            } else {

                                // Only the launch flow records the launcher flag; the in-game path
                                // skips it.
                                GDPRHelper.getInstance().saveLauncherActShowFlag(ctx);

                                if (launchDelegate != null) {
                                    if (!allowCollectData) {
                                        if (allowAdsPersonal)
                                            launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 2, null);
                                        else
                                            launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 3, null);
                                    } else {
                                        if (allowAdsPersonal) //允许收集，允许发送个性化广告
                                            launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 12, null);
                                        else
                                            launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 13, null);
                                    }
                                }
                            }
                            // Logs one of four agreeResult values matching the two saved toggles.
                            if (allowCollectData && allowAdsPersonal) {
                                logToStatistic(PAGE_TYPE_3, TYPE_CONFIRMATION, TYPE_ALLOW_BOTH);
                            } else if (allowCollectData) {
                                logToStatistic(PAGE_TYPE_3, TYPE_CONFIRMATION, TYPE_ALLOW_DATA_COLLECTION);
                            } else if (allowAdsPersonal) {
                                logToStatistic(PAGE_TYPE_3, TYPE_CONFIRMATION, TYPE_ALLOW_PA_ONLY);
                            } else {
                                logToStatistic(PAGE_TYPE_3, TYPE_CONFIRMATION, TYPE_NOT_ALLOW_ALL);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void viewDismiss() {
                    }
                }, new GDPRPage1Dialog.OnStateChangeListener() {
                    @Override
                    public void stateChange(int type, boolean state) {
                    }
                }, new GDPRPage3Dialog.OnCompanyClickListener() {
                    @Override
                    public void itemClick(GDPRData.Company company, int position) {
                        String name = company.name;
                        String url = company.url;
                        // The company's policy URL is used both as the link to open and as the
                        // fallback argument.
                        showWebView((Activity) ctx, name, url, url);
                    }
                });
                gDialog.show();

                logToStatistic(PAGE_TYPE_3, TYPE_SHOW, null);
            }
        });
    }

    private void showGDPRPage4(Context ctx) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GDPRPage4Dialog gDialog = new GDPRPage4Dialog(ctx, new BaseDialog.OnItemClickListener() {
                    @Override
                    public boolean itemClick(int type, int clickViewId) {
                        // Only id 1 (accept all) is handled; any other id saves nothing, sends no
                        // result and logs nothing.
                        if (clickViewId == 1) {
                            GDPRStateSingleton.getInstance().saveCollectionState(getContext(), true);
                            GDPRStateSingleton.getInstance().savePrivacyState(getContext(), true);
                            isShowingGDPRDG = false;

                            GDPRHelper.getInstance().saveLauncherActShowFlag(ctx);

                            if (launchDelegate != null)
                                launchDelegate.onComplete(REQUEST_TYPE_APP_LAUNCH, 12, null);

                            logToStatistic(PAGE_TYPE_4, TYPE_CONFIRMATION, TYPE_ALLOW_BOTH);
                        }
                        return true;
                    }

                    @Override
                    public void viewDismiss() {
                    }
                });
                gDialog.show();

                logToStatistic(PAGE_TYPE_4, TYPE_SHOW, null);
            }
        });
    }

    private void showPrivacyLicense(Context context) {
        // The context must be an Activity, because it is cast here without a check.
        PrivacyPolicyHelper.gotoPrivacyPolicyStatic((Activity) context);
    }

    public static void showWebView(Activity act, String titleName, String titleContent, String errorUrl) {
        // A missing or finishing Activity cannot start anything, so this returns silently.
        if (act == null || act.isFinishing()) {
            return;
        }
        Intent intent = LogUtil.newIntent("android.intent.action.VIEW");
        Uri content_url = Uri.parse(titleContent);
        intent.setData(content_url);
        // If no installed app handles the VIEW intent, the URL opens in the in-app web view with
        // titleName as its title.
        if (intent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(intent);
        } else {
            WebViewHelper.openUrl(act, titleContent, titleName);
        }
    }

    private void startRequest(final Context context, final GDPRDelegate delegate) {
        final Activity act = (Activity) context;
        // The publisher id is taken from an app-id-formatted string by getPublisherId.
        String[] publisherIds = {getPublisherId("ca-app-pub-0000000000000000~0000000000")};
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(boolean inEea) {
                // A finishing Activity is reported as failure code 0 so no dialog is opened on it.
                if (act != null && !act.isFinishing()) {
                    //非欧盟地区
                    if (!inEea) {
                        if (delegate != null) {
                            delegate.onComplete(1, "非欧盟地区");
                        }
                    } else {
                        delegate.onComplete(2, "");
                    }
                } else {
                    if (delegate != null) {
                        delegate.onComplete(0, "Activity 为空");
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // An SDK failure is reported as code 0 with the SDK's error text as the content.
                if (delegate != null) {
                    delegate.onComplete(0, errorDescription);
                }
            }
        });
    }

    private static String getPublisherId(String googleAppId) {
        // Returns the text from "pub" up to, but not including, "~". Example: "abc-pub-12~34"
        // gives "pub-12".
        int indexPub = googleAppId.indexOf("pub");
        int indexTilde = googleAppId.indexOf("~");

        // With no "~", indexTilde is -1, so the check fails and an empty string is returned.
        if (indexPub < indexTilde) {
            return googleAppId.substring(indexPub, indexTilde);
        }
        return "";
    }

    public String getGDPRJson() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager manager = getContext().getAssets();
        // Lines are joined without separators, which is fine for JSON. An IOException propagates
        // to the caller, and page 3 catches it.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                manager.open("GDPR.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Holds the four "_"-separated parts of the "GDPR_Control" parameter, in the order they appear
     * there.
     */
    public static class GDPRBean {
        public String switcher;
        public String page;
        public String setUp;
        public String color;

        public GDPRBean(String switcher, String page, String setUp, String color) {
            this.switcher = switcher;
            this.page = page;
            this.setUp = setUp;
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public String getPage() {
            return page;
        }

        public String getSetUp() {
            return setUp;
        }

        public String getSwitcher() {
            return switcher;
        }
    }
}
