/*
 * Records a video with a camera previewed on a SurfaceView, then hands the file to
 * SendVideoActivity. The camera is opened in onResume and released in onPause. The preview surface
 * may become ready before or after the camera opens, so both openCamera and surfaceCreated start
 * the preview once the other side is ready. The record button toggles on whether recorder is null:
 * startRecording unlocks the camera and records to a new file, and stopRecording finishes the file
 * and forwards it. recorder and camera are shared by all these methods and are set to null
 * whenever they are released.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the take-medication video with the front camera into hubuddy_videos. Stop hands the file
 * to SendVideoActivity under "Video_Path", with the medications and time of day it was given.
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Becomes front-facing only when a front camera was opened, and it chooses the orientation
     * hint.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder recorder;
    private SurfaceHolder previewHolder;
    private ImageView recordButton;
    /**
     * Set by each startRecording and read by stopRecording.
     */
    private String videoPath;

    private void openCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The camera == null test ends the loop at the first front camera.
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                    cameraFacing = info.facing;
                }
            }
            if (camera == null) {
                // With no front camera, the default camera is opened and cameraFacing stays
                // back-facing.
                camera = Camera.open();
            }
            // Rotates the preview 90 degrees to suit the portrait layout.
            camera.setDisplayOrientation(90);
            // The preview starts here only if the surface already exists; otherwise surfaceCreated
            // starts it.
            if (previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(previewHolder);
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            showToast(getString(R.string.camera_not_available));
            // The screen is useless without a camera, so any failure here closes it.
            finish();
        }
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory(), "hubuddy_videos");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name holds the start time to the second in ddMMyyyyHHmmss digits.
        videoPath = folder + "/" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date()) + ".mp4";
        try {
            // The camera must be unlocked before MediaRecorder can take it over.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // output file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Gives 270 for the front camera and 90 for the back one, to match the rotated
            // preview.
            recorder.setOrientationHint(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(previewHolder.getSurface());
            recorder.prepare();
            recorder.start();
            // recorder is now non-null, so the next tap calls stopRecording.
            recordButton.setImageResource(R.drawable.stop);
        } catch (Exception e) {
            Log.printStackTrace(e);
            // Setting recorder to null makes the next tap try startRecording again.
            releaseRecorder();
            showToast(getString(R.string.video_record_error));
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
            Log.printStackTrace(e);
            // Only the recorder is freed; the camera is kept, so the user can try again on this
            // screen.
            releaseRecorder();
            recordButton.setImageResource(R.drawable.record);
            showToast(getString(R.string.video_record_error));
            return;
        }
        releaseRecorder();
        // Both are freed before the next activity starts.
        releaseCamera();
        Intent intent = new Intent(this, SendVideoActivity.class);
        intent.putExtra("Video_Path", videoPath);
        // Both keys end with a space, as VideoFragment puts them and SendVideoActivity reads them.
        intent.putExtra("Selected_Medications ", getIntent().getSerializableExtra("Selected_Medications "));
        intent.putExtra("Day_Time ", getIntent().getStringExtra("Day_Time "));
        startActivity(intent);
        // Closed, so going back does not return to this recorder.
        finish();
    }

    private void releaseRecorder() {
        // The null check lets onPause, the stop path and the failure paths all call this safely
        // more than once.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The camera is still null when the surface comes first; openCamera then starts the
            // preview.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Nothing to do here; the camera is released in onPause.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.record_video_title));
        setBackNavigation(this);
        previewHolder = ((SurfaceView) findViewById(R.id.video_preview)).getHolder();
        previewHolder.addCallback(this);
        recordButton = (ImageView) findViewById(R.id.record_button);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null recorder means nothing is recording.
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Take Medication Video");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always releases the camera, so each resume opens it again.
        if (camera == null) {
            openCamera();
        }
    }

    /**
     * Leaving the screen drops an unfinished recording and frees the camera for other apps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            releaseRecorder();
            // Resets the icon to match the now-null recorder.
            recordButton.setImageResource(R.drawable.record);
        }
        releaseCamera();
    }
}
