/*
 * Uploads one file to S3 off the main thread through an S3TransferManager. It first refreshes the
 * manager's providers and starts the transfer only if that succeeds. The Boolean result reports
 * whether the upload call was made.
 */
package com.brideria.app.domain.thread;

import android.os.AsyncTask;
import android.util.Log;

import com.brideria.app.domain.data.aws.AwsFileData;
import com.brideria.app.domain.managers.aws.S3TransferManager;

import java.lang.ref.WeakReference;

public class AwsUploadTask extends AsyncTask<AwsFileData, Integer, Boolean> {

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Held weakly, so a pending task does not keep the manager alive. If the manager has been
     * collected, no upload happens.
     */
    private WeakReference<S3TransferManager> mS3TransferManager;

    public AwsUploadTask(S3TransferManager s3TransferManager) {
        mS3TransferManager = new WeakReference<S3TransferManager>(s3TransferManager);
    }

    @Override
    protected Boolean doInBackground(AwsFileData... params) {

        S3TransferManager s3TransferManager = mS3TransferManager.get();
        if (s3TransferManager != null) {
            boolean refreshSuccess = s3TransferManager.refreshProviders();
            if (refreshSuccess) {
                // Only the first argument is uploaded. execute needs at least one argument, or
                // this index throws.
                AwsFileData awsFileData = params[0];
                s3TransferManager.transferUtilityUpload(awsFileData);
                return true;
            }
        } else {
            Log.e(LOG_TAG, "mAwsManager was null, not sending upload");
        }

        return false;
    }
}
