/*
 * Hears how each repair queue upload ended: onSuccess or onFail, once per response.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

public interface UploadListener {
    boolean onFail();

    boolean onSuccess();
}
