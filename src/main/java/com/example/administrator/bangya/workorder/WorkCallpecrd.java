/*
 * Builds one playable attachment row for a work order, inflates it into the given LinearLayout and
 * wires its download, play, pause and seek controls to a MediaPlayer passed in by the owner. Each
 * row keeps a local copy under a per-user folder on external storage: if the copy exists the row
 * offers play, otherwise it offers download through an AsyncTask that shows a progress dialog.
 * Background threads read the clip length and poll playback position, posting results to `handler`
 * so the time label is updated on the Looper thread. Playback state that must survive a rebuilt
 * row is kept in the static fields `ReturnListAdapter.playPause` and
 * `ReturnListAdapter.playbackpro`. The `Butreturn` callback tells the owner which row position is
 * about to play.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ReturnListAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.activity.VideoPlayActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 工单录音
 */


public class WorkCallpecrd {
    /**
     * Last path segment of the URL, used as the local file name and to pick a viewer by extension.
     */
    private String fileName;
    private Activity context;
    private TextView palytime;
    private SeekBar seekBar;
    /**
     * Clip length in milliseconds, written by a duration thread and used as the seek bar maximum.
     */
    int maxpro;
    /**
     * Clip length already formatted as mm:ss, shown after the slash in the time label.
     */
    private String musicDuration;
    /**
     * Player supplied by the owner; openFile resets and reloads it, so every row built with the
     * same instance controls one playback at a time.
     */
    private MediaPlayer mediaPlayer;
    private ImageView download, pause, play;
    private String fileurl;

    /**
     * Row index handed back through `Butreturn.back`.
     */
    private int postion;
    private boolean isplay;
    /**
     * True when this row is the one the shared player currently belongs to; resuming, seeking and
     * restoring state only act on this row.
     */
    private boolean isthis;
    /**
     * Download dialog built by tintDialog; it is kept so m_handler can dismiss it later.
     */
    private AlertDialog dialog;
    /**
     * Views inside the download dialog, assigned by tintDialog and updated by the AsyncTask
     * callbacks.
     */
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    /**
     * Lets the owner react before this row starts playing, for example by resetting other rows
     * with setView.
     */
    public interface Butreturn {
        void back(int postion);
    }

    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Derives the file name and builds the row at once, so every view field is set when the
     * constructor returns.
     */
    public WorkCallpecrd(Activity context, LinearLayout layout, LayoutInflater inflater, String fileurl, MediaPlayer mediaPlayer, int postion, boolean isthis) {
        this.postion = postion;
        this.mediaPlayer = mediaPlayer;
        // Splitting on "/" and taking the last part turns "a/b/c.amr" into "c.amr"; a string with
        // no slash is used whole.
        String[] strfile = fileurl.split("\\/");
        fileName = strfile[strfile.length - 1];
        this.context = context;
        this.isthis = isthis;
        this.fileurl = fileurl;
        createView(context, layout, inflater, isthis);

    }

