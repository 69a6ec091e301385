package com.artifex.mupdf;

// Stands in for MuPDF's copy of android.os.AsyncTask: the framework's own class does the same work.
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
