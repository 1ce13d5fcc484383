/*
 * Shows one grid cell per video bucket and, when a cell is tapped, switches the host activity's
 * grid to that bucket's videos. getView inflates or reuses a row, sizes a square thumbnail to half
 * the screen width, starts an asynchronous thumbnail load from the bucket's URL and attaches a
 * click listener. The click runs initPhoneImages, which queries the media store and passes the
 * cursor to setAdapter. setAdapter builds an AdapterItemGrid_VideoGallery and installs it on the
 * activity's grid. The selection flags and the selected count are kept here so that the item
 * adapter can update them.
 */
package com.bravino.slowfastmotionvideo.videogallery;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaAsync;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_MediaModel;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_VideoLoadAsync;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterBucketGrid_VideoGallery extends ArrayAdapter<CustomList_BucketEntry_VideoGallery> {
    /**
     * Per-position selection flags for the bucket that is open. setAdapter rebuilds this array
     * with one slot per cursor row, and the item adapter flips the slots by grid position.
     */
    boolean[] thumbnailsselectionimage;
    LayoutInflater viewInflater;
    /**
     * Count of selected videos. setAdapter adds to it without resetting it, and the item adapter
     * raises or lowers it on each tap.
     */
    int numberofitems = 0;
    Context context;
    /**
     * Id of the last bucket the user tapped, recorded by the click listener after the grid has
     * been switched.
     */
    int bucketId = 0;
    private ArrayList<CustomList_BucketEntry_VideoGallery> mBucketEntryList;
    private Context mContext;
    private boolean mIsFromVideo;
    private int mWidth;

    public AdapterBucketGrid_VideoGallery(Context context, int resource, ArrayList<CustomList_BucketEntry_VideoGallery> bucketList,
                                          boolean isFromVideo) {
        super(context, resource, bucketList);
        // Marks the activity as showing the bucket level; the item adapter sets this to 2 when it
        // takes over.
        ActivityVideoGallery.isBucketload = 1;
        mBucketEntryList = bucketList;
        mContext = context;
        mIsFromVideo = isFromVideo;
        this.viewInflater = LayoutInflater.from(this.mContext);
        this.context = context;

        // Two columns are forced only when there is at least one bucket and the host is an
        // ActivityVideoGallery. The back-button line below casts without a check, so the context
        // must be that activity.
        if (this.mBucketEntryList.size() >= 1) {
            if ((this.mContext instanceof ActivityVideoGallery))
                ((ActivityVideoGallery) this.mContext).imagegrid.setNumColumns(2);
        }
        ((ActivityVideoGallery) this.mContext).btnBack.setBackgroundResource(R.drawable.cancel);
    }

    @Override
    public int getCount() {
        return this.mBucketEntryList.size();
    }

    @Override
    public CustomList_BucketEntry_VideoGallery getItem(int position) {
        return this.mBucketEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Formats a byte count in binary units with two decimals. For example, 1536 gives 1536/1024.0
     * = 1.5, printed as "1.50 KB". Values below 1024 print as whole bytes, and exactly 1024,
     * 1048576 or 1073741824 print as "1 KB", "1 MB" or "1 GB" with no decimals.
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
        // A recycled LinearLayout that carries a holder tag is reused as is. A recycled view
        // without a tag, or any other kind of view, is replaced by a freshly inflated row.
        if (convertView != null && convertView instanceof LinearLayout) {
            if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // The screen width is read only when a row is inflated, so reused rows size their
                // thumbnail with whatever width is stored in mWidth.
                mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                convertView = this.viewInflater.inflate(R.layout.video_gallery_bucket_item_adapter,
                        parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(
                        R.id.imageViewFromMediaChooserBucketRowView);

                holder.nameTextView = (TextView) convertView.findViewById(
                        R.id.nameTextViewFromMediaChooserBucketRowView);
                convertView.setTag(holder);
            }
        } else {
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            convertView = this.viewInflater.inflate(R.layout.video_gallery_bucket_item_adapter,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(
                    R.id.imageViewFromMediaChooserBucketRowView);
            holder.nameTextView = (TextView) convertView.findViewById(
                    R.id.nameTextViewFromMediaChooserBucketRowView);
            convertView.setTag(holder);
        }
        // The click target is the image's parent layout, so the whole cell responds to taps, not
        // only the picture.
        final LinearLayout frame = (LinearLayout) holder.imageView.getParent();

        try {
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)
                    holder.imageView.getLayoutParams();
            // The square side is half the screen width minus 15dp of margin. For example, 1080px
            // at density 3.0 gives 540 - 45 = 495px.
            imageParams.width = mWidth / 2 - convertDpToPx(15);
            imageParams.height = mWidth / 2 - convertDpToPx(15);

            holder.imageView.setLayoutParams(imageParams);

            // Loads the bucket thumbnail off the main thread on the shared pool. A null bucketUrl
            // makes toString throw here; the empty catch swallows it, and the cell shows only its
            // name.
            new VideoGallery_VideoLoadAsync(mContext, holder.imageView, false, mWidth / 2,
                    this).executeOnExecutor(VideoGallery_MediaAsync
                            .THREAD_POOL_EXECUTOR, mBucketEntryList.get(position)
                            .bucketUrl.toString());

        } catch (Exception e) {
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the bucket name from the label inside the tapped cell, so the label must
                // be a descendant of the image's parent layout.
                TextView t = (TextView) v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                initPhoneImages(t.getText().toString(),mBucketEntryList.get(position).bucketId);
                if (mContext instanceof ActivityVideoGallery) {

                    ((ActivityVideoGallery) mContext).currentPath.setText(t.getText().toString());
                    ((ActivityVideoGallery) mContext).flag_isshowallbucekets = 0;
                }
                bucketId = mBucketEntryList.get(position).bucketId;
            }
        });
        holder.nameTextView.setText(mBucketEntryList.get(position).bucketName);
        return convertView;
    }

    /**
     * Queries external video rows that match both the display name and the bucket id, newest
     * DATE_TAKEN first. The cursor is stored on the activity and passed to setAdapter. Any failure
     * is only printed, and the bucket grid stays in place.
     */
    private void initPhoneImages(String bucketName, int bucketid) {
        try {
            String searchParams = "bucket_display_name = ? And bucket_id = ?";
            String[] searchArgs = {bucketName, String.valueOf(bucketid)};

            final String[] videocolumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};


            if (mContext instanceof ActivityVideoGallery) {
                ((ActivityVideoGallery) mContext).videoCursor =
                        mContext.getContentResolver().query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videocolumns, searchParams,
                                searchArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                setAdapter(((ActivityVideoGallery) mContext).videoCursor, bucketName, bucketid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty cursor, so tapping an empty bucket leaves the bucket grid showing.
     */
    private void setAdapter(Cursor videocursor , String bucketname,int bucketid) {
        if (videocursor.getCount() > 0) {

            ArrayList<VideoGallery_MediaModel> mGalleryModelList = new ArrayList<VideoGallery_MediaModel>();

            // Builds one model per row from the DATA column in cursor order, so model positions
            // match the indexes of thumbnailsselectionimage.
            for (int i = 0; i < videocursor.getCount(); i++) {
                videocursor.moveToPosition(i);
                int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
                mGalleryModelList.add(new VideoGallery_MediaModel(videocursor.getString(dataColumnIndex).toString(), false, false));
            }
            thumbnailsselectionimage = new boolean[videocursor.getCount()];
            if (mContext instanceof ActivityVideoGallery) {

                // Pre-marks the videos whose path is already in the activity's videouri list and
                // adds them to numberofitems.
                for (int i = 0; i < videocursor.getCount(); i++) {
                    if (((ActivityVideoGallery) mContext).videouri.contains(mGalleryModelList.get(i).url)) {
                        thumbnailsselectionimage[i] = true;
                        numberofitems++;
                    }
                }

                ((ActivityVideoGallery) mContext).mGridAdapterVideo = new AdapterItemGrid_VideoGallery(
                        ((ActivityVideoGallery) mContext), 0, mGalleryModelList,
                        false, this, bucketname,bucketid);


                ((ActivityVideoGallery) mContext).imagegrid
                        .setAdapter(((ActivityVideoGallery) mContext).mGridAdapterVideo);
            }

        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }


    /**
     * Converts density-independent pixels to pixels, rounding to nearest. For example, 15dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    public  int convertDpToPx(int input) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (input * scale + 0.5f);
    }
}
