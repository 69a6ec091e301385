/*
 * Start and stop calls that a media page such as VideoFragment answers.
 */
package com.selrivo.android.ui.detail;

public interface IFragment {

    void play();
    void stop();

}
