/*
 * Shows one saved video in a square player with a seek bar, elapsed and total time, and a banner
 * ad, and lets the user play or pause it, share it or delete it. The video's path arrives in the
 * "videourl" intent extra, and setContentView, FindByID, setvideoview and initVideoView must run
 * in that order, since each later step uses the views found before it. The seek bar, the time
 * labels and the player all count in milliseconds, and seekrunnable is the one loop that keeps
 * them in step while the video plays. Leaving by back, after a delete or through the share result
 * all lead to MainPageActivity with CLEAR_TOP and NEW_TASK.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import images.tovideo.imagealbumselection.MainPageActivity;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jig.bvn.anniversaryvideomaker.R;

public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Request code for the share chooser; onActivityResult turns its result code into a toast or a
     * log line.
     */
    private static final int RESULT_FROM_SHAREDEFAULT = 98;
    /**
     * Request code checked in onActivityResult, which on a match opens MainPageActivity.
     */
    private static final int RESULT_FROM_SHARE = 99;
    RelativeLayout rlScreenView;
    ImageButton ivBtnBack, ivBtnShare, ivBtnDelete, ivBtnPreview;
    VideoView videoview;
    /**
     * File system path of the video, read from the "videourl" extra; playback, sharing and
     * deleting all use it.
     */
    String videoPath;
    Context ctx;
    /**
     * Main-thread handler that runs seekrunnable every 100 ms and the delayed jump back after a
     * delete.
     */
    Handler handler = new Handler();
    ProgressDialog pd = null;
    /**
     * Length of the video in milliseconds, set once the player is prepared, and also used as the
     * seek bar's maximum.
     */
    int duration = 0;
    SeekBar seekVideo;
    CustomTextView tvSeekLeft, tvSeekRight;
    String fromActivity = "";
    Context mContext;
    /**
     * True after a successful prepare, false once the player reports an error.
     */
    boolean isVgood = true;
    Toolbar mToolBar;
    /**
     * Created and loaded again in each onResume, so it exists before any click or back press can
     * reach isLoaded().
     */
    private InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the video is shown; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("videourl");
        ctx = this;
        fromActivity = getIntent().getStringExtra("fromactivity");
        setContentView(R.layout.activity_view_share);
        AdView adView = (AdView) this
                .findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);

        mContext = this;

        mToolBar = (Toolbar) findViewById(R.id.maintoolbar);
        mToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.top_bg));
        FindByID();
        setvideoview();
        initVideoView();
    }

    //Find all view by id and set their methods

    private void FindByID() {

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnShare = (ImageButton) findViewById(R.id.ivBtnShare);
        ivBtnShare.setOnClickListener(onclickShare);
        ivBtnDelete = (ImageButton) findViewById(R.id.ivBtnDelete);
        ivBtnDelete.setOnClickListener(onclickDelete);
        rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);
        rlScreenView.setOnClickListener(onclickPreview);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);

    }

    //Onclick Back Button Functionality

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onBackPressed();

            // Shown only when loading has finished; a request still loading is skipped without
            // waiting.
            if (iad.isLoaded()) {
                iad.show();
            }

        }
    };

    //Sharing Video Functionality

    View.OnClickListener onclickShare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
            }

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            Uri VideoUri = Uri.parse("file://" + videoPath);
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoUri);
            startActivityForResult(Intent.createChooser(sharingIntent, "Share Video"), RESULT_FROM_SHAREDEFAULT);

            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };

    //Delete Functionality

    View.OnClickListener onclickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
                // The progress loop stops before suspend() releases the player, so it never reads
                // a position from a released player.
                handler.removeCallbacks(seekrunnable);
                videoview.suspend();
            }
            final File video = new File(videoPath);
            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);
            builder.setMessage("Are you sure to delete this video?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (video.exists()) {
                        try {
                            // A file that can't be deleted keeps the screen and the video, with a
                            // message.
                            if (!video.delete()) {
                                Toast.makeText(mContext, "The video could not be deleted.", Toast.LENGTH_SHORT).show();
                                videoview.resume();
                                return;
                            }
                            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            // The file and its MediaStore row, matched on the DATA column by path,
                            // are both removed; a failure of the row's delete is ignored, as the
                            // file is gone.
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                        } catch (Exception e) {
                        }
                    }
                    dialog.dismiss();
                    // Runs after OK even when the file was already missing, so the user always
                    // goes back to the main page two seconds later.
                    handler.postDelayed(runnable, 2000);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Cancel or back keeps the video: the player suspended above is opened again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    videoview.resume();
                }
            });
            final Dialog alertDialog = builder.create();
            alertDialog.show();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());

            // When Utils.getScreenWidth() reports at least 720, the dialog gets a fixed width of
            // 320 dp; narrower screens get full width with an 8 dp margin.
            if (Utils.getScreenWidth() >= 720) {
                lp.width = Utils.dpToPx(320);
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.horizontalMargin = Utils.dpToPx(8);
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The size is applied after show(), on the window that the dialog is now displaying.
            alertDialog.getWindow().setAttributes(lp);
        }
    };

    //Play or pause Video

    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    // The loop is removed on pause, so the later start path can post a new one and
                    // still leave only one loop running.
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    ivBtnPreview.setImageResource(R.drawable.video_pause);
                    // While playing, the play/pause button is hidden; tapping the video area
                    // pauses and brings it back.
                    ivBtnPreview.setVisibility(View.GONE);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    //Video Play Functionality

    private void initVideoView() {

        // Preparing is asynchronous: duration, the seek bar's maximum and the first frame are set
        // only in onPrepared.
        videoview.setVideoPath(videoPath);

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Start, seek to 1000 ms, then pause, so the first thing on screen is the frame at
                // one second instead of a blank view.
                videoview.start();
                videoview.seekTo(1000);
                videoview.pause();
                ivBtnPreview.setImageResource(R.drawable.video_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // With the maximum equal to the duration in milliseconds, seek bar progress can be
                // passed straight to seekTo and compared with getCurrentPosition.
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end, the player goes back to the same paused one-second preview as after
                // prepare, and the controls are reset to match.
                videoview.start();
                videoview.seekTo(1000);
                videoview.pause();
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    //Setup Layout Params for VideoView

    private void setvideoview() {
        // The container is made a square, the screen width on each side; LinearLayout params mean
        // its parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth());
        rlScreenView.setLayoutParams(params);

        // Aligned to all four parent edges, the VideoView fills the square container.
        RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoview.setLayoutParams(ivparams);
    }

    //Formats milliseconds as mm:ss

    public static String formatTimeUnit(long millis) throws ParseException {
        // Hours are folded into minutes. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
        // seconds, so "02:05"; 6000000 ms gives "100:00", since %02d only pads and never cuts
        // digits.
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return hms;
    }

    //Updates the seekbar and elapsed time while the video plays

    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the video stops playing, because the next run is posted
            // only from inside this branch.
            if (videoview != null && videoview.isPlaying()) {
                int curPos = videoview.getCurrentPosition();
                // This call passes fromUser as false to onProgressChanged, so updating the bar
                // here never seeks the player back.
                seekVideo.setProgress(curPos);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(curPos));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    //After the video is deleted it will send to main Screen

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            Intent in = new Intent(VideoViewActivity.this, MainPageActivity.class);
            // If MainPageActivity is already in the task, CLEAR_TOP removes the activities above
            // it; finish() also closes this one.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
        }
    };

    boolean ispause = false;

    //Handles the result of the share screens

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_FROM_SHARE) {

            Intent in = new Intent(VideoViewActivity.this, MainPageActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);

        } else if (requestCode == RESULT_FROM_SHAREDEFAULT) {
            // Any result code other than RESULT_OK, cancel included, is only logged.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(mContext, "Share Successfully", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Share", "Unsccessfully ");
            }
        }
    }

    //Set Back Press Functionality

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so leaving is done by the intent below and not by
        // finishing this activity.
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
                // The seek bar is reset only when the video was playing at the time of the back
                // press.
                seekVideo.setProgress(0);
            }
        }

        Intent in = new Intent(VideoViewActivity.this, MainPageActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);

        if (iad.isLoaded()) {
            iad.show();
        }
    }


    // Pause Video

    @Override
    protected void onPause() {
        // ispause records that playback was stopped here, so onResume restarts only a video that
        // was playing when the activity was left.
        super.onPause();
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
                ispause = true;
                handler.removeCallbacks(seekrunnable);
                ivBtnPreview.setImageResource(R.drawable.video_play);
            }
        }
    }

    //Resume Video

    @Override
    protected void onResume() {
        // A new interstitial is created and loaded on each resume, and its load finishes later;
        // callers check isLoaded() before showing it.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        iad.loadAd(adRequest1);
        super.onResume();
        if (videoview != null) {
            // On the first resume after onCreate, ispause is still false, so the video waits in
            // its paused preview until the user taps.
            if (ispause) {
                ispause = false;
                videoview.start();
                ivBtnPreview.setImageResource(R.drawable.video_pause);
                ivBtnPreview.setVisibility(View.GONE);
                handler.postDelayed(seekrunnable, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; changes made by code are left to seekrunnable.
        if (fromUser) {
            // Progress is in milliseconds because the maximum was set to the duration, so it
            // passes to seekTo unchanged.
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText("" + formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public void onClick(View v) {
        // Reacts only to the video area, and only while the video plays, by showing the play/pause
        // button again.
        if (v == rlScreenView) {
            if (videoview.isPlaying()) {
                ivBtnPreview.setVisibility(View.VISIBLE);
            }

        }
    }
}
