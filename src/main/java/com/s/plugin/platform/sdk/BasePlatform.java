/*
 * Adapts a concrete platform SDK to the game. Subclasses implement initSDK, doPay(PayOrder) and
 * doPlatformAntiAddiction, and report outcomes through the protected doXxx helpers, each of which
 * sends a numeric action and a string map to the SIPlatformFinal service. Game calls come in
 * through init, setRoleInfo, doPay(Map) and doAntiAddictionQuery, which validate input, fill
 * defaults and start LoginVerifyTask or PayOrderTask; those tasks answer through the
 * PlatformCallbacks methods here. The user, role, pay and verification state gathered on the way
 * feeds both statistics and order parameters, and clearTempData wipes it. A payment needs a
 * verified user and a prior setRoleInfo.
 */
package com.s.plugin.platform.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.EventReporter;
import com.s.core.config.LogUtil;
import com.s.core.config.ParamMap;
import com.s.core.config.SdkConfig;
import com.s.core.config.ToastUtil;
import com.s.core.entity.AppInfo;
import com.s.core.model.GameUpdateInfo;
import com.s.core.model.SdkError;
import com.s.core.locale.LocaleStrings;
import com.s.core.service.ServiceLocator;
import com.s.core.tracker.SdkTracker;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.realname.AntiAddictionCallback;
import com.s.core.realname.RealNameView;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PayResult;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.task.LoginVerifyTask;
import com.s.plugin.platform.task.PayOrderTask;
import com.s.plugin.platform.task.PlatformCallbacks;
import com.s.plugin.platform.task.PlatformExtras;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform extends PlatformPlugin
            implements SIPlatformFinal, PlatformCallbacks, PlatformExtras{

    private static final String LABEL_INIT                  = "init";
    private static final String LABEL_ROLE                  = "role";
    private static final String LABEL_ROLE_LEVEL_UPGRADE    = "gamelevelchange";
    private static final String LABEL_ROLE_NAME_CHANGED     = "rolenamechange";

    /**
     * Read once at construction; in debug mode invalid role info throws instead of showing a
     * toast.
     */
    protected final boolean isDebug = SdkConfig.getInstance().isDebug();
    /**
     * Last value passed to setHoverButtonLocation, 1 until then.
     */
    protected int hoverButtonLocation = 1;
    /**
     * Built in init as apiUrl + appId + "/pay/" + platform key, with nothing inserted between
     * apiUrl and appId.
     */
    protected String callbackURL;
    /**
     * Set true by doInitSDKSuccess and false by doInitSDKFailure.
     */
    protected boolean isInitSucceed;
    protected boolean isDidCallInitSDK;
    /**
     * When true at init success, doInitSDKSuccess replays doLogin, so a login asked for before the
     * SDK was ready is still carried out.
     */
    protected boolean isDidCallLogin;

    protected UserInfo  user;
    protected RoleInfo  roleInfo;
    protected PayInfo   payInfo;
    protected JSONObject jsonSDKParams;
    /**
     * Called from init after the platform params and callbackURL are set, so implementations can
     * use both.
     */
    protected abstract void initSDK();

    /**
     * Receives the order created by PayOrderTask, and only when the server has not marked payment
     * closed.
     */
    protected abstract void doPay(PayOrder payOrder);
    protected abstract void doPlatformAntiAddiction();

    /**
     * Allows one automatic login retry after error 30000; only clearTempData resets it.
     */
    private boolean reLogin;
    /**
     * Result of the last successful login verification; doAntiAddictionQuery reads its modes, and
     * it is null before login and after clearTempData.
     */
    protected LoginVerify loginVerify;

    /**
     * The splash is posted to the UI thread first, then params and callbackURL are prepared before
     * initSDK uses them; the init statistic and the tracker start only after initSDK has been
     * called.
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        });
        jsonSDKParams = SdkConfig.getInstance().getPlatformParams(getActivity());
        callbackURL = SdkConfig.getInstance().getApiUrl() + getAppInfo().appId + "/pay/" + getPlatformKey();
        if (SdkConfig.getInstance().isDebug()) ToastUtil.showToast(getActivity(), "现在正在使用调试模式");
        initSDK();
        sendStatisticsData(LABEL_INIT, null);

        SdkTracker.getInstance().init(getActivity());
        SdkTracker.getInstance().start();
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        super.setRoleInfo(info);
        roleInfo = new RoleInfo(info);
        // Each check overwrites errorMsg, so only the last failing check is reported; e.g. an
        // empty roleId together with vipLevel -1 reports the VIP message.
        String errorMsg = null;
        if (getUser() == null)  errorMsg = "还未登录成功?";
        if (info == null || roleInfo == null)       errorMsg = "角色信息为空";
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) errorMsg = "角色信息->角色ID为空";
        if (roleInfo.roleName == null  || roleInfo.roleName.length() <= 0) errorMsg = "角色信息->角色名为空";
        if (roleInfo.roleLevel <= 0)                       errorMsg = "角色信息->角色等级小于或等于0";
        if (roleInfo.vipLevel < 0)   errorMsg = "角色信息->角色VIP等级小于0";
        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) errorMsg = "角色信息->区服ID为空";
        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) errorMsg = "角色信息->区服名为空";
        if (0.0f > roleInfo.coinBalance)       errorMsg = "角色信息->用户游戏币余额不能小于0";
        // isNewRole must parse to exactly 0 or 1, so "2" or "yes" both fail.
        if (info.get("isNewRole") == null) {
            errorMsg = "角色信息->是否新角色为空";
        } else {
            try {
                int isNewRole = Integer.parseInt(info.get("isNewRole"));
                if (isNewRole != 0 && 1 != isNewRole)       errorMsg = "角色信息->是否新角色只能传0或1";
            } catch (NumberFormatException e) {
                errorMsg = "角色信息->是否新角色只能传0或1";
            }
        }
        // In debug mode the error throws; otherwise a toast is shown, and the role is still kept
        // and reported.
        if (errorMsg != null) {
            if (isDebug) throw new RuntimeException(errorMsg);
            ToastUtil.showToast(getActivity(), errorMsg);
        }
        // Only level and the new-role flag go in here; sendStatisticsData adds the role, zone and
        // user ids.
        Map<String, String> oriInfo = new HashMap<String, String>();
        if (roleInfo != null) {
            oriInfo.put("level", String.valueOf(roleInfo.roleLevel));
            oriInfo.put("isnew", roleInfo.isNewRole ? "1" : "0");
        }
        sendStatisticsData(LABEL_ROLE, oriInfo);
    }

    /**
     * Keeps the stored role in step, so later statistics and pay orders carry the new level;
     * without a stored role only the event is sent.
     */
    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        super.onRoleLevelUpgrade(newLevel);
        if (roleInfo != null) roleInfo.roleLevel = newLevel;
        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    /**
     * Same as the level update: the stored role takes the new name before the event is reported.
     */
    @Override
    public void onRoleNameUpdate(String newName) {
        super.onRoleNameUpdate(newName);
        if (roleInfo != null) roleInfo.roleName = newName;
        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    /**
     * Drops cached params and all login, role and pay state; getPlatformSDKParams reloads the
     * params if they are needed again.
     */
    @Override
    protected void release() {
        super.release();
        jsonSDKParams = null;
        clearTempData();
    }
    /**
     * 悬浮按钮位置
     */
    @Override
    public final void setHoverButtonLocation(int location){
        super.setHoverButtonLocation(location);
        hoverButtonLocation = location;
    }

    /**
     * The task reports to onLoginVerifySuccess or onLoginVerifyFailure on this object.
     */
    protected final void doLoginVerify(Map<String, String> map) {
        new LoginVerifyTask(getActivity(), map, this);
    }

    /**
     * Storing the user makes getUser non-null, which the setRoleInfo and doPay checks rely on;
     * action 3 then carries the user map plus isHoliday.
     */
    @Override
    public void onLoginVerifySuccess(LoginVerify verify) {
        loginVerify = verify;
        user    = verify.user;
        Map<String, String> result = user.toMap();
        result.put("isHoliday", String.valueOf(verify.holiday));
        callback(3, result);
    }

    /**
     * Error 30000 gets one silent retry: the first time doLogin runs again and reLogin is set, the
     * second time the message is toasted and action 4 is sent. Any other code sends action 4 at
     * once.
     */
    @Override
    public final void onLoginVerifyFailure(SdkError e) {
        switch (e.code) {
            case 30000:
                if (reLogin) {
                    ToastUtil.showToast(getActivity(), e.message);
                    callback(4, null != e ? e.toMap() : null);
                } else {
                    doLogin();
                    reLogin = true;
                }
                break;
            default:
                callback(4, null != e ? e.toMap() : null);
                break;
        }
    }

    /**
     * Forwarded as action 12 with the update details, or with null.
     */
    @Override
    public void onGameUpdate(GameUpdateInfo gameUpdateInfo){
        callback(12, null != gameUpdateInfo ? gameUpdateInfo.toMap() : null);
    }
    
    /**
     * Cancelling activation is treated as a platform exit, action 9.
     */
    @Override
    public final void onActivateCanceled(){
    	doPlatformExit();
    }

    /**
     * Validates, fills in missing product fields, then starts PayOrderTask, whose order arrives in
     * onCreatePayOrderSuccess. As in setRoleInfo, the last failing check decides the message, and
     * any failure ends in action 8 with no order created.
     */
    @Override
    public final void doPay(Map<String, String> info) {
        super.doPay(info);

        payInfo = new PayInfo(info);
        String errorMsg = null;
        if (info == null)  errorMsg = "支付信息为空";
        if (getUser() == null)  errorMsg = "未登录状态不能支付";
        if (0.0f >= payInfo.productPrice)  errorMsg = "支付信息中productPrice必须大于0";
        if (payInfo.productCount <= 0)  errorMsg = "支付信息中productCount必须大于0";
        if (payInfo.coinRate <= 0)  errorMsg = "支付信息中coinRate必须大于0";
        if (roleInfo == null) errorMsg = "角色信息为空，未调用setRoleInfo?";
        if (errorMsg != null) {
            doPayFailure(PayResult.createError(errorMsg));
            return;
        }

        // A missing productId becomes appId_payType_total; e.g. appId 100, payType 0, price 6 and
        // count 2 give "100_0_" followed by the product 6×2 as Java prints its numeric type.
        String productId = payInfo.productId;
        if (productId == null || productId.length() <= 0) {
            payInfo.productId = getAppInfo().appId + "_" + payInfo.payType + "_" + payInfo.productPrice*payInfo.productCount;
        }
        String productName = payInfo.productName;
        // A missing productName is derived from payType. 0 gives the coin amount
        // price×count×coinRate followed by coinName (6×1×10 gives 60 then coinName). 1 to 5 give
        // the money total followed by a card label and also replace coinName. 6 sets a fixed
        // label. Any other type leaves the name unset.
        if (productName == null || productName.length() <= 0) {
        	switch(payInfo.payType){
        	case 0:
            	payInfo.productName = payInfo.productPrice*payInfo.productCount*payInfo.coinRate + payInfo.coinName; break;
        	case 1:
        		payInfo.productName = payInfo.productPrice*payInfo.productCount + "元月卡";
        		payInfo.coinName = "月卡";
        		break;
        	case 2:
        		payInfo.productName = payInfo.productPrice*payInfo.productCount + "元周卡";
        		payInfo.coinName = "周卡";
        		break;
        	case 3:
        		payInfo.productName = payInfo.productPrice*payInfo.productCount + "元季卡";
        		payInfo.coinName = "季卡";
        		break;
        	case 4:
        		payInfo.productName = payInfo.productPrice*payInfo.productCount + "元年卡";
        		payInfo.coinName = "年卡";
        		break;
        	case 5:
        		payInfo.productName = payInfo.productPrice*payInfo.productCount + "元终身卡";
        		payInfo.coinName = "终身卡";
        		break;
        	case 6:
        		payInfo.productName = "福利";
        		payInfo.coinName = "福利";
        		break;
        	}
        }

        String productDesc = payInfo.productDesc;
        // The default description is the locale string "buy" followed by the product name, so it
        // must come after the name defaults above.
        if (productDesc == null || productDesc.length() <= 0) {
            payInfo.productDesc = LocaleStrings.getInstance().getString("buy") + payInfo.productName;
        }

        // Subclasses can override getCreatePayOrderParams to add platform fields to the order
        // request.
        Map<String, String> oriInfo = getCreatePayOrderParams();
        new PayOrderTask(getActivity(), oriInfo, this);
    }

    /**
     * Builds the order request from the stored user, role and payInfo. The zone id from payInfo
     * wins over the role's, and amount is price × count, e.g. 6 × 2 gives 12.
     */
    protected Map<String,String> getCreatePayOrderParams(){
        ParamMap<String, String> oriInfo = new ParamMap<String, String>();
        if (user != null) oriInfo.add("uid", user.uid);
        if (roleInfo != null) {
            String s = payInfo.zoneId;
            if (s == null || s.length() <= 0) {
                s = roleInfo.zoneId;
            }
            oriInfo.add("roleid", roleInfo.roleId);
            oriInfo.add("rolename", roleInfo.roleName);
            oriInfo.add("level", String.valueOf(roleInfo.roleLevel));
            oriInfo.add("psid", s);
            oriInfo.add("psname", roleInfo.zoneName);
        }
        if (payInfo != null) {
            oriInfo.add("amount", String.valueOf(payInfo.productPrice*payInfo.productCount));
            oriInfo.add("extinfo", payInfo.extInfo);
            oriInfo.add("paytype", String.valueOf(payInfo.payType));
        }
        return oriInfo.toMap();
    }

    /**
     * When the server reports payment closed, only its message is shown; neither doPay(PayOrder)
     * nor a failure callback runs.
     */
    @Override
    public final void onCreatePayOrderSuccess(PayOrder payOrder) {
        if (payOrder.payClosed) {
            ToastUtil.showMessage(getActivity(), payOrder.closedMessage);
        } else {
            doPay(payOrder);
        }
    }

    /**
     * Order creation errors reach the game as action 8, the same as validation failures.
     */
    @Override
    public void onCreatePayOrderFailure(SdkError e) {
        doPayFailure(e);
    }

    /**
     * The doXxx helpers below are how subclasses report SDK outcomes; each maps to a fixed action
     * number and passes the error as a map, or null.
     */
    protected final void doLoginFailure(SdkError e) {
        callback(4, null != e ? e.toMap() : null);
    }

    /**
     * Clears login, role and pay state before sending action 5, so a later pay or setRoleInfo sees
     * no user.
     */
    protected final void doAccountSwitchLogoutSuccess() {
        clearTempData();
        callback(5, null);
    }

    protected final void doAccountSwitchFailure(SdkError e) {
        callback(6, null != e ? e.toMap() : null);
    }

    protected final void doPaySuccess() {
        callback(7, null);
    }

    protected final void doPayFailure(SdkError e) {
        callback(8, null != e ? e.toMap() : null);
    }

    protected final void doPlatformExit() {
        callback(9, null);
    }

    protected final void doGameExit() {
        callback(10, null);
    }

    /**
     * Sets the flag and sends action 1 before replaying a pending login.
     */
    protected final void doInitSDKSuccess() {
        isInitSucceed = true;
        callback(1, null);
        if (isDidCallLogin) {
            doLogin();
        }
    }

    protected final void doInitSDKFailure(SdkError e) {
        isInitSucceed = false;
        callback(2, null != e ? e.toMap() : null);
    }

    /**
     * Resolves the query from the login verification. No verification means no callback at all; a
     * mode other than 1 answers 2; a nonzero stored result is answered directly; realNameMode 1
     * opens the real-name view; anything else goes to the subclass.
     */
    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        if (loginVerify == null) {
        } else if (1 != loginVerify.antiAddictionMode) {
            doAntiAddictionQuerySuccess(2);
        } else if (loginVerify.antiAddictionResult != 0) {
            doAntiAddictionQuerySuccess(loginVerify.antiAddictionResult);
        } else if (1 == loginVerify.realNameMode) {
            RealNameView realNameView = new RealNameView(getActivity(), user.uid, new AntiAddictionCallback() {
                @Override
                public void onCertified(String realNameInfo) {
                    // The certified string is parsed as an integer and becomes the result of
                    // action 13.
                    doAntiAddictionQuerySuccess(Integer.parseInt(realNameInfo));
                }
            });
            realNameView.show2();
        } else {
            doPlatformAntiAddiction();
        }
    }

    /**
     * Sends action 13 with the number under the key "result".
     */
    protected final void doAntiAddictionQuerySuccess(int result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(result));
        callback(13, map);
    }

    protected final void doAntiAddictionQueryFailure(SdkError e) {
        callback(14, null != e ? e.toMap() : null);
    }

    /**
     * funcName is put first, so an entry named funcName in result replaces it; a null or empty
     * result sends just the name as action 100.
     */
    protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> result) {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("funcName", funcName);
        if (result != null && result.size() > 0) ret.putAll(result);
        callback(100, ret);
    }

    /**
     * Merges the caller's params with role fields (when a role is stored) and user ids (when a
     * user is set), then reports them under the label.
     */
    @SuppressWarnings("Convert2Diamond")
    private void sendStatisticsData(final String label, final Map<String, String> params) {
        ParamMap<String, String> oriParams = new ParamMap<String, String>(params);
        if (roleInfo != null) {
            oriParams.add("roleid", roleInfo.roleId);
            oriParams.add("rolename", roleInfo.roleName);
            oriParams.add("psid", roleInfo.zoneId);
            oriParams.add("psname", roleInfo.zoneName);
            oriParams.add("rolelevel", String.valueOf(roleInfo.roleLevel));
        }
        if (user != null) {
            oriParams.add("uid", user.uid);
            oriParams.add("puid", user.platformUid);
        }
        EventReporter.report(getActivity(), label, oriParams.toMap());
    }

    protected final AppInfo getAppInfo() {
        return SdkConfig.getInstance().getAppInfo();
    }

    /**
     * Returns the user as a map, or null; setRoleInfo and doPay treat null as not logged in.
     */
    @Override
    public final Map<String,String> getUser(){
        return null != user ? user.toMap() : null;
    }

    /**
     * Resetting reLogin here re-arms the single 30000 retry for the next login.
     */
    protected void clearTempData() {
        loginVerify = null;
        user        = null;
        roleInfo    = null;
        payInfo     = null;
        reLogin     = false;
    }

    /**
     * Every result goes through the SIPlatformFinal service registered in ServiceLocator, not
     * straight to this object.
     */
    private void callback(int action, Map<String, String> result) {
        ServiceLocator.getInstance().getService(SIPlatformFinal.class)._callback(action, result);
}

    /**
     * Runs on the UI thread from init. It decodes the splash image from assets, lays it over the
     * content and hides it after 2000 ms through a Handler on that thread; a missing asset only
     * logs a warning.
     */
    private void showSplash() {
        InputStream inputStream;
        try {
            inputStream  = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            LogUtil.warn("未放置闪屏图片");
            inputStream = null;
        }
        if (inputStream != null) {
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final ImageView imageView = new ImageView(getActivity());
            imageView.setImageBitmap(bm);
            getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Lazily reloads the params, which is needed after release has set them to null.
     */
    protected JSONObject getPlatformSDKParams() {
        if (jsonSDKParams == null) {
            jsonSDKParams = SdkConfig.getInstance().getPlatformParams(getActivity());
        }
        return jsonSDKParams;
    }

    /**
     * By default no custom request params are added; subclasses may return their own.
     */
    @Override
    public Map<String, String> getCustomRequestParams() {
        return null;
    }
}
