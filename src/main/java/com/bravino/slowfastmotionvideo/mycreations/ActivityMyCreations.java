/*
 * Shows the app's saved videos from the MediaStore, filtered to one of three output folders (slow,
 * normal or fast) chosen by three tab buttons, in a GridView that uses either a two-column grid
 * adapter or a one-column list adapter depending on a persisted setting. Most state is static (the
 * activity reference, the GridView, the empty-view layout, the tab flag, the view mode and the row
 * count), so the public static methods listOfSongs, dataSetChanged and deleteVideo can be reached
 * without an instance. They depend on onCreate having set activityContext, setting, emptyLayout
 * and videolist first. Deleting goes from a confirm dialog to a MediaStore delete, then a media
 * scan, then a handler message, then dataSetChanged, which re-queries, rebuilds the adapter and
 * restores the saved scroll position. Banner and interstitial ads appear only when the purchase
 * flag is false.
 */
package com.bravino.slowfastmotionvideo.mycreations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravino.slowfastmotionvideo.ActivityMainLauncher;
import com.bravino.slowfastmotionvideo.AppFlags;
import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.Settings;
import com.bravino.slowfastmotionvideo.mycreations.files.MyCreationsMediaModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActivityMyCreations extends Activity {
    /**
     * Set in onCreate and used as the Context by every static method here for queries, dialogs,
     * resources and the window manager, so none of them may run before onCreate.
     */
    public static ActivityMyCreations activityContext;

    public static AdapterGridView_MyCreations videoAdapter;
    public static AdapterListView_MyCreations videoAdapterList;
    /**
     * Saved in deleteVideo just before the confirm dialog and passed to setSelection at the end of
     * every dataSetChanged, so the list does not jump back to the top after a delete. It is never
     * reset, so later refreshes also scroll to it.
     */
    public static int listFirstPos = 0;
    /**
     * 1 selects the list adapter with one column and 2 the grid adapter with two columns; it
     * mirrors the value stored in Settings.
     */
    static int viewType = 2;
    /**
     * 2 selects the normal-motion folder and 3 the fast one; any value other than 1 or 2 falls
     * into the fast-motion query.
     */
    static int viewFlag = 1; //1 means slow motion
    static GridView videolist;
    /**
     * Row count of the latest query; listOfSongs writes it and its callers overwrite it with the
     * list size.
     */
    static int count;
    static LinearLayout emptyLayout;
    /**
     * Columns requested from the MediaStore; only DATA is read into the models.
     */
    static String[] proj = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
    };
    /**
     * The message content is ignored; any message triggers a full refresh on this handler's
     * looper, which is the looper of the thread that loaded the class. Worker threads and scan
     * callbacks post here instead of touching views themselves.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dataSetChanged();
        }
    };

    static Settings setting;
    Dialog dialog;
    int currentListItemPosition = 0;
    Button btnBackCreate;
    Button btnGrid_ListView;
    boolean refView = false;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creations);
        setting = Settings.getSettings(this);
        activityContext = this;
        refView = false;
        // The flag is static and outlives earlier instances, so it is reset here to keep it in
        // line with the slow-tab indicator shown at the end of onCreate.
        viewFlag = 1; //1 means slow motion

        mSlowButton = (LinearLayout) findViewById(R.id.btnSlowSpeed);
        mNormalButton = (LinearLayout) findViewById(R.id.btnNormalSpeed);
        mFastButton = (LinearLayout) findViewById(R.id.btnFastSpeed);

        buttonEffect(mSlowButton);
        buttonEffect(mNormalButton);
        buttonEffect(mFastButton);

        vSlow = findViewById(R.id.vSlow);
        vNormal = findViewById(R.id.vNormal);
        vFast = findViewById(R.id.vFast);

        // Each tab sets the flag before calling dataSetChanged, because the query inside picks its
        // folder from that flag, and then shows only its own indicator view.
        mSlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewFlag = 1;
                dataSetChanged();

                vSlow.setVisibility(View.VISIBLE);
                vNormal.setVisibility(View.GONE);
                vFast.setVisibility(View.GONE);
            }
        });
        mNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewFlag = 2;
                dataSetChanged();

                vSlow.setVisibility(View.GONE);
                vNormal.setVisibility(View.VISIBLE);
                vFast.setVisibility(View.GONE);
            }
        });
        mFastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewFlag = 3;
                dataSetChanged();

                vSlow.setVisibility(View.GONE);
                vNormal.setVisibility(View.GONE);
                vFast.setVisibility(View.VISIBLE);
            }
        });

        // When ads are on, the interstitial is shown only if it already exists and has loaded, and
        // the banner loads only when online. When the purchase flag is true, adView stays null,
        // which is why the lifecycle methods below check it.
        if (!setting.getPurchaseFlag()) {
            if (ActivityMainLauncher.interstitial != null)
                if (ActivityMainLauncher.interstitial.isLoaded()) {
                    ActivityMainLauncher.interstitial.show();
                }
            adView = (AdView) findViewById(R.id.mainadView);
            if (AppFlags.isOnline(this)) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                adView.setVisibility(View.GONE);
            }
        }
        btnBackCreate = (Button) findViewById(R.id.btnFinish);
        buttonEffect(btnBackCreate);

        btnGrid_ListView = (Button) findViewById(R.id.btnView);
        // Only the values 1 and 2 set an icon or pick an adapter; any other stored value leaves
        // the grid hidden whenever it is rebuilt.
        viewType = setting.getViewType();

        if (setting.getViewType() == 1) {
            btnGrid_ListView.setBackgroundResource(R.drawable.listviewicon);
        } else if (setting.getViewType() == 2) {
            btnGrid_ListView.setBackgroundResource(R.drawable.gridviewicon);
        }

        // This layout must be found before init_phone_video_grid and dataSetChanged run, because
        // both read or toggle it.
        emptyLayout = (LinearLayout) findViewById(R.id.emptyView);
        init_phone_video_grid();
        // This only shows the empty view; hiding it again when videos exist is left to
        // dataSetChanged.
        if (count < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // Flips the stored mode between 1 and 2 and then rebuilds the adapter from a fresh query.
        // With zero results neither branch runs, so the hidden grid stays as it is.
        btnGrid_ListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (setting.getViewType() == 1) {
                    setting.setViewType(2);
                    btnGrid_ListView.setBackgroundResource(R.drawable.gridviewicon);
                } else if (setting.getViewType() == 2) {
                    setting.setViewType(1);
                    btnGrid_ListView.setBackgroundResource(R.drawable.listviewicon);
                }
                viewType = setting.getViewType();
                ArrayList<MyCreationsMediaModel> listOfSongs = listOfSongs();
                if (count > 0 && viewType == 2) {
                    videoAdapter = new AdapterGridView_MyCreations(ActivityMyCreations.this, R.layout.adapter_gridview_my_creations, listOfSongs);
                    videolist.setNumColumns(2);
                    videolist.setAdapter(videoAdapter);
                } else if (count > 0 && viewType == 1) {
                    videoAdapterList = new AdapterListView_MyCreations(ActivityMyCreations.this, R.layout.adaptor_listview_my_creations, listOfSongs);
                    videolist.setNumColumns(1);
                    videolist.setAdapter(videoAdapterList);
                }
            }
        });

        // Re-queries right after the first build so the empty view and the grid visibility are set
        // by the same rules used on every later refresh.
        dataSetChanged();

        vSlow.setVisibility(View.VISIBLE);
        vNormal.setVisibility(View.GONE);
        vFast.setVisibility(View.GONE);

    }

    public LinearLayout mSlowButton;
    public LinearLayout mNormalButton;
    public LinearLayout mFastButton;

    View vSlow, vNormal, vFast;

    @Override
    public void onStart() {
        super.onStart();
        // Posting from a new thread routes the refresh through the handler, so the list reloads
        // each time the activity becomes visible, not only when it is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Looks up videolist and attaches the first adapter. The grid is hidden when the query is
     * empty or the mode is neither 1 nor 2; fast scroll is enabled in every case.
     */
    private void init_phone_video_grid() {
        System.gc();
        ArrayList<MyCreationsMediaModel> listOfSongs = listOfSongs();
        count = listOfSongs.size();

        videolist = (GridView) findViewById(R.id.simpleListview);
        videolist.setVisibility(View.VISIBLE);

        if (count > 0 && viewType == 2) {
            videoAdapter = new AdapterGridView_MyCreations(ActivityMyCreations.this, R.layout.adapter_gridview_my_creations, listOfSongs);
            videolist.setNumColumns(2);
            videolist.setAdapter(videoAdapter);
        } else if (count > 0 && viewType == 1) {
            videoAdapterList = new AdapterListView_MyCreations(ActivityMyCreations.this, R.layout.adaptor_listview_my_creations, listOfSongs);
            videolist.setNumColumns(1);
            videolist.setAdapter(videoAdapterList);
        } else {
            videolist.setVisibility(View.GONE);
        }
        videolist.setFastScrollEnabled(true);
    }

    /**
     * Calls loadInBackground directly, so the query runs on the caller's thread. It matches rows
     * whose DATA path contains the folder for the current tab and whose SIZE is above 0, newest
     * DATE_TAKEN first. As side effects it stores the row count in count and in the settings; when
     * the cursor is null both stay unchanged and an empty list is returned.
     */
    public static ArrayList<MyCreationsMediaModel> listOfSongs() {
        System.gc();
        CursorLoader cursorLoader;

        if (viewFlag == 1) {
            cursorLoader = new CursorLoader(activityContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    proj, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                    new String[]{"%CE_SlowFastMotion/SlowMotion%", "0"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
        } else if (viewFlag == 2) {
            cursorLoader = new CursorLoader(activityContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    proj, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                    new String[]{"%CE_SlowFastMotion/NormalMotion%", "0"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
        } else {
            cursorLoader = new CursorLoader(activityContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    proj, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                    new String[]{"%CE_SlowFastMotion/FastMotion%", "0"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
        }

        Cursor videocursor = cursorLoader.loadInBackground();
        ArrayList<MyCreationsMediaModel> listOfSongs = new ArrayList<>();
        if (videocursor != null) {
            count = videocursor.getCount();
            setting.setVideoCount(count);
            // The count check is needed because the do-while reads a row before testing
            // moveToNext; moveToFirst positions it on the first row.
            if (videocursor.getCount() > 0) {
                videocursor.moveToFirst();
                do {
                    int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    listOfSongs.add(new MyCreationsMediaModel(videocursor.getString(dataColumnIndex), false));
                } while (videocursor.moveToNext());
            }
            // The cursor is closed before returning; the models keep only the path strings copied
            // out of it.
            videocursor.close();
        }
        return listOfSongs;
    }

    /**
     * Records the scroll position first so the refresh after the delete can restore it. Nothing is
     * removed unless OK is pressed; Cancel just dismisses the dialog.
     */
    public static void deleteVideo(final String fileToDelete) {
        listFirstPos = videolist.getFirstVisiblePosition();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);
        alertDialog.setTitle("Delete");

        alertDialog.setMessage("Do you want to delete this video?");

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The delete runs in the dialog callback; the scan then runs on a new
                        // thread, and its completion callback posts to the handler, which
                        // refreshes the list.
                        deleteFileFromSDCard(fileToDelete);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MediaScannerConnection.scanFile(activityContext.getApplicationContext(), new String[]{fileToDelete}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        handler.sendEmptyMessage(0);
                                    }
                                });
                            }
                        }).start();
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Re-queries for the current tab and builds a new adapter each time instead of updating the
     * existing one. For example, three results in mode 2 attach the grid adapter with two columns;
     * zero results show the empty view and hide the grid.
     */
    public static void dataSetChanged() {
        ArrayList<MyCreationsMediaModel> listOfSongs = listOfSongs();
        count = listOfSongs.size();
        // isShown is tested so visibility changes only on a transition: the empty view is hidden
        // when results appear and shown when the count drops below 1.
        if (emptyLayout.isShown() && count > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else if (!emptyLayout.isShown() && count < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        videolist.setVisibility(View.VISIBLE);

        if (count > 0 && viewType == 2) {
            videoAdapter = new AdapterGridView_MyCreations(activityContext, R.layout.adapter_gridview_my_creations, listOfSongs);
            videolist.setNumColumns(2);
            videoAdapter.notifyDataSetChanged();
            videolist.setAdapter(videoAdapter);
        } else if (count > 0 && viewType == 1) {
            videoAdapterList = new AdapterListView_MyCreations(activityContext, R.layout.adaptor_listview_my_creations, listOfSongs);
            videolist.setNumColumns(1);
            videoAdapterList.notifyDataSetChanged();
            videolist.setAdapter(videoAdapterList);
        } else {
            videolist.setVisibility(View.GONE);
        }
        videolist.setSelection(listFirstPos);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes the MediaStore row whose DATA column equals the exact path given; the returned row
     * count is ignored.
     */
    static void deleteFileFromSDCard(String filePath) {
        activityContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{filePath});
    }

    /**
     * Darkens the background while pressed and clears it on release or cancel. Returning false
     * lets the view's click listener still receive the event.
     */
    private void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The filter is ARGB black with alpha 0x4D out of 0xFF, about 30 percent,
                        // drawn over the background.
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Closes the screen; the signature matches the form Android requires for a layout onClick
     * handler.
     */
    public void actFinish(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        // adView is null when ads are off, so each of these lifecycle calls is guarded.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rounds dp times screen density to the nearest pixel by adding 0.5 before truncating; for
     * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int convertDpToPx(int dpValue) {
        float scale = activityContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the shorter side of the default display; for example, a 1080 by 1920 screen gives
     * 1080.
     */
    private static int getDimension() {
        int height, width;
        Display display = activityContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        if (width > height)
            return height;
        else
            return width;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
