package com.bravino.slowfastmotionvideo.videogallery;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.R;

import java.util.ArrayList;

/**
 * Picks a video: first the folders (buckets) that hold videos, then the videos of the tapped
 * bucket. The picked path comes back in videoUri with RESULT_OK.
 */
public class ActivityVideoGallery extends Activity {
    /** 1 while the buckets are shown, 2 while a bucket's videos are; the adapters set it. */
    public static int isBucketload = 1;
    public static String videoUri;
    public static ActivityVideoGallery navigation;

    public GridView imagegrid;
    public Button btnBack;
    public TextView currentPath;
    public int flag_isshowallbucekets = 1;
    public Cursor videoCursor;
    public ArrayList<String> videouri = new ArrayList<String>();
    public ArrayList<Integer> videoBucketList = new ArrayList<Integer>();
    public AdapterItemGrid_VideoGallery mGridAdapterVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        navigation = this;
        imagegrid = (GridView) findViewById(R.id.imagegrid);
        btnBack = (Button) findViewById(R.id.btnBack);
        currentPath = (TextView) findViewById(R.id.currentPath);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showBuckets();
    }

    /** One entry per bucket id, newest video first, so each bucket shows its newest video. */
    private void showBuckets() {
        String[] columns = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA};
        ArrayList<CustomList_BucketEntry_VideoGallery> buckets = new ArrayList<CustomList_BucketEntry_VideoGallery>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomList_BucketEntry_VideoGallery entry = new CustomList_BucketEntry_VideoGallery(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2), false);
                if (!buckets.contains(entry)) {
                    buckets.add(entry);
                }
            }
            cursor.close();
        }
        flag_isshowallbucekets = 1;
        currentPath.setText("Videos");
        imagegrid.setAdapter(new AdapterBucketGrid_VideoGallery(this, 0, buckets, true));
    }

    /** From a bucket's videos back goes to the buckets; from the buckets it closes the screen. */
    @Override
    public void onBackPressed() {
        if (isBucketload == 2) {
            showBuckets();
        } else {
            super.onBackPressed();
        }
    }
}
