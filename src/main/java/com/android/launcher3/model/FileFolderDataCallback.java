/*
 * Receives the result of a cross-process request for file folder data, logs it, and hands it to a
 * background task: failure text goes to CloudFolderStringTask, and success text goes to
 * CloudFolderIntTask together with the folder page.
 */
package com.android.launcher3.model;

import android.os.RemoteException;

import com.android.launcher3.util.BackgroundExecutor;
import com.galviza.launcherlib.DispenseDataCallBack;

class FileFolderDataCallback extends DispenseDataCallBack.DispenseDataCallBackStub {
    final int folderPage;

    FileFolderDataCallback(PalmStoreDownloadModel downloadModel, int folderPage) {
        this.folderPage = folderPage;
    }

    @Override
    public void onFail(String s) throws RemoteException {
        PalmStoreDownloadModel.log("getFileFolderData  onFail:" + s);
        BackgroundExecutor.EXECUTOR.execute(new CloudFolderStringTask(s));
    }

    @Override
    public void onSuccess(String s) throws RemoteException {
        PalmStoreDownloadModel.log("getFileFolderData  success:" + s);
        BackgroundExecutor.EXECUTOR.execute(new CloudFolderIntTask(s, folderPage));
    }
}
