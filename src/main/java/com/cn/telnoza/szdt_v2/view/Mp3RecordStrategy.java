/*
 * Holds one file path given by the host: deleteOldFile removes the file at that path if one
 * exists, getFilePath returns the path unchanged, and stop does nothing.
 */
package com.cn.telnoza.szdt_v2.view;

import java.io.File;

/**
 * RecordStrategy of the recorder views' hosts. The views record through their own
 * AudioRecorder2Mp3Util; this strategy stands for the file of one recording, given by the host.
 */
public class Mp3RecordStrategy implements RecordStrategy {

	private String filePath;

	public Mp3RecordStrategy(String filePath) {
		this.filePath = filePath;
	}

	// The view's AudioRecorder2Mp3Util does the recording and stops it itself.
	@Override
	public void stop() {
	}

	@Override
	public void deleteOldFile() {
		File file = new File(filePath);
		// Nothing is done when no file exists at the path.
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public String getFilePath() {
		return filePath;
	}
}
