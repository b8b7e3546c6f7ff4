// Stand-in for the IM UI kit's EaseVoiceRecorderView, written from this app's calls: records while
// the talk button is held, shown as a panel; sliding up off the button and releasing cancels.
package com.easemob.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.R;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.IOException;

/**
 * While recording, this stub shows only a hint text, unlike the UI kit's recorder view, which also
 * animates a microphone image with the input volume.
 */
public class EaseVoiceRecorderView extends RelativeLayout {
    private final TextView hintText;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        hintText = (TextView) findViewById(R.id.ease_recorder_hint);
    }

    public interface EaseVoiceRecorderCallback {
        /** voiceTimeLength is in seconds. */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    /** Handles the talk button's touches; returns whether the touch was used. */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                showCancelHint(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (recorder != null) {
                    int seconds = stopRecording(event.getY() < 0);
                    if (seconds > 0) {
                        callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), seconds);
                    }
                }
                return true;
            default:
                v.setPressed(false);
                if (recorder != null) {
                    stopRecording(true);
                }
                return false;
        }
    }

    private void startRecording() {
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            EMLog.e("EaseVoiceRecorderView", e.toString());
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), R.string.ease_recorder_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        showCancelHint(false);
        setVisibility(VISIBLE);
    }

    /** Stops and returns the whole seconds recorded, or 0 when cancelled or under a second. */
    private int stopRecording(boolean cancel) {
        setVisibility(GONE);
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet.
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        if (!cancel && seconds == 0) {
            Toast.makeText(getContext(), R.string.ease_recorder_too_short, Toast.LENGTH_SHORT).show();
        }
        if (cancel || seconds == 0) {
            voiceFile.delete();
            return 0;
        }
        return seconds;
    }

    private void showCancelHint(boolean cancel) {
        hintText.setText(cancel ? R.string.ease_recorder_release : R.string.ease_recorder_slide_up);
        hintText.setBackgroundResource(cancel ? R.drawable.ease_recorder_cancel_bg : 0);
    }
}
