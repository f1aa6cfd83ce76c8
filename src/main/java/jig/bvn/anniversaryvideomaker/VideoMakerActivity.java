/*
 * Lets the user preview the selected images as a timed slideshow and then render them into an MP4
 * with FFmpeg. Source images are read from a temporary folder as 0.jpg, 1.jpg and so on. For the
 * preview, getImage, ImageLoaderCallBack, setImage and animate form a chain that loads the next
 * image while the current one is on screen. On save, CreateImage walks the same images one at a
 * time and draws each, with stickers and the theme overlay, into a numbered JPEG frame;
 * SaveExtraBitmap and ProcessVideoAsync then encode the frames in the background. Slide length,
 * music offset, filter and theme live in fields and shared statics that both paths read.
 */
package jig.bvn.anniversaryvideomaker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.images.editpack.IEditImageInfo;
import com.images.editpack.PhotoEditorActivity;
import com.images.previewpack.PreviewFilterLayoutMenu;
import com.images.previewpack.PreviewMusicLayoutMenu;
import com.images.previewpack.PreviewTimeLayoutMenu;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.video.sticker.SingleFingerView;
import com.video.sticker.StickerData;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;

import images.tovideo.activity.AudioSelectActivity;
import images.tovideo.activity.SelectImageActivity;
import images.tovideo.activity.StickerActivity;
import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.activity.VideoViewActivity;
import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.imagealbumselection.MainPageActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Preview and export share the path field, the image loader and the media player, and export
 * releases the player. For that reason onclickNext stops a running preview before export starts.
 */
