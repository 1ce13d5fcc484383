/*
 * Shows the videos of one bucket as a two-column grid with thumbnail, file name and size, and
 * returns the tapped video to the caller of ActivityVideoGallery. The constructor switches the
 * activity's grid and back button to item mode. getView fills each cell and attaches a click
 * listener. The listener rejects files over 1.5 GB, stores the path in a static field, sets
 * RESULT_OK and finishes the activity. It then toggles selection state held in the bucket
 * adapter's flags and count and in the static navigation activity's videouri and videoBucketList.
 */
package com.bravino.slowfastmotionvideo.videogallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaAsync;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaModel;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_VideoLoadAsync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AdapterItemGrid_VideoGallery extends ArrayAdapter<VideoGallery_MediaModel> {

    LayoutInflater viewInflater;
    private List<VideoGallery_MediaModel> mGalleryModelList;
    private ActivityVideoGallery main;
    private boolean mIsFromVideo;
    private int mWidth;
    /**
     * Compared against the list size before a bucket is removed from videoBucketList; this class
     * never changes it from 0.
     */
    int numberofitem = 0;
    /**
     * Bucket adapter that owns the selection flags and the selected count that this adapter
     * updates; it is also handed to each thumbnail loader.
     */
    AdapterBucketGrid_VideoGallery bucketAdapter;
    private String bucketName;
    private int bucketId;

    public AdapterItemGrid_VideoGallery(ActivityVideoGallery context, int resource,
                                        List<VideoGallery_MediaModel> galleryModelList,
                                        boolean isFromVideo,AdapterBucketGrid_VideoGallery bucketadapter
                                        ,String bucketName,int bucketid
    ) {
        super(context, resource, galleryModelList);
        // Marks the activity as showing the item level, replacing the bucket adapter's value of 1.
        ActivityVideoGallery.isBucketload = 2;
        mGalleryModelList = galleryModelList;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketAdapter = bucketadapter;
        this.bucketName = bucketName;
        this.bucketId = bucketid;
        this.viewInflater = LayoutInflater.from(main);
        main.imagegrid.setNumColumns(2);
        main.btnBack.setBackgroundResource(R.drawable.bucketback);
    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public VideoGallery_MediaModel getItem(int position) {
        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same binary-unit formatting as the bucket adapter. For example, 3145728 bytes is
     * exactly 1024*1024*3 and prints as "3.00 MB", while anything under 1024 prints as "N Byte".
     */
    public String setBytes(long size_file) {
        String ret_str = null;
        DecimalFormat df = new DecimalFormat("0.00");
        float c;
        float x;
        if (size_file < 1024) {
            ret_str = String.valueOf(size_file) + " Byte";
        } else if (size_file < (1024 * 1024)) {
            if (size_file == (1024))
                ret_str = 1 + " KB";
            else {
                x = (float) (size_file / 1024.0);
                ret_str = df.format(x) + " KB";
            }
        } else if (size_file < (1024 * 1024 * 1024)) {
            if (size_file == (1024 * 1024))
                ret_str = 1 + " MB";
            else {
                c = (float) (size_file / (1024 * 1024.0));
                ret_str = df.format(c) + " MB";
            }
        } else {
            if (size_file == (1024 * 1024 * 1024))
                ret_str = 1 + " GB";
            else {
                c = (float) (size_file / (1024 * 1024 * 1024.0));
                ret_str = df.format(c) + " GB";
            }
        }

        return ret_str;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a null convertView inflates a new cell; otherwise its tag is assumed to be this
        // class's ViewHolder.
        if (convertView == null) {
            // mWidth is set only on inflation, so recycled cells keep using the last stored width.
            mWidth = main.getResources().getDisplayMetrics().widthPixels;
            convertView = this.viewInflater.inflate(R.layout.video_gallery_item_adapter,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(
                    R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeTextView = (TextView) convertView.findViewById(
                    R.id.txtSize);
            holder.nameTextView = (TextView) convertView.findViewById(
                    R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)
                holder.imageView.getLayoutParams();
        // The thumbnail side is half the screen width minus 15dp, which gives two square cells per
        // row.
        imageParams.width = mWidth / 2 - convertDpToPx(15);
        imageParams.height = mWidth / 2 - convertDpToPx(15);

        holder.imageView.setLayoutParams(imageParams);

        try {
            // File length and name come from the model's path. File.length returns 0 for a missing
            // file, which shows "0 Byte"; an exception, such as one caused by a null path, falls
            // back to "0 byte".
            File f = new File(mGalleryModelList.get(position).url);
            holder.sizeTextView.setText(setBytes(f.length()));
            holder.nameTextView.setText(f.getName());
        }catch (Exception e){
            holder.sizeTextView.setText("0 byte");
        }

        // The thumbnail load runs on the shared pool and receives the bucket adapter rather than
        // this one.
        new VideoGallery_VideoLoadAsync(main, holder.imageView, false, mWidth / 2,
                bucketAdapter).executeOnExecutor(VideoGallery_MediaAsync
                .THREAD_POOL_EXECUTOR, mGalleryModelList.get(position).url);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File f = new File(mGalleryModelList.get(position).url);
                    // Converts the size to binary gigabytes. For example, a file of 2147483648
                    // bytes gives 2.0, which is above the 1.5 limit, so a toast is shown and
                    // nothing else happens. Errors while reading the file skip this check.
                    float c = (float) (f.length() / (1024 * 1024 * 1024.0));
                    if (c > 1.5) {
                        Toast.makeText(main,"Video Size is too Large. Please select another Video.",Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {

                }
                // The chosen path goes into a static field for the caller to read after RESULT_OK.
                // finish does not stop this method, so the bookkeeping below still runs.
                ActivityVideoGallery.videoUri = mGalleryModelList.get(position).url;
                main.setResult(main.RESULT_OK);
                main.finish();
                // For a path that is already selected, this branch clears its flag and drops it
                // from navigation's videouri. It also lowers the count and removes this bucket id
                // by index from videoBucketList when the bucket is no longer fully selected.
                if (main.videouri.contains(mGalleryModelList.get(position).url)) {
                    bucketAdapter.thumbnailsselectionimage[position] = false;
                    if (ActivityVideoGallery.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        ActivityVideoGallery.navigation.videouri.remove(mGalleryModelList.get(position).url);
                    }
                    bucketAdapter.numberofitems--;
                    if(mGalleryModelList.size() != bucketAdapter.numberofitems &&
                            ActivityVideoGallery.navigation.videoBucketList.contains(bucketId)){
                        ActivityVideoGallery.navigation.videoBucketList.remove(ActivityVideoGallery.navigation.videoBucketList.indexOf(bucketId));
                    }
                } else {
                    // For a newly selected path, this branch sets its flag and adds the path to
                    // navigation's videouri once. When every video of the bucket is selected,
                    // meaning the count equals the list size, it records the bucket id in
                    // videoBucketList.
                    bucketAdapter.thumbnailsselectionimage[position] = true;
                    if (!ActivityVideoGallery.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        ActivityVideoGallery.navigation.videouri.add(mGalleryModelList.get(position).url);
                    }
                    if(mGalleryModelList.size() == numberofitem){
                        ActivityVideoGallery.navigation.videoBucketList.remove
                                (ActivityVideoGallery.navigation.currentPath);
                    }
                    bucketAdapter.numberofitems++;

                    if(mGalleryModelList.size() == bucketAdapter.numberofitems
                            && !ActivityVideoGallery.navigation.videoBucketList.contains(bucketId)) {
                        ActivityVideoGallery.navigation.videoBucketList.add(bucketId);
                    }

                }


            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView sizeTextView;
        TextView nameTextView;
    }
    /**
     * Converts dp to pixels, rounded to nearest. For example, 15dp at density 2.0 gives 30.5,
     * which truncates to 30.
     */
    public  int convertDpToPx(int input) {
        final float scale = main.getResources().getDisplayMetrics().density;
        return (int) (input * scale + 0.5f);
    }

}
