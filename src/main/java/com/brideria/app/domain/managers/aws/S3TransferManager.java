/*
 * Uploads files to S3 once AWS credentials are ready. refreshProviders must succeed before any
 * transfer. It refreshes the AwsManager providers and, the first time, creates the S3 client and
 * then the TransferUtility from the shared credentials provider. uploadFile checks that the file
 * exists and hands it to an AwsUploadTask built with this manager. transferUtilityUpload starts
 * the transfer and runs the file's success runnable when the transfer reaches COMPLETED.
 */
package com.brideria.app.domain.managers.aws;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.data.aws.AwsFileData;
import com.brideria.app.domain.thread.AwsUploadTask;

public class S3TransferManager {
    private final String LOG_TAG = getClass().getSimpleName();
    private MushroomApplication mMushroomApplication;
    private AmazonS3 mAmazonS3;
    private TransferUtility mTransferUtility;
    private AwsManager mAwsManager;

    public S3TransferManager(MushroomApplication mushroomApplication,
                             AwsManager awsManager) {
        mMushroomApplication = mushroomApplication;
        mAwsManager = awsManager;
    }

    public boolean refreshProviders() {
        // Stays false when AwsManager could not get a token; the S3 client and TransferUtility are
        // then left as they were, possibly still null.
        boolean ready = false;
        if (mAwsManager.refreshProviders()) {
            updateAmazonS3();
            updateTransferUtility();
            ready = true;
        }
        return ready;
    }

    private void updateAmazonS3() {
        if (null == mAmazonS3) {
            // Created once and holding the credentials provider object, which later
            // refreshProviders calls refresh in place.
            mAmazonS3 = new AmazonS3Client(mAwsManager.getCredentialsProvider());
            mAmazonS3.setRegion(Region.getRegion(Regions.US_EAST_1));
            // A stand-in server (system property brideria.server); setRegion would reset it.
            if (System.getProperty("brideria.server") != null) {
                mAmazonS3.setEndpoint(System.getProperty("brideria.server"));
            }
        }
    }

    private void updateTransferUtility() {
        if (null == mTransferUtility) {
            // Depends on mAmazonS3, hence the call order in refreshProviders.
            mTransferUtility = new TransferUtility(mAmazonS3, mMushroomApplication);
        }
    }

    public void uploadFile(AwsFileData awsFileData) {
        // A missing file is only logged; no task starts and no callback runs.
        if (awsFileData.mFile.exists()) {
            launchAwsUploadTask(awsFileData);
        } else {
            Log.e(LOG_TAG, "Unable to upload the file, File doesn't exists");
        }
    }

    private void launchAwsUploadTask(AwsFileData awsFileData) {
        AwsUploadTask awsUploadTask = new AwsUploadTask(this);
        awsUploadTask.execute(awsFileData);
    }

    public void transferUtilityUpload(final AwsFileData awsFileData) {
        // mTransferUtility is null until refreshProviders has succeeded. The object key comes from
        // the base dir, built from the thumbs upload prefix and the token.
        TransferObserver transferObserver = mTransferUtility.upload(awsFileData.mBucket
                , awsFileData.mAwsBaseDir.getFilePath(awsFileData.mThumbsUploadPrefix, awsFileData.mToken)
                , awsFileData.mFile);
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.d(LOG_TAG, "TransferObserver upload onStateChanged id:" + id + " state:" + state);
                // Only COMPLETED runs the success runnable; FAILED or CANCELED states and onError
                // do nothing beyond logging.
                if (state == TransferState.COMPLETED) {
                    awsFileData.runSuccessRunnable();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d(LOG_TAG, "TransferObserver upload onProgressChanged id:" + id
                        + " bytesCurrent:" + bytesCurrent + " bytesTotal:" + bytesTotal);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e(LOG_TAG, "TransferObserver upload onError id:" + id + " ex:" + ex);
            }
        });
    }
}
