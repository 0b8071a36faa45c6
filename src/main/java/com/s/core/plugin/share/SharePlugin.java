/*
 * Base for sharing plugins: subclasses report their share SDK version and override the three
 * doShare overloads (no target, one target, several targets), whose defaults only log the call
 * with the class name.
 */
package com.s.core.plugin.share;

import com.s.core.config.LogUtil;
import com.s.core.plugin.Plugin;

import java.util.Map;

public abstract class SharePlugin extends Plugin {
	@Override
	public int getTag() {
		return 1;
	}

	public abstract String getShareSDKVersion();

	public void doShare(Map<String, Object> contents){
		LogUtil.debug(getClass().getName()+"->doShare contents:"+contents.toString());
	}

	public void doShare(Map<String, Object> contents, int toSocial){
		LogUtil.debug(getClass().getName()+"->doShare contents:"+contents.toString()+"\ttoSocial:"+toSocial);
	}

	public void doShare(Map<String, Object> contents, int[] toSocials){
		LogUtil.debug(getClass().getName()+"->doShare contents:"+contents.toString()+"\ttoSocials:"+toSocials.toString());
	}
}
