/*
 * Enum of path formats; getFilePath fills fileName then userToken, so THUMBS with "a" and "b"
 * gives "a/b.jpg".
 */
package com.brideria.app.domain.data.aws;

public enum AwsBaseDir {
    THUMBS("%s/%s.jpg");

    private String mDirectory;

    AwsBaseDir(String directory) {
        mDirectory = directory;
    }

    public String getFilePath(String fileName, String userToken) {
        return String.format(mDirectory, fileName, userToken);
    }
}
