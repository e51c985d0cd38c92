/*
 * Previews a recorded video given by path and lets the user play or pause it and add a comment. It
 * then forwards the path, the comment and the caller's medication and time extras to
 * BuddySelectionActivity. onCreate inflates the layout and calls setupViews, which reads the
 * "Video_Path" extra, binds the VideoView and shows a first frame through playPreview. The
 * play/pause icon, touches on the video and the end of playback all drive one overlay icon, which
 * either flashes for a short delay or stays shown.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SendVideoActivity extends BaseActivity {
    VideoView videoView;
    ImageView playPauseIcon, sendButton;
    EditText  commentField;
    /**
     * Stays null when the intent has no "Video_Path" extra; it is then passed to setVideoURI as
     * null and videoPath is forwarded as null.
     */
    Uri videoUri = null;
    String videoPath= null;

    // starts the video briefly so a preview frame is shown, then pauses it
    private void playPreview() {
        videoView.start();
        // The runnable is posted to the main thread. The video is paused 800 ms
        // after it starts, leaving a preview frame.
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();

            }
        },800);

    }

    /**
     * method initializes,configure and handle UI components
     */
    private void setupViews() {
        if (getIntent() != null){
            if(getIntent().hasExtra("Video_Path")){
                videoPath = getIntent().getStringExtra("Video_Path");
                videoUri = Uri.parse(videoPath);
            }
        }

        videoView = (VideoView) findViewById(R.id.videov);
        videoView.setVideoURI(videoUri);
        playPauseIcon = (ImageView) findViewById(R.id.ii);
        sendButton = (ImageView) findViewById(R.id.sendvideo);
        commentField = (EditText) findViewById(R.id.video_comment);
        playPreview();

        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses and flashes the pause icon for 600 ms; a tap while
                // paused flashes the play icon for 600 ms and resumes.
                if (videoView.isPlaying()) {
                    playPauseIcon.setImageResource(R.drawable.pause);
                    playPauseIcon.setVisibility(View.VISIBLE);
                    videoView.pause();
                    playPauseIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playPauseIcon.setVisibility(View.INVISIBLE);
                        }
                    }, 600);



                } else {
                    if (videoView.isPlaying()) {
                        return;
                    }
                    playPauseIcon.setVisibility(View.VISIBLE);

                    playPauseIcon.setImageResource(R.drawable.play);
                   playPauseIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            playPauseIcon.setVisibility(View.INVISIBLE);
                        }
                    }, 600);
                    videoView.start();

                }

            }
        });
        // Touches only show the icon and never pause or resume; returning false leaves the event
        // unconsumed, so the VideoView's own touch handling still runs.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While playing, the pause icon shows for 1000 ms; while paused, the play icon is
                // shown with no timer to hide it.
                if (videoView.isPlaying()) {
                    playPauseIcon.setImageResource(R.drawable.pause);
                    playPauseIcon.setVisibility(View.VISIBLE);

                    playPauseIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playPauseIcon.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);

                } else {
                    if (!videoView.isPlaying()) {
                        playPauseIcon.setImageResource(R.drawable.play);
                        playPauseIcon.setVisibility(View.VISIBLE);
                    }
                }


                return false;

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendVideoActivity.this, BuddySelectionActivity.class);
                // These keys end with a space, and the values are copied under the same keys, so
                // the receiving screen must use that exact spelling.
                i.putExtra("Selected_Medications ", getIntent().getSerializableExtra("Selected_Medications "));
                i.putExtra("Day_Time ", getIntent().getStringExtra("Day_Time "));
                i.putExtra("Video_Path", videoPath);
                if (commentField!= null){
                    if (commentField.getText().length()>0){
                        // The comment is passed as text and is added only when non-empty.
                        i.putExtra("VideoComment", commentField.getText().toString());
                    }
                }
                startActivity(i);
            }
        });


        // When playback ends the play icon is left visible with no hide timer, inviting a restart.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseIcon.setImageResource(R.drawable.play);
                playPauseIcon.setVisibility(View.VISIBLE);
            }
        });

        // Cancel just closes this screen; nothing is forwarded.
        findViewById(R.id.cancel_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText("Send Video");
        setBackNavigation(this);
        setupViews();
        FireBaseAnalyticsUtils.trackScreen(this, "Take Medication Video preview");
    }
}
