/*
 * Decodes an image file into a Bitmap on AsyncTask's background thread and passes the result,
 * which may be null, to a listener on the UI thread. Only the first file given to execute is used;
 * any others are ignored.
 */
package com.brideria.app.domain.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

public class DecodeBitmapTask extends AsyncTask<File, Void, Bitmap> {

    public interface OnDecodeBitmapTaskListener {

        public void onBitmapDecoded(Bitmap bitmap);
    }

    /**
     * May be null; the decoded bitmap is then dropped without being delivered.
     */
    private OnDecodeBitmapTaskListener mOnDecodeBitmapTaskListener;


    public DecodeBitmapTask(OnDecodeBitmapTaskListener onDecodeBitmapTaskListener) {
        mOnDecodeBitmapTaskListener = onDecodeBitmapTaskListener;
    }

    @Override
    protected Bitmap doInBackground(File... params) {
        // Only the first file is decoded. A missing or unreadable file gives null, which the
        // listener gets as "no picture".
        if (params == null || params.length == 0 || params[0] == null || !params[0].isFile()) {
            return null;
        }
        // Decoded at full size with no sampling options, so a large photo takes memory for every
        // pixel.
        return BitmapFactory.decodeFile(params[0].getAbsolutePath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the UI thread; a cancelled task does not reach this method, so its listener is
        // never called.
        if (mOnDecodeBitmapTaskListener != null) {
            mOnDecodeBitmapTaskListener.onBitmapDecoded(bitmap);
        }
    }
}
