package com.cyleren.android.ads.util;

/**
 * The SDK's AsyncTask: the platform's, under the SDK's own name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
