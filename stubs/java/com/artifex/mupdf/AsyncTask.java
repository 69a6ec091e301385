// Stands in for MuPDF's copy of android.os.AsyncTask: the framework's own class does the same work.
package com.artifex.mupdf;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
