// Stands in for the bitmapfun sample's copy of android.os.AsyncTask: the framework's own class does the same work.
package com.example.android.bitmapfun.util;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