public class VideoMakerActivity extends ActionBarActivity {
    /**
     * Number of images CreateImage processes, copied from the selection size when an export
     * starts.
     */
    int length;
    ViewPager mViewPager;
    /**
     * Read from the launching intent's "instaidx" extra in onCreate; it is 0 when the extra is
     * absent.
     */
    public static int instaidx = 0;
    Context vContext;
    Toolbar mToolbar;
    /**
     * App folder on external storage. It holds both the numbered frame JPEGs and the final MP4,
     * and after encoding every .jpg and .png directly inside it is deleted.
     */
    String folderpath;
    /**
     * Temporary folder that source images are read from as position.jpg. Both previewPlay and the
     * CreateImage constructor set it.
     */
    String path;
    /**
     * Next image for the preview. ImageLoaderCallBack fills it ahead of time and setImage shows
     * it; null means the slideshow has run past the last image.
     */
    Bitmap previewBitmap;
    ImageView ivPreview, ivPreviewTheme;
    FrameLayout flPreview;
    FrameLayout flSticker;
    LinearLayout llEditMenu, llSubMenu;
    SeekBar seekPlayer;
    CustomTextView tvSeekPlayer;
    PreviewMusicLayoutMenu previewmusicLayout;
    ImageButton ivbtnPreview;
    ImageView ivbtnminimize;
    /**
     * Is 1 while a time, music or filter sub menu replaces the edit menu, and 0 otherwise. The
     * back key and the minimize button close the sub menu first.
     */
    int submenuOpen = 0;
    String outputPath;
    /**
     * Selected track and its display name; both are null when no music is chosen.
     */
    String audioPath = null, audioName = null;
    ProgressDialog pd;
    /**
     * Offset in milliseconds into the track where preview playback and the exported audio start.
     */
    int startAudioProgress;
    /**
     * Track length in milliseconds. ProcessVideoAsync reduces it by startAudioProgress before it
     * chooses the FFmpeg options.
     */
    int mDuration;
    /**
     * Matches the progress field FFmpeg writes to stderr, such as time=00:01:14.20. The character
     * between seconds and hundredths is matched by a dot, so any character is accepted there.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last progress percent computed; it is returned again for stderr lines that carry no time.
     */
    int last = 0;
    double percen = 0.0;
    /**
     * Video length in seconds used as the progress denominator, copied from vMaxLength on each
     * parsed line.
     */
    private float toatalSecond;
    /**
     * A fresh interstitial is built and loaded on every onResume. The click handlers show it only
     * once isLoaded reports true.
     */
    private InterstitialAd iad;
    Timer mTimer;
    /**
     * Position of the preview seek bar and its step per 100 ms tick, both in milliseconds.
     */
    int seekindex = 0, seekaddval;
    /**
     * Runs the same three-level back logic as the system back key, then shows the interstitial if
     * it is loaded.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };
    /**
     * Stops any running preview first, because export releases the player and rewrites the shared
     * path field.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlay) {
                previewStop();
            }
            folderpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

            long timeInMillis = System.currentTimeMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(timeInMillis);
            // The pattern is year, month, day, hour and minute. A save on 5 March 2026 at 14:07
            // gives "AnniversaryVideoMaker_202603051407". Two saves in the same minute get the same
            // name, and FFmpeg's "-y" overwrites the earlier file.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

            String formattedDate = dateFormat.format(cal1.getTime());
            String storyname = "AnniversaryVideoMaker_" + formattedDate;
            // Export continues asynchronously, and this call returns once the first image load has
            // been requested.
            processVideoCreate(storyname);
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };
    /**
     * True from previewPlay until previewStop. onPause, the back key and the menu buttons check it
     * so they can stop playback first.
     */
    boolean isPlay = false;
    /**
     * Toggles playback. While playing, both menus are hidden so only the slideshow and the preview
     * button stay visible.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlay) {
                previewStop();
                llSubMenu.setVisibility(View.GONE);
                llEditMenu.setVisibility(View.VISIBLE);
                ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
            } else {
                previewPlay();
                llSubMenu.setVisibility(View.GONE);
                llEditMenu.setVisibility(View.GONE);
                ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
            }
        }
    };
    /**
     * With a sub menu open, the button acts as close and brings back the edit menu. Otherwise it
     * toggles the edit menu and swaps the icon between minimize and maximize. In landscape mode
     * the button is hidden in both branches.
     */
    View.OnClickListener onclickMiniMize = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlay) {
                previewStop();
            }
            if (submenuOpen == 1) {
                submenuOpen = 0;
                llSubMenu.setVisibility(View.GONE);
                llEditMenu.setVisibility(View.VISIBLE);
                ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
                if (PreferenceManager.getImageMode().equals("landscape")) {
                    ivbtnminimize.setVisibility(View.GONE);
                }
            } else {
                if (PreferenceManager.getImageMode().equals("landscape")) {
                    ivbtnminimize.setVisibility(View.GONE);
                }
                if (llEditMenu.getVisibility() == View.GONE) {
                    llEditMenu.setVisibility(View.VISIBLE);
                    ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
                } else {
                    llEditMenu.setVisibility(View.GONE);
                    ivbtnminimize.setImageResource(R.drawable.ic_preview_menumaximize);
                }

            }
        }
    };
    /**
     * Switches the minimize button to a close icon. onclickMiniMize then treats a press as closing
     * the sub menu, because addPreviewTimeLayoutView sets submenuOpen.
     */
    View.OnClickListener onclickTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivbtnminimize.setVisibility(View.VISIBLE);
            ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
            addPreviewTimeLayoutView();
        }
    };
    View.OnClickListener onclickMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivbtnminimize.setVisibility(View.VISIBLE);
            ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
            addPreviewMusicLayoutView();
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };
    View.OnClickListener onclickFilter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivbtnminimize.setVisibility(View.VISIBLE);
            ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
            addPreviewFilterLayoutView();
        }
    };
    /**
     * For this request, onActivityResult only rebuilds the pager, whatever the result code.
     * Preview and export take the theme from Utils.themeName.
     */
    View.OnClickListener onclickThemes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(vContext, ThemeTabActivity.class);
            startActivityForResult(intent, RESULT_FROM_THEMES);
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };
    /**
     * The chosen sticker comes back as an asset path, and onActivityResult adds it to the sticker
     * layer.
     */
    View.OnClickListener onclickSticker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(vContext, StickerActivity.class);
            startActivityForResult(intent, RESULT_FROM_STICKER);
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };


    /**
     * Lets addPreviewMusicLayoutView reselect the bundled default track only the first time the
     * music menu opens.
     */
    boolean isFirst = true;
    /**
     * Seconds each image stays on screen, both in the preview and in the encoded video.
     */
    float slidePerSecond;
    /**
     * Total video length in seconds. onCreate sets it to slidePerSecond times the image count,
     * e.g. 2 × 5 = 10.
     */
    float vMaxLength;
    MediaPlayer mPlayer = null;
    /**
     * Screen size in pixels, set in prepareViewPager. Exported frames, theme overlays and the
     * preview are all sized to it.
     */
    int layoutwidth = 0, layoutheight = 0;
    ImageLoader imageLoader = null;
    /**
     * Index shown by the running slideshow, or -1 when stopped. The animation callbacks check it,
     * so a stopped preview loads and shows no further images.
     */
    int lastimageidx = -1;
    /**
     * Next frame file number. It starts at 1 because frame_00000 is written last, as a copy of
     * frame_00001.
     */
    int frameNumber = 1;
    /**
     * Index of the source image CreateImage is working on.
     */
    int processCnt = 0;

    /**
     * Request codes for the screens this activity starts; onActivityResult tells the results apart
     * by them.
     */
    public static final int RESULT_FROM_STICKER = 96;
    public static final int RESULT_FROM_MUSIC = 97;
    public static final int RESULT_FROM_THEMES = 98;
    public static final int RESULT_FROM_EDIT = 99;

    /**
     * Stickers placed on the preview, kept in a static list so it outlives this instance. Each
     * entry's index equals its position in the list, and CreateImage draws every entry onto every
     * frame.
     */
    public static ArrayList<StickerData> viewsList = new ArrayList<>();
    /**
     * Main-thread handler that delays the final jump to the video screen.
     */
    Handler handler = new Handler();
    /**
     * Final step of an export. It closes the progress dialog and opens VideoViewActivity on the
     * new file, then ends the whole process with System.exit, so no code of this activity runs
     * afterwards.
     */
    Runnable runnable = new Runnable() {
        @SuppressLint("UnsafeIntentLaunch")
        @Override
        public void run() {
            if (pd != null && pd.isShowing()) pd.dismiss();
            handler.removeCallbacks(runnable);
            Intent in = new Intent(vContext, VideoViewActivity.class);
            in.putExtra("videourl", outputPath);
            in.putExtra("fromactivity", "vmaker");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            System.exit(0);
        }
    };


    /**
     * FindById must run before prepareViewPager and setTimeMenuUpdation, because they size and set
     * views it binds. initImageLoader must run before prepareViewPager, whose adapter receives the
     * loader. The bundled theme image and track are applied only if they already exist on storage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_movie);
        instaidx = getIntent().getIntExtra("instaidx", 0);
        vContext = this;
        FindById();
        initImageLoader();
        prepareViewPager();
        // Landscape mode never shows the minimize button; every later visibility change repeats
        // this check.
        if (PreferenceManager.getImageMode().equals("landscape")) {
            ivbtnminimize.setVisibility(View.GONE);
        }
        String themepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/Themes" + "/n_anniversary_1.png";
        File themefile = new File(themepath);
        if (themefile.exists()) {
            Utils.themeName = "file://" + themepath;
        }
        // Default of two seconds per image, so 6 images give a 12 second video.
        slidePerSecond = 2.0f;
        vMaxLength = slidePerSecond * Utils.selectImageList.size();

        setTimeMenuUpdation(slidePerSecond, vMaxLength, 0);
        String musicpath = (Environment.getExternalStorageDirectory().getPath()) + "/" + getResources().getString(R.string.app_folder_name) + "/music" + "/anniversary-1.mp3";
        File musicfile = new File(musicpath);
        if (musicfile.exists()) {
            setSelectedMusic(musicpath, "Birthday-1");
        }
    }

    /**
     * Stopping here pauses the music and cancels the seek bar timer, so neither keeps running in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isPlay) {
            previewStop();
        }
    }

    /**
     * A new ad is requested on every resume. An empty edit list is refilled with neutral settings.
     * With no selected images the image picker is opened, and the rest of this method still runs.
     */
    @Override
    protected void onResume() {
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        super.onResume();
        if (Utils.editImageList.size() <= 0) prepareEditData();
        if (Utils.selectImageList.size() <= 0) {
            Intent intent = new Intent(this, MainPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The adapter is rebuilt so pages show any changes made in other screens. The pager stays
        // on its page (the one onActivityResult set after an edit).
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
            mViewPager.setAdapter(mCustomPagerAdapter);
            mViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Binds the toolbar and menu buttons to the listener fields. The title shows the image count,
     * e.g. Preview (6).
     */
    private void FindById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ImageButton ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setImageResource(R.drawable.right_arrow);
        ivBtnNext.setOnClickListener(onclickNext);
        CustomTextView tvTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        tvTitle.setText("Preview (" + Utils.selectImageList.size() + ")");
        flPreview = (FrameLayout) findViewById(R.id.fl_preview);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ivPreviewTheme = (ImageView) findViewById(R.id.iv_preview_theme);
        seekPlayer = (SeekBar) findViewById(R.id.seekbar_player);
        seekPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the seek bar only shows progress and ignores touches
                return true;
            }
        });
        tvSeekPlayer = (CustomTextView) findViewById(R.id.tv_seek_player);
        llEditMenu = (LinearLayout) findViewById(R.id.ll_edit_menu);
        llSubMenu = (LinearLayout) findViewById(R.id.ll_sub_menu);
        ivbtnminimize = (ImageView) findViewById(R.id.ivbtn_minimize);
        ivbtnminimize.setOnClickListener(onclickMiniMize);

        ImageButton ivbtnpreviewtime = (ImageButton) findViewById(R.id.ivbtn_preview_time);
        ivbtnpreviewtime.setOnClickListener(onclickTime);

        ImageButton ivbtnpreviewmusic = (ImageButton) findViewById(R.id.ivbtn_preview_music);
        ivbtnpreviewmusic.setOnClickListener(onclickMusic);

        ImageButton ivbtnpreviefilter = (ImageButton) findViewById(R.id.ivbtn_preview_filter);
        ivbtnpreviefilter.setOnClickListener(onclickFilter);

        ImageButton ivbtnpreviethemes = (ImageButton) findViewById(R.id.ivbtn_preview_theme);
        ivbtnpreviethemes.setOnClickListener(onclickThemes);

        ImageButton ivbtnpreviesticker = (ImageButton) findViewById(R.id.ivbtn_preview_sticker);
        ivbtnpreviesticker.setOnClickListener(onclickSticker);

        ivbtnPreview = (ImageButton) findViewById(R.id.ivbtn_preview);
        ivbtnPreview.setOnClickListener(onclickPreview);

        flSticker = (FrameLayout) findViewById(R.id.fl_sticker);

    }

    /**
     * Restores the edit layout, rewinds a playing track to the chosen start and cancels the tick
     * timer. Setting lastimageidx to -1 makes pending animation callbacks end the chain. The pager
     * gets a new adapter because previewPlay removed its views, and the last preview bitmap is
     * recycled.
     */
    void previewStop() {
        mToolbar.setVisibility(View.VISIBLE);
        flSticker.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER_HORIZONTAL));
        if (!PreferenceManager.getImageMode().equals("landscape")) {
            ivbtnminimize.setVisibility(View.VISIBLE);
        }
        llSubMenu.setVisibility(View.GONE);
        llEditMenu.setVisibility(View.VISIBLE);
        isPlay = false;
        seekPlayer.setProgress(seekPlayer.getMax());
        flPreview.setVisibility(View.GONE);
        ivbtnPreview.setBackgroundResource(R.drawable.preview_play);
        lastimageidx = -1;
        if ((mPlayer != null) && (mPlayer.isPlaying())) {
            mPlayer.pause();
            mPlayer.seekTo(startAudioProgress);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        seekPlayer.setProgress(0);
        CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
        mViewPager.setAdapter(mCustomPagerAdapter);
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
    }

    /**
     * Starts the slideshow from image 0 and the music from its start offset. A Timer ticks every
     * 100 ms and advances the seek bar on the UI thread.
     */
    void previewPlay() {
        mToolbar.setVisibility(View.GONE);
        mViewPager.removeAllViews();
        ivbtnminimize.setVisibility(View.GONE);
        ivbtnPreview.setBackgroundResource(R.drawable.preview_stop);
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + "QyzxcTmp";
        flSticker.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER));
        getImage(0);
        // Only a track still at position 0 is moved to the chosen start; any other track resumes
        // from where it stands.
        if (mPlayer != null) {
            if (mPlayer.getCurrentPosition() == 0) {
                mPlayer.seekTo(startAudioProgress);
            }
            mPlayer.start();
        }
        // For a 12 second video, seekval is 12000 ms and call is 120 ticks, so seekaddval is 100
        // and the bar advances 100 ms per 100 ms tick.
        final float toal = vMaxLength;
        final int seekval = Math.round(toal * 1000);
        final int call = seekval / 100;
        seekaddval = seekval / call;
        seekPlayer.setMax(seekval);
        seekindex = 0;
        seekPlayer.setProgress(seekindex);
        isPlay = true;
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekindex += seekaddval;
                        seekPlayer.setProgress(seekindex);
                        // The timer cancels itself only when seekindex lands exactly on seekval.
                        if (seekindex == seekval) {
                            seekPlayer.setProgress(seekPlayer.getMax());
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                        }
                    }
                });
            }
        }, 100, 100);
    }

    /**
     * Applies a new slide duration and total length, then refreshes the length label and the seek
     * bar maximum. The cast to long happens before the multiplication, so 7.5 seconds is shown as
     * 00:07.
     */
    public void setTimeMenuUpdation(float slidesec, float length, int radiosel) {
        slidePerSecond = slidesec;
        vMaxLength = length;
        try {
            tvSeekPlayer.setText(formatTimeUnit((long) vMaxLength * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        seekPlayer.setMax(Math.round(vMaxLength * 1000));
    }

    /**
     * Formats as minutes:seconds, with seconds taken within the minute; 75000 ms gives 01:15.
     * Hours are not split out, so 3,600,000 ms gives 60:00.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return hms;
    }

    /**
     * Each opening builds a fresh menu view and replaces whatever the sub menu held, then fills it
     * with the current slide duration and length.
     */
    void addPreviewTimeLayoutView() {
        submenuOpen = 1;
        llEditMenu.setVisibility(View.GONE);
        llSubMenu.setVisibility(View.VISIBLE);
        PreviewTimeLayoutMenu previewtimeLayout = new PreviewTimeLayoutMenu(this);
        View view = previewtimeLayout.getLayoutView();
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llSubMenu.removeAllViews();
        llSubMenu.addView(view);
        previewtimeLayout.setTimeViewParameter(slidePerSecond, vMaxLength);
    }

    /**
     * Same pattern as the time menu, but the filter menu view keeps its own layout parameters.
     */
    void addPreviewFilterLayoutView() {
        submenuOpen = 1;
        llEditMenu.setVisibility(View.GONE);
        llSubMenu.setVisibility(View.VISIBLE);
        llSubMenu.removeAllViews();
        PreviewFilterLayoutMenu previewtimeLayout = new PreviewFilterLayoutMenu(this);
        llSubMenu.addView(previewtimeLayout.getLayoutView());
    }

    /**
     * Replaces the pager adapter so every page is created again.
     */
    public void applyFilterMenuUpdation() {
        if (mViewPager != null) {
            CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
            mViewPager.setAdapter(mCustomPagerAdapter);
        }
    }

    /**
     * The new menu is filled with the current track before the first-time default selection.
     * setSelectedMusic works on the same previewmusicLayout reference, so its result reaches the
     * menu that is about to be added.
     */
    void addPreviewMusicLayoutView() {
        submenuOpen = 1;
        llEditMenu.setVisibility(View.GONE);
        llSubMenu.setVisibility(View.VISIBLE);
        llSubMenu.removeAllViews();
        previewmusicLayout = new PreviewMusicLayoutMenu(this);
        View view = previewmusicLayout.getLayoutView();
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (audioPath != null) {
            previewmusicLayout.setMusicView(audioPath, audioName, startAudioProgress, mDuration);
        }
        if (isFirst) {
            isFirst = false;
            String musicpath = (Environment.getExternalStorageDirectory().getPath()) + "/" + getResources().getString(R.string.app_folder_name) + "/music" + "/anniversary-1.mp3";
            File musicfile = new File(musicpath);
            if (musicfile.exists()) {
                setSelectedMusic(musicpath, "Birthday-1");
            }
        }
        llSubMenu.addView(view);
    }

    /**
     * The index is passed on as "mindex". On a RESULT_OK reply, onActivityResult applies the track
     * through setSelectedMusic.
     */
    public void callMusicIntent(int index) {
        Intent intentmusic = new Intent(VideoMakerActivity.this, AudioSelectActivity.class);
        intentmusic.putExtra("mindex", index);
        startActivityForResult(intentmusic, RESULT_FROM_MUSIC);

    }

    /**
     * Prepares the player synchronously. A track that can't be prepared is removed, as by the
     * music menu's remove. The flag set at the end decides later whether FFmpeg mixes in audio.
     */
    public void setSelectedMusic(final String mediapath, final String name) {
        audioPath = mediapath;
        audioName = name;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();
        boolean prepared = false;
        try {
            mPlayer.setDataSource(mediapath);
            mPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            removeMusic();
            if (previewmusicLayout != null) previewmusicLayout.setMusicView(null, "No music", 0, 0);
            return;
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mDuration = mPlayer.getDuration();
                startAudioProgress = 0;
                if (previewmusicLayout != null) {
                    previewmusicLayout.setMusicView(mediapath, name, startAudioProgress, mDuration);
                }
            }
        });
        // On completion the track jumps back to the start offset rather than to 0, so the next
        // start plays the chosen part.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer.seekTo(startAudioProgress);
            }
        });
        PreferenceManager.setisMusic(true);
    }

    public void downloadMusic(String value) {
        if (previewmusicLayout != null) {
        }
    }

    /**
     * Offset in milliseconds. It affects the next preview start and the -ss value passed to
     * FFmpeg.
     */
    public void setMusicStartPosition(int progress) {
        startAudioProgress = progress;
    }

    /**
     * Clears the track and the music flag, so the next export builds a video-only command.
     */
    public void removeMusic() {
        audioPath = null;
        audioName = null;
        startAudioProgress = 0;
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        PreferenceManager.setisMusic(false);
    }

    /**
     * Leaves submenuOpen unchanged; the callers reset it themselves.
     */
    void removePreviewLayoutView() {
        llSubMenu.removeAllViews();
        llEditMenu.setVisibility(View.VISIBLE);
        llSubMenu.setVisibility(View.GONE);
    }

    /**
     * Sizes the pager, the preview frame and the sticker layer to the screen width and height.
     * That size later decides the size of every exported frame and where stickers land on it.
     */
    @SuppressWarnings("deprecation")
    void prepareViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        layoutwidth = PreferenceManager.getSquareWidth();
        layoutheight = PreferenceManager.getSquareWidth();
        layoutwidth = Utils.getScreenWidth();
        layoutheight = Utils.getScreenHeight();
        mViewPager.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER_HORIZONTAL));
        CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
        mViewPager.setAdapter(mCustomPagerAdapter);
        flPreview.setVisibility(View.VISIBLE);
        flPreview.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER));
        flPreview.setVisibility(View.GONE);
        flSticker.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER_HORIZONTAL));
    }


    /**
     * Back works in three levels. It stops a running preview; otherwise it closes an open sub
     * menu; otherwise it drops the theme, deletes the temporary image folder and returns to image
     * selection.
     */
    @SuppressLint("UnsafeIntentLaunch")
    @Override
    public void onBackPressed() {
        if (isPlay) {
            previewStop();
            llSubMenu.setVisibility(View.GONE);
            llSubMenu.removeAllViews();
            llEditMenu.setVisibility(View.VISIBLE);
            if (PreferenceManager.getImageMode().equals("landscape")) {
                ivbtnminimize.setVisibility(View.GONE);
            }
            ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
        } else if (submenuOpen == 1) {
            removePreviewLayoutView();
            if (PreferenceManager.getImageMode().equals("landscape")) {
                ivbtnminimize.setVisibility(View.GONE);
            }
            ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
            submenuOpen = 0;
            if (previewmusicLayout != null) {
                previewmusicLayout = null;
            }
        } else {
            Utils.themeName = null;
            deleteTempFile();
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Configures the shared ImageLoader singleton once, with memory and disk caching and RGB_565
     * bitmaps. The weak memory cache lets bitmaps be reclaimed under memory pressure.
     */
    private void initImageLoader() {
        if (imageLoader == null) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
            @SuppressWarnings("deprecation")
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    void FadeOutAnimation(View view) {
        view.setAlpha(1.0f);
        view.animate().alpha(0f).setDuration(600).setListener(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    void FadeInAnimation(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1.0f).setDuration(300).setListener(null);

    }

    /**
     * onActivityResult reads the "position" extra from the reply to put the pager back on that
     * page.
     */
    public void callEditImage(int position) {
        Intent intent = new Intent(vContext, PhotoEditorActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("viewsave", 1);
        startActivityForResult(intent, RESULT_FROM_EDIT);
    }

    @SuppressWarnings("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FROM_EDIT) {
            if (mViewPager != null) {
                CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
                mViewPager.setAdapter(mCustomPagerAdapter);
                mViewPager.setCurrentItem(data.getIntExtra("position", 0));
            }
        } else if (requestCode == RESULT_FROM_THEMES) {
            if (mViewPager != null) {
                CustomViewPagerAdapter mCustomPagerAdapter = new CustomViewPagerAdapter(this, imageLoader);
                mViewPager.setAdapter(mCustomPagerAdapter);
            }
        } else if (requestCode == RESULT_FROM_MUSIC) {
            if (resultCode == RESULT_OK) {
                setSelectedMusic(data.getStringExtra("audiopath"), data.getStringExtra("audioname"));
            }
        } else if (requestCode == RESULT_FROM_STICKER) {
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bmp = null;
                    InputStream istr = null;
                    istr = getAssets().open(data.getStringExtra("sticker").replace("assets://", ""));
                    bmp = BitmapFactory.decodeStream(istr);
                    istr.close();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflating with flSticker as root attaches the new view and returns flSticker
                    // itself, so the new sticker is its last child.
                    @SuppressLint("InflateParams") FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, flSticker);
                    SingleFingerView sfv = (SingleFingerView) frame.getChildAt(frame.getChildCount() - 1);
                    // The tag is the list size before the add, which equals the new entry's index.
                    sfv.setTag("" + viewsList.size());
                    sfv.setViewTag("" + viewsList.size());
                    viewsList.add(new StickerData(sfv, viewsList.size()));
                    sfv.setDrawable(new BitmapDrawable(bmp));
                    // Only the newest sticker keeps its handle visible.
                    for (int i = 0; i < viewsList.size(); i++) {
                        viewsList.get(i).singlefview.hidePushView();
                    }
                    sfv.showPushView();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Called with the index that is about to show. A null previewBitmap means the last load ran
     * past the end, so the preview stops and whichever menu was open before is shown again.
     * Otherwise animate continues the chain from this index.
     */
    void setImage(int position) {
        if (previewBitmap == null) {
            flPreview.setVisibility(View.GONE);
            previewStop();
            if (submenuOpen == 1) {
                llSubMenu.setVisibility(View.VISIBLE);
            } else {
                llEditMenu.setVisibility(View.VISIBLE);
            }
        } else {
            flPreview.setVisibility(View.VISIBLE);
            ivPreview.setImageBitmap(previewBitmap);
            animate(ivPreview, position, true);
        }
    }

    /**
     * Runs its body directly on the calling thread. Past the last image it only sets previewBitmap
     * to null, which setImage later reads as the end of the slideshow. Otherwise the load finishes
     * in ImageLoaderCallBack.
     */
    void getImage(final int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (position >= Utils.selectImageList.size()) {
                    previewBitmap = null;
                } else {
                    String url = "file://" + path + "/" + position + ".jpg";
                    imageLoader.loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ImageLoaderCallBack(null, position);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageLoaderCallBack(loadedImage, position);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            ImageLoaderCallBack(null, position);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * If the loader failed, the file is decoded directly, reading its bounds first to pick a
     * sample size for the screen. When Utils.filterIndex is not -1, the filtered result replaces
     * previewBitmap. Only image 0 starts the display, by setting the theme overlay and calling
     * setImage; later images are shown by the animation callbacks.
     */
    void ImageLoaderCallBack(Bitmap bitmap, int position) {
        String url = "file://" + path + "/" + position + ".jpg";
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url.replace("file://", ""), options);
            options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(url.replace("file://", ""), options);
        }
        previewBitmap = bitmap;
        if (Utils.filterIndex != -1) {
            PhotoThumb photoThumb = new PhotoThumb(this, bitmap);
            previewBitmap = photoThumb.ApplyEfffectToImg(Utils.filterIndex, false);
        }

        if (position == 0) {
            if (Utils.themeName != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""), options);
                options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
                options.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""), options);
                if (Utils.filterIndex != -1) {
                    PhotoThumb photoThumb = new PhotoThumb(vContext, bitmap1);
                    // The theme is stretched to exactly the screen size, without keeping its
                    // aspect ratio.
                    bitmap1 = Bitmap.createScaledBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex, false), layoutwidth, layoutheight, false);
                } else {
                    bitmap1 = Bitmap.createScaledBitmap(bitmap1, layoutwidth, layoutheight, false);
                }
                ivPreviewTheme.setImageBitmap(bitmap1);
            } else {
                ivPreviewTheme.setImageBitmap(null);
            }
            setImage(0);
        }
    }

    /**
     * Returns the largest power of two that keeps both halved sides above the request. A 4000 ×
     * 3000 image asked for 500 × 500 goes 1 → 2 → 4, because 1500/4 = 375 is no longer above 500.
     * It then decodes at 1000 × 750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shows one image for slidePerSecond seconds. The fade-in takes 0 ms, and the 1 ms fade-out
     * starts after slidePerSecond × 1000 ms, e.g. 2000 ms. On start the next image is loaded; on
     * end setImage shows it and calls animate again for that index. The chain stops once
     * lastimageidx is -1 or previewBitmap is null.
     */
    private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {
        Animation fadeIn, fadeOut;
        int FADE_IN_TIME_IN_MS = 0, FADE_OUT_TIME_IN_MS = 1;
        float toatal = slidePerSecond * 1000;
        int TIME_BETWEEN_IN_MS = (int) toatal;
        lastimageidx = imageIndex;
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(FADE_IN_TIME_IN_MS);
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(FADE_IN_TIME_IN_MS + TIME_BETWEEN_IN_MS);
        fadeOut.setDuration(FADE_OUT_TIME_IN_MS);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (lastimageidx != -1) {
                    setImage(imageIndex + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (lastimageidx != -1) {
                    getImage(imageIndex + 1);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and releases the player before building frames, so the music
     * stops during export. outputPath first holds the folder and then the full name,
     * folder/storyname.mp4.
     */
    private void processVideoCreate(String storyname) {
        pd = new ProgressDialog(vContext, R.style.AppDialogTheme);
        pd.setMessage("Creating Video ... ");
        pd.setCancelable(false);
        pd.show();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        outputPath = (folderpath);
        File dir = new File(outputPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputPath = dir.getAbsolutePath() + "/" + storyname + ".mp4";
        CreateImage ci = new CreateImage();
        ci.prepareImage();
    }

    /**
     * Builds the FFmpeg command from the frames and the optional track, runs it as a child process
     * and reads its stderr for progress. The result is always true.
     */
    class ProcessVideoAsync extends AsyncTask<Void, Void, Boolean> {
        String[] args = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Without music, frames are read at a rate of 1/slidePerSecond, e.g. "1/2.0", which
            // shows each frame for two seconds. They are written at 2 frames per second as H.264
            // in yuv420p.
            if (!PreferenceManager.getisMusic()) {
                args = new String[]{
                        FileUtils.getFFmpeg(VideoMakerActivity.this),
                        "-y", "-r", 1 + "/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg",
                        "-vcodec", "libx264", "-r", "" + 2, "-pix_fmt", "yuv420p", "-preset", "ultrafast",
                        outputPath
                };
            } else {
                // Video length rounded to whole seconds, in milliseconds: 12.4 s gives 12000. A
                // 30000 ms track started at 5000 has 25000 left, which is not shorter than 12000,
                // so the second form adds -shortest to end with the shorter stream.
                int duration = Math.round(vMaxLength) * 1000;
                mDuration = mDuration - startAudioProgress;
                if (mDuration < duration) {
                    // -ss before the audio input skips into the track. The milliseconds are
                    // divided as integers, so 12500 becomes 12 seconds. The maps take video from
                    // the frames and audio from the track.
                    args = new String[]{
                            FileUtils.getFFmpeg(VideoMakerActivity.this),
                            "-y", "-r", 1 + "/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg",
                            "-ss", "" + startAudioProgress / 1000, "-i", audioPath,
                            "-map", "0:0", "-map", "1:0",
                            "-vcodec", "libx264", "-acodec", "aac", "-r", "" + 2, "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast",
                            outputPath
                    };
                } else {
                    args = new String[]{
                            FileUtils.getFFmpeg(VideoMakerActivity.this),
                            "-y", "-r", 1 + "/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg",
                            "-ss", "" + startAudioProgress / 1000, "-i", audioPath,
                            "-map", "0:0", "-map", "1:0",
                            "-vcodec", "libx264", "-acodec", "aac", "-r", "" + 2, "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast",
                            outputPath
                    };
                }

            }
            System.gc();

            Process process = null;
            try {
                // The loop polls for completion and drains stderr between polls. readLine returns
                // null only once FFmpeg closes the stream, and each line feeds the progress
                // parser.
                process = Runtime.getRuntime().exec(args);
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        Log.e("process", line);
                        durationToprogtess(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The child process is cleaned up whether or not exec or reading failed.
                Util.destroyProcess(process);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            removeFrameImage(folderpath);
            deleteTempFile();
            PreferenceManager.setCounter(0);
            MediaScannerConnection.scanFile(vContext, new String[]{outputPath}, new String[]{"mp4"}, null);
            handler.postDelayed(runnable, 2000);

        }
    }

    /**
     * Converts each time= field into seconds and then a percent of the video length.
     * time=00:01:14.20 gives 74.2 seconds, which is 74 for a 100 second video. Lines without a
     * time return the previous percent.
     */
    private int durationToprogtess(String cmdoutput) {
        int finalProgress = 0;
        Pattern pattern = Pattern.compile(timeRe);
        Matcher matcher = pattern.matcher(cmdoutput);
        int SECOND = 1;
        int MINUTE = SECOND * 60;
        int HOUR = MINUTE * 60;
        if (!TextUtils.isEmpty(cmdoutput) && cmdoutput.contains("time=")) {
            while (matcher.find()) {
                String old = matcher.group();
                // old = "time=00:00:14.20"
                String time = old.substring(old.lastIndexOf('=') + 1);
                String[] times = time.split(":");
                float totalSecond = Float.valueOf(times[0]) * HOUR + Float.valueOf(times[1]) * MINUTE + Float.valueOf(times[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                toatalSecond = vMaxLength;
                finalProgress = (int) (totalSecond * 100 / toatalSecond);
                updateInMili(totalSecond);
            }
            last = finalProgress;
        } else {
            Log.e("time", "not contain time " + cmdoutput);
            finalProgress = last;
        }
        return finalProgress;
    }

    /**
     * Posts the dialog text to the main thread, since it is called from the background task. The
     * shown figure is the real percent plus 15, capped at 100: 5 of 20 seconds shows 40%, and 18
     * of 20 shows 100%.
     */
    private void updateInMili(final float time) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                percen = ((time * 100.0) / toatalSecond);
                if ((percen + 15) > 100) {
                    percen = 100;
                } else {
                    percen = percen + 15;
                }
                pd.setMessage("Creating Anniversary Video... " + String.format("%.0f", percen) + "%");
            }
        });

    }

    /**
     * Deletes every .jpg and .png directly in the folder, not only frame files; subfolders are not
     * entered.
     */
    private void removeFrameImage(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Scales to the sticker's on-screen width and height, then rotates by angle degrees. The
     * rotated bitmap grows to the bounding box of the turned rectangle, so 100 × 100 at 45 degrees
     * becomes about 141 × 141.
     */
    public Bitmap Sticker(Bitmap bitmap, int angle, int wid, int hgt) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, wid, hgt, true);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Turns each source image into a screen-sized frame in turn. getImage loads image processCnt,
     * ImageLoaderCallBack composes it, and callFurtherLoop writes it and requests the next. After
     * the last image, SaveExtraBitmap hands over to ProcessVideoAsync. Each step starts from the
     * previous step's callback, so only one image is in progress at a time.
     */
    public class CreateImage {
        /**
         * Composite of the current frame. It is not cleared between images, so it holds the last
         * successful composite.
         */
        Bitmap previewbitmap = null;
        /**
         * Theme overlay decoded and scaled once per export, then drawn over every frame.
         */
        Bitmap themebitmap = null;

        /**
         * Resets the counters and reads the theme once, filtered if a filter is set and scaled to
         * the screen size.
         */
        public CreateImage() {
            length = Utils.selectImageList.size();
            frameNumber = 1;
            processCnt = 0;
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + "QyzxcTmp";
            if (Utils.themeName != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""), options);
                options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
                options.inJustDecodeBounds = false;
                themebitmap = BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""), options);
                if (Utils.filterIndex != -1) {
                    PhotoThumb photoThumb = new PhotoThumb(vContext, themebitmap);
                    themebitmap = Bitmap.createScaledBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex, false), layoutwidth, layoutheight, false);
                } else {
                    themebitmap = Bitmap.createScaledBitmap(themebitmap, layoutwidth, layoutheight, false);
                }
            }
        }

        void prepareImage() {
            getImage(processCnt);
        }

        /**
         * When previewbitmap is null nothing is written. The frame number advances only when a
         * frame is saved.
         */
        private void callFurtherLoop() {
            if (previewbitmap == null) {
                processCnt = processCnt + 1;
                if (processCnt < length) {
                    prepareImage();
                } else {
                    new SaveExtraBitmap().execute();
                }
            } else {
                File file;
                File f = new File(folderpath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // Frame names are zero-padded to five digits, such as frame_00001.jpg and
                // frame_00002.jpg, for the numbered pattern given to FFmpeg.
                file = new File(f, "frame_" + String.format(Locale.US, "%05d", frameNumber) + ".jpg");
                frameNumber = frameNumber + 1;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    previewbitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processCnt = processCnt + 1;
                if (processCnt < length) {
                    prepareImage();
                } else {
                    new SaveExtraBitmap().execute();
                }
            }
        }

        public void getImage(final int position) {
            String url = "file://" + path + "/" + position + ".jpg";
            imageLoader.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    ImageLoaderCallBack(null, position);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    ImageLoaderCallBack(loadedImage, position);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ImageLoaderCallBack(null, position);
                }
            });
        }

        /**
         * Draws the layers in order: the photo at the top-left corner, each sticker at its
         * on-screen position and rotation, then the theme on top, so the theme also covers
         * stickers. An image that still fails to decode leaves previewbitmap as it was.
         */
        public void ImageLoaderCallBack(Bitmap bitmap, final int position) {
            String url = "file://" + path + "/" + position + ".jpg";
            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url.replace("file://", ""), options);
                options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(url.replace("file://", ""), options);
            }
            if (Utils.filterIndex != -1) {
                PhotoThumb photoThumb = new PhotoThumb(vContext, bitmap);
                bitmap = photoThumb.ApplyEfffectToImg(Utils.filterIndex, false);
            }
            if (bitmap != null) {
                // ARGB_8888 at screen size; a 1080 × 1920 frame takes about 8.3 MB.
                previewbitmap = Bitmap.createBitmap(layoutwidth, layoutheight, Bitmap.Config.ARGB_8888);
                Canvas drawcanvas = new Canvas(previewbitmap);
                drawcanvas.drawBitmap(bitmap, 0, 0, null);

                if (viewsList.size() != 0) {
                    for (int i = 0; i < viewsList.size(); i++) {
                        SingleFingerView sfv = viewsList.get(i).singlefview;
                        int x1 = (int) sfv.getImageX();
                        int y1 = (int) sfv.getImageY();
                        int width = sfv.getImageWidth();
                        int height = sfv.getImageHeight();
                        int rotation = (int) sfv.getRotation();
                        @SuppressLint({"NewApi", "LocalSuppress"}) BitmapDrawable bitmapDrawable = (BitmapDrawable) sfv.getBitmapDrawable();
                        if (bitmapDrawable.getBitmap() != null) {
                            Bitmap bmp = bitmapDrawable.getBitmap();
                            drawcanvas.drawBitmap(Sticker(bmp, rotation, width, height), x1, y1, null);
                        }
                    }
                }

                if (themebitmap != null) {
                    drawcanvas.drawBitmap(themebitmap, 0, 0, null);
                }
            }
            callFurtherLoop();
        }

        /**
         * Runs off the main thread and adds frame_00000.jpg as a copy of the first frame, so the
         * numbered sequence has one more frame than the image count. Any failure is only logged.
         */
        class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected Boolean doInBackground(Void... aVoid) {
                Boolean ret = false;
                try {
                    File file = null;
                    File f = new File(folderpath);
                    if (f.exists()) {
                        file = new File(f, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // Reads back the first frame that callFurtherLoop wrote.
                        Bitmap bitmap = BitmapFactory.decodeFile(folderpath + "/frame_00001.jpg");
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ret = true;
                } catch (Exception e) {
                    ret = false;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                Utils.editImageList.clear();
                if (previewBitmap != null) previewBitmap.recycle();
                if (imageLoader != null) {
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                }
                new ProcessVideoAsync().execute();
            }

        }
    }

    /**
     * Adds one neutral edit entry per selected image: no matrix, no drawing paths, brightness and
     * contrast 0, saturation 256.
     */
    void prepareEditData() {
        Utils.editImageList = new ArrayList<>();
        int length = Utils.selectImageList.size();
        for (int i = 0; i < length; i++) {
            IEditImageInfo editobj = new IEditImageInfo();
            editobj.matrix = null;
            editobj.patharr = null;
            editobj.brightness = 0;
            editobj.contrast = 0;
            editobj.saturation = 256;
            Utils.editImageList.add(editobj);
        }
    }

    /**
     * Removes the temporary folder that preview and export read position.jpg files from.
     */
    private void deleteTempFile() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + "QyzxcTmp";
        File f = new File(path);
        deleteTempDir(f);
    }

    /**
     * Deletes depth-first and returns false at the first entry that cannot be deleted. A path that
     * is not a directory goes straight to delete, which returns false when the path does not
     * exist.
     */
    public static boolean deleteTempDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTempDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    protected void onDestroy() {
        // Frees the loader's disk and memory caches when the activity is destroyed.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
        super.onDestroy();
    }
}
