package org.cocos2dx.lua;

import android.os.Bundle;

import com.s.core.config.LogUtil;
import com.s.core.config.SdkConfig;
import com.s.core.entity.AppInfo;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePlugin;
import com.s.core.service.FinalCallback;
import com.s.core.service.ServiceLocator;
import com.s.plugin.platform.channel.ChannelPlatform;
import com.s.plugin.platform.sdk.BasePlatform;
import com.s.plugin.share.social.SocialSharePlugin;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's start: reads the SDK settings, takes the SDK's results, sets up local push and starts
 * the platform and share plugins.
 */
public class AppActivity extends Cocos2dxActivity implements FinalCallback {
    /** The platform plugin the game calls: login, role, pay, switch, exit. */
    public BasePlatform platform;
    /** The share plugin the game calls: doShare(contents, toSocial). */
    public SharePlugin sharePlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig config = SdkConfig.getInstance();
        JSONObject sdkParams = config.getSdkParams(this);
        config.setAppInfo(new AppInfo(sdkParams));
        if (sdkParams.has("apiUrl")) config.setApiURL(sdkParams.optString("apiUrl"));
        if (sdkParams.has("debug")) config.setDebug(sdkParams.optBoolean("debug"));
        ServiceLocator.getInstance().register(SIPlatformFinal.class, this);
        ServiceLocator.getInstance().register(SIShareFinal.class, this);

        PushManager.getManager().setActivity(this);
        PushManager.init();

        platform = new ChannelPlatform();
        platform.init(this);
        sharePlugin = new SocialSharePlugin();
        sharePlugin.init(this);
    }

    /**
     * Results of the platform and share plugins; the game's scripts take them from here.
     */
    @Override
    public void _callback(int action, Map<String, String> result) {
        LogUtil.info("_callback action:" + action + " result:" + result);
    }
}
