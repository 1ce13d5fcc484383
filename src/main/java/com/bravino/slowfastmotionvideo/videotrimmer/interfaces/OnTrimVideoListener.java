/*
 * Callback for a trim's outcome: a result Uri, a cancellation, or an error message.
 */
package com.bravino.slowfastmotionvideo.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
