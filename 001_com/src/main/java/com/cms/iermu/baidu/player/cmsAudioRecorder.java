/*
 * Records microphone audio on one worker thread and sends each block read to the camera as a
 * device command through cmsMenu.sendCmdViaRtmp. startRecord starts the thread, pauseRecord makes
 * it drop blocks while it keeps reading, and stopRecord ends the loop, which then stops and
 * releases the recorder.
 */
package com.cms.iermu.baidu.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.baiducam.camapi.BaiduCam;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;

/**
 * Talk back: records the microphone (8 kHz, 16-bit mono) and, while not paused, sends each block
 * to the camera over the command channel as an audio command (main 72, sub 0x20).
 */
public class cmsAudioRecorder {
	private final BaiduCam mChannel;
	private final String mDevID;
	private volatile boolean mbRun, mbPause;
	private volatile Thread mThread;

	public cmsAudioRecorder(BaiduCam channel, String strDevID) {
		mChannel = channel;
		mDevID = strDevID;
	}

	public void startRecord() {
		if (mbRun) return;
		mbRun = true;
		mThread = new Thread(new Runnable() {
			public void run() {
				// At least 640 bytes, which is 20 ms of 8 kHz 16-bit mono (8000 × 2 × 0.02).
				int size = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 640);
				AudioRecord rec = null;
				try {
					rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, size);
					rec.startRecording();
				} catch (Exception e) {
					if (rec != null) rec.release();
					// Clears the run flag only if no newer thread has replaced this one.
					if (mThread == Thread.currentThread()) mbRun = false;
					return;
				}
				byte[] buf = new byte[size];
				// The mThread check lets an older thread exit after a stop and restart.
				while (mbRun && mThread == Thread.currentThread()) {
					int n = rec.read(buf, 0, buf.length);
					if (n <= 0 || mbPause || mChannel == null) continue;
					cmsCmdStruct cmd = new cmsCmdStruct();
					cmd.cmsMainCmd = 72;
					cmd.cmsSubCmd = 0x20;
					// Only the n bytes read are sent, so a short read carries no stale tail.
					cmd.bParams = java.util.Arrays.copyOf(buf, n);
					cmsMenu.sendCmdViaRtmp(mChannel, cmd, mDevID, null);
				}
				rec.stop();
				rec.release();
			}
		});
		mThread.start();
	}

	public void pauseRecord(boolean bPause) {
		mbPause = bPause;
	}

	public void stopRecord() {
		mbRun = false;
	}
}
