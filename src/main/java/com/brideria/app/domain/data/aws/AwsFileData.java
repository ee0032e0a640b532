/*
 * Holds what one upload needs: the local file, a token, the bucket, a thumbnail upload prefix and
 * the AwsBaseDir that formats the remote path, all set by the constructor.
 */
package com.brideria.app.domain.data.aws;

import java.io.File;

public class AwsFileData {
    public File mFile;
    public AwsBaseDir mAwsBaseDir;
    public String mToken;
    public String mBucket;
    public String mThumbsUploadPrefix;
    private Runnable mSuccessRunnable;

    public AwsFileData(File file, String token, String bucket, String thumbsUploadPrefix,
                       AwsBaseDir awsBaseDir) {
        mFile = file;
        mToken = token;
        mBucket = bucket;
        mThumbsUploadPrefix = thumbsUploadPrefix;
        mAwsBaseDir = awsBaseDir;
    }

    /**
     * Runs the success callback if one is set and does nothing when it is null.
     */
    public void runSuccessRunnable(){
        if(mSuccessRunnable != null){
            mSuccessRunnable.run();
        }
    }
}
