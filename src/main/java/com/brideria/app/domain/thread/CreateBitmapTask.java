/*
 * Creates an ARGB_8888 bitmap in the background and hands it to a listener on the main thread,
 * either blank or filled from an array of packed color ints. setBitmapDimen must be called before
 * execute, because doInBackground reads the stored width and height.
 */
package com.brideria.app.domain.thread;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class CreateBitmapTask extends AsyncTask<int[], Void, Bitmap> {

    public interface OnCreateBitmapTaskListener {

        public void onBitmapCreated(Bitmap bitmap);
    }

    private OnCreateBitmapTaskListener mOnCreateBitmapTaskListener;
    private int mWidth;
    private int mHeight;


    public CreateBitmapTask(OnCreateBitmapTaskListener onCreateBitmapTaskListener) {
        mOnCreateBitmapTaskListener = onCreateBitmapTaskListener;
    }

    public void setBitmapDimen(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap doInBackground(int[]... params) {
        Bitmap returnBitmap;
        if (params == null || params.length == 0) {
            // With the default zero width or height, Bitmap.createBitmap throws
            // IllegalArgumentException.
            returnBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        } else {
            int[] intBitmap = params[0];
            // The array needs at least width times height entries in row order, for example 6 ints
            // for a 3 by 2 bitmap.
            returnBitmap = Bitmap.createBitmap(intBitmap, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        return returnBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // With a null listener, the created bitmap is simply dropped.
        if (mOnCreateBitmapTaskListener != null) {
            mOnCreateBitmapTaskListener.onBitmapCreated(bitmap);
        }
    }
}
