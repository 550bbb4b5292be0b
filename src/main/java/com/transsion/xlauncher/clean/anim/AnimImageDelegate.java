/*
 * Supplies bitmaps for Lottie image assets by decoding the file of the same name from the images
 * directory that AnimFileCallback fills; a missing or undecodable file yields null.
 */
package com.transsion.xlauncher.clean.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;

class AnimImageDelegate implements ImageAssetDelegate {

    AnimImageDelegate(RemoteAnimHelper helper) {

    }


    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        return BitmapFactory.decodeFile(RemoteAnimHelper.imagesDir + File.separator + asset.getFileName());
    }
}
