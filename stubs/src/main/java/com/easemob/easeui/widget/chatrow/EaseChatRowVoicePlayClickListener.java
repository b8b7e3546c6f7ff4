// Stand-in for the IM UI kit's EaseChatRowVoicePlayClickListener, written from this app's calls:
// a click plays the row's voice file (a second click on the playing row stops it). The icon is
// selected while playing; a received voice counts as listened once played.
package com.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.easeui.R;
import com.easemob.util.EMLog;

import java.io.IOException;

public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {
    private static MediaPlayer player;
    private static EaseChatRowVoicePlayClickListener playing;

    private final EMMessage message;
    private final ImageView voiceIcon;
    private final ImageView readStatusDot;
    private final BaseAdapter adapter;
    private final Activity activity;

    public EaseChatRowVoicePlayClickListener(EMMessage message, ImageView voiceIcon,
            ImageView readStatusDot, BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceIcon = voiceIcon;
        this.readStatusDot = readStatusDot;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean wasPlaying = playing != null && playing.message == message;
        stopPlaying();
        if (wasPlaying) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(((VoiceMessageBody) message.getBody()).getLocalUrl());
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            EMLog.e("VoicePlay", e.toString());
            mediaPlayer.release();
            Toast.makeText(activity, R.string.ease_voice_play_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        mediaPlayer.start();
        player = mediaPlayer;
        playing = this;
        // Only the selected state marks playback here, unlike the UI kit's listener, which runs a
        // voice icon animation and picks the speaker or the earpiece from its settings.
        voiceIcon.setSelected(true);
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            readStatusDot.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private static void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (playing != null) {
            playing.voiceIcon.setSelected(false);
            playing = null;
        }
    }
}
