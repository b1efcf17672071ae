package com.cyleren.android.ads.nativeview;

/**
 * Interface provided for receiving events of Native Ad view.
 *
 */
public interface NativeViewListener {

      /**
       * Called on the UI thread once the ad view is added to the container, before its images have
       * loaded.
       */
      void onAttachSuccess();

      /**
       * Can arrive on a background thread when an image download fails, even after
       * onAttachSuccess.
       */
      void onAttachFailed(AdType adType, NativeAdException nativeAdException);

}
