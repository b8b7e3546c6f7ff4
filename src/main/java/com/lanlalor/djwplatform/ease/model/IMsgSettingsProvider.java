/*
 * Switches that decide whether incoming messages are shown, sounded or vibrated, and which
 * categories are accepted.
 */
package com.lanlalor.djwplatform.ease.model;

/**
 * 推送消息的显示设置项提供者 用以控制用户对不同类型推送消息的免打扰设置是否允许显示
 */
public interface IMsgSettingsProvider {

	boolean isMsgNotifyAllowed();

	boolean isMsgSoundAllowed();
	
	boolean isMsgVibrateAllowed();
	
	//接收消息开关
	boolean isMessageAllowed();
	
	boolean isRecruitAllowed();
	
	boolean isSystemAllowed();
}
