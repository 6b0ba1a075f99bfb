/*
 * Lets the recorder views stop, discard and locate a recording without knowing how it is stored.
 */
package com.cn.telnoza.szdt_v2.view;

/**
 * 录音策略
 * Handed to RecordRele and RecordButton with setAudioRecord by the screen that hosts them.
 */
public interface RecordStrategy {

	void stop();

	void deleteOldFile();

	String getFilePath();
}