    /**
     * Sets the initial row state from whether a local copy exists and from the shared playback
     * flags, then attaches listeners and adds the row to `layout`.
     */
    public void createView(Activity context, LinearLayout layout, LayoutInflater inflater, boolean isthis) {

        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workcallpecorditem, null);
        play = relativeLayout.findViewById(R.id.play);
        seekBar = relativeLayout.findViewById(R.id.sb_progress);
        palytime = relativeLayout.findViewById(R.id.palytime);
        pause = relativeLayout.findViewById(R.id.pause);
        download = relativeLayout.findViewById(R.id.download_call);
        // Folder is the storage root plus the user name followed by "bangya"; mkdir creates only
        // this last level.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/"+LoginMessage.getInstance().username+ "bangya";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();                                       //在内存卡中新建文件夹
        }
        final String workname = path + "/" + fileName;
        final File file1 = new File(workname);

        // A local copy means the row shows play and measures length from the file; otherwise it
        // shows download and measures length from the remote URL.
        if (file1.exists()) {
            download.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            // Length is read off the UI thread because prepare blocks; a throwaway player is used
            // so the shared one is not disturbed.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(workname);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the length is needed, so the temporary player is released right away;
                    // message 2 makes the handler set the label and the seek bar maximum.
                    maxpro = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    musicDuration = getMusicDuration(maxpro);
                    handler.sendEmptyMessage(2);
                }
            }.start();
        } else {
            download.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        // Same measurement as above, but prepare streams from the URL.
                        mediaPlayer.setDataSource(fileurl);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    maxpro = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    musicDuration = getMusicDuration(maxpro);
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }
        // When the shared player is already playing for this row, the row is shown in its playing
        // state and a polling thread keeps the seek bar and label moving.
        if (this.mediaPlayer.isPlaying() && isthis) {
           download.setVisibility(View.GONE);
           play.setVisibility(View.GONE);
           pause.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Polls every 500 ms until playback stops or pauses; an
                        // IllegalStateException from a reset or released player just ends the
                        // loop.
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int current = mediaPlayer.getCurrentPosition();
                            // The static position lets a rebuilt row restore its seek bar, as the
                            // block below does.
                            ReturnListAdapter.playbackpro = current;
                            WorkCallpecrd.this.seekBar.setProgress(current);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = current;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            }.start();
        }

        // Restores a paused active row: seek bar and label show the saved position instead of
        // zero.
        if (ReturnListAdapter.playPause && isthis) {
            seekBar.setMax(maxpro);
            seekBar.setProgress(ReturnListAdapter.playbackpro);
            download.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
            palytime.setText(getMusicDuration(ReturnListAdapter.playbackpro) + "/" + musicDuration);
        }

        // The same button opens a downloaded file or starts the download.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                // Images open in PhotoLookActivity2 and mp4 in VideoPlayActivity; any other
                // extension is played as audio in this row.
                if (file1.exists()) {
                    // Suffix is the text after the last dot, e.g. "c.JPG" gives "JPG", matched
                    // case-insensitively; a name with no dot yields the whole name.
                    String[] split = fileName.split("\\.");
                    String suffix = split[split.length - 1];
                    if (suffix.equalsIgnoreCase("png")||suffix.equalsIgnoreCase("jpeg")||suffix.equalsIgnoreCase("jpg")||suffix.equalsIgnoreCase("bmp")||suffix.equalsIgnoreCase("gif")){
                        Intent intentS = new Intent();
                        intentS.putExtra("path",workname);
                        intentS.setClass(context,PhotoLookActivity2.class);
                        context.startActivity(intentS);
                        context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        return;
                    }else if(suffix.equalsIgnoreCase("mp4")){
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("videoPath", workname);
                        intent.putExtra("videoTitle", "");
                        context.startActivity(intent);
                        return;
                    }
                    download.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    openFile(new File(workname));
                } else {

                    // The dialog must exist before the task runs, because onProgressUpdate and
                    // onPostExecute write to t2, digimage and digpro.
                    tintDialog("下载中...");
                    new AsyncTask<String, String, Integer>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Integer doInBackground(String... params) {
                            // Result codes: 1 full download, -1 failure, 0 file already present so
                            // nothing was fetched; onPostExecute has no branch for 0.
                            int flag = 0;
                            File file = new File(path);
                            if (!file.exists()) {
                                file.mkdir();// 如果文件夹不存在则自动创建该文件夹
                            }
                            // Rebuilt from the same path and name, so it points at the same file
                            // as the outer file1.
                            File file1 = new File(path + "/" + fileName);
                            if (!file1.exists()) {
                                long total = 0;
                                int fileLength = 0;
                                InputStream ins = null;
                                OutputStream outs = null;
                                try {
                                    //获取网络文件大小
                                    URL url = new URL(fileurl);
                                    URLConnection urlConnection = url.openConnection();
                                    urlConnection.connect();
                                    // The size announced by the server, used both for the
                                    // percentage and for the success check.
                                    fileLength = urlConnection.getContentLength();
                                    //构造输入流-读取要下载的网络文件
                                    ins = new BufferedInputStream(url.openStream(), 8192);
                                    //构造输出流-保存下载的网络文件
                                    file1.createNewFile();
                                    outs = new FileOutputStream(file1);
                                    // Copies in 1 KB chunks and publishes progress after each one.
                                    byte[] buffer = new byte[1024];
                                    int len;
                                    while ((len = ins.read(buffer)) != -1) {
                                        total += len;
                                        // Percentage uses long arithmetic: 4096 bytes of 16384
                                        // gives 4096*100/16384 = 25.
                                        publishProgress((int) (total * 100 / fileLength) + "");
                                        outs.write(buffer, 0, len);
                                    }
                                    outs.flush();
                                } catch (Exception e) {
                                } finally {
                                    // Each stream is closed in its own try so a failure closing
                                    // one still closes the other.
                                    try { if (outs != null) outs.close(); } catch (IOException e) { }
                                    try { if (ins != null) ins.close(); } catch (IOException e) { }
                                }
                                // 下载完毕且大小与网络文件一致才算成功
                                if (fileLength != 0 && total >= fileLength) {
                                    flag = 1;
                                } else {
                                    flag = -1;
                                }
                            }
                            return flag;
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            super.onProgressUpdate(values);
                            String pro = null;
                            // Shows at most three characters, so "100" is kept whole and a longer
                            // value such as "1000" is cut to "100".
                            if (values[0].length() > 3) {
                                pro = values[0].substring(0, 3);
                            } else {
                                pro = values[0];
                            }
                            t2.setText("下载中..." + pro + "%");
                        }

                        @Override
                        protected void onPostExecute(Integer flag) {
                            super.onPostExecute(flag);
                            switch (flag) {
                                // On success the dialog shows the success icon and closes after 1
                                // s, the owner is told first, then the new file plays at once and
                                // the row shows pause.
                                case 1:
                                    digimage.setVisibility(View.VISIBLE);
                                    digpro.setVisibility(View.GONE);
                                    digimage.setImageResource(R.mipmap.chenggong);
                                    t2.setText("下载成功");
                                    m_handler.sendEmptyMessageDelayed(1, 1000);
                                    if (butreturn != null) {
                                        butreturn.back(postion);
                                    }
                                    openFile(new File(workname));
                                    download.setVisibility(View.GONE);
                                    pause.setVisibility(View.VISIBLE);
                                    break;
                                // Failure keeps the dialog up 1.5 s so the message can be read.
                                case -1:
                                    digimage.setVisibility(View.VISIBLE);
                                    digpro.setVisibility(View.GONE);
                                    t2.setText("下载失败");
                                    // A partial file is removed so the next tap downloads again
                                    // rather than treating it as complete.
                                    if (file1.exists() && file1.isFile()) {
                                        file1.delete();
                                    }
                                    m_handler.sendEmptyMessageDelayed(1, 1500);
                                    break;
                            }
                        }

                    }.execute();
                }
            }
        });

        // Pausing leaves the shared player loaded and sets the static flag so the next play on
        // this row resumes instead of reloading.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                mediaPlayer.pause();
                ReturnListAdapter.playPause = true;
            }
        });

        // Play either resumes the paused active row or loads this row's file into the shared
        // player.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
                // Resume path: start continues from the paused position, and the thread polls
                // position the same way as openFile.
                if (ReturnListAdapter.playPause && isthis) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.start();
                                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    int current = mediaPlayer.getCurrentPosition();
                                    ReturnListAdapter.playbackpro = current;
                                    seekBar.setProgress(current);
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    message.obj = current;
                                    handler.sendMessage(message);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (IllegalStateException e) {

                            }
                        }
                    }.start();
                    // Cleared right after starting the thread so a later play goes through the
                    // load path unless pause sets it again.
                    ReturnListAdapter.playPause = false;
                } else {
                    // Load path: stop whatever the shared player is doing, wait 800 ms, let the
                    // owner update other rows, then reload from the local file.
                    ReturnListAdapter.playPause = false;
                    mediaPlayer.pause();
                    try {
                        Thread.sleep(800);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    // Called before openFile so the owner can reset other rows to their idle state
                    // before this one starts.
                    if(butreturn!=null){
                        butreturn.back(postion);
                    }
                    // workname is the local copy; play is only shown when that copy exists or
                    // right after a download.
                    openFile(new File(workname));
                }

            }
        });
        layout.addView(relativeLayout);
        // Seeking is tied to the shared player, so only the active row may move its position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; setProgress calls from the polling threads also
                // fire this listener and are ignored here.
                if (fromUser) {
                    if (mediaPlayer != null && isthis) {
                        mediaPlayer.seekTo(progress);
                        palytime.setText(getMusicDuration(progress) + "/" + musicDuration);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Returns the row to its idle look: play icon, bar at zero and "00:00/" plus the total length.
     */
    public void setView() {
        download.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        palytime.setText("00:00" +"/" + musicDuration);

    }

    /**
     * Same effect as tapping pause, for callers outside the row.
     */
    public void setpus() {

        download.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        mediaPlayer.pause();
        ReturnListAdapter.playPause = true;

    }



    /**
     * Bound to the Looper of the thread that builds this object; background threads post here so
     * label changes happen on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 carries the current position in ms in obj, e.g. 65000 shows "01:05/" plus the
            // total.
            if (msg.what == 1) {
                int current = (int) msg.obj;
                palytime.setText(getMusicDuration(current) + "/" + musicDuration);
            } else {
                palytime.setText("00:00"+"/" +musicDuration);
                seekBar.setMax(maxpro);
            }
            return false;
        }
    });

    /**
     * Only code 1 is handled: it closes the download dialog after the delay chosen in
     * onPostExecute.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Reloads the shared player with the given file, prepares it on the calling thread, then
     * starts and polls it on a new thread.
     */
    private void openFile(File file) {
        try {
            // Reset is required before setDataSource, since the shared player may still hold
            // another row's clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(String.valueOf(file));

                mediaPlayer.prepare();
            new Thread() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.start();
                        // The seek bar range comes from the freshly prepared file, so it is
                        // correct even if the duration thread has not finished.
                        int max_current = mediaPlayer.getDuration();
                        seekBar.setMax(max_current);
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int current = mediaPlayer.getCurrentPosition();
                            ReturnListAdapter.playbackpro = current;
                            seekBar.setProgress(current);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = current;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (IllegalStateException e) {

                    }
                }
            }.start();
        } catch (Exception e) {
            // An error from reset, setDataSource or prepare shows a long toast and skips playback;
            // errors once the thread runs are not reported here.
            Utils.showLongToast(MyApplication.getContext(),"播放失败");
            e.printStackTrace();
            return;
        }

    }

    /**
     * Builds and shows the download dialog and keeps its text, icon and progress views for the
     * AsyncTask to update.
     */
    private void tintDialog(String name) {

        View layout = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(context).setView(layout).show();
        Window window = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 42% of the display width, e.g. 1080 px gives 453 after the cast truncates
        // 453.6.
        layoutParams.width = (int) (display.getWidth() * 0.42);
        window.setAttributes(layoutParams);
        // Taps and back cannot close the dialog, so it stays until m_handler dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = layout.findViewById(R.id.text2);
        digimage = layout.findViewById(R.id.imageto);
        digpro = layout.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(name);
    }


    /**
     * Formats a millisecond count as minutes and seconds through a date pattern in UTC, so 125000
     * gives "02:05" whatever the device's time zone. The minutes field wraps at 60, so 3725000
     * (one hour, two minutes, five seconds) also gives "02:05".
     */
    public static String getMusicDuration(int duration) {
        // A new formatter is made on each call because this runs on background threads too, and
        // SimpleDateFormat instances are not safe to share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(duration);
    }

}
