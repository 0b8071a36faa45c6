/*
 * Defines the platform side of the plugin layer. Subclasses must supply the platform key, SDK
 * version, user map, custom request parameters and whether a user center exists. Each operation
 * (login, account switch, payment, exit, role updates, hover button) has a default body that only
 * writes a debug line naming the concrete class. Overriding subclasses that call super keep that
 * log line.
 */
package com.s.core.plugin.platform;

import com.s.core.config.LogUtil;
import com.s.core.plugin.Plugin;

import java.util.Map;

public abstract class PlatformPlugin extends Plugin {

	/**
	 * Tag 0 marks a platform plugin, while SharePlugin returns 1, so the two plugin kinds can be
	 * told apart by tag.
	 */
	@Override
	public int getTag() {
		return 0;
	}

	public abstract String getPlatformKey();
	public abstract boolean hasPlatformUserCenter();
	public abstract String  getPlatformSDKVersion();
	public abstract Map<String, String> getUser();
	public abstract Map<String, String> getCustomRequestParams();

	public void doLogin(){
		LogUtil.debug(getClass().getName()+"->doLogin");
	}

	public void doAccountSwitch(){
		LogUtil.debug(getClass().getName()+"->doAccountSwitch");
	}

	public void onRoleLevelUpgrade(int newLevel){
		LogUtil.debug(getClass().getName()+"->onRoleLevelUpgrade newLevel:"+newLevel);
	}

	public void onRoleNameUpdate(String newName){
		LogUtil.debug(getClass().getName()+"->onRoleNameUpdate newName:"+newName);
	}

	public void doPay(Map<String, String> info){
		LogUtil.debug(getClass().getName()+"->doPay info:"+info.toString());
	}

	public void doExit(){
		LogUtil.debug(getClass().getName()+"->doExit");
	}

	public void doAntiAddictionQuery(){
		LogUtil.debug(getClass().getName()+"->doAntiAddictionQuery");
	}

	public void doEnterPlatform(){
		LogUtil.debug(getClass().getName()+"->doEnterPlatform");
	}

	public void setRoleInfo(Map<String, String> info){
		LogUtil.debug(getClass().getName()+"->setRoleInfo info:"+info.toString());
	}

	public void setHoverButtonLocation(int location){
		LogUtil.debug(getClass().getName()+"->setHoverButtonLocation location:"+location);
	}

	public void setHoverButtonHidden(Boolean isHidden){
		LogUtil.debug(getClass().getName()+"->setHoverButtonHidden isHidden:"+isHidden);
	}
}
