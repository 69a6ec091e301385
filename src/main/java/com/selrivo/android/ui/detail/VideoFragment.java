/*
 * Plays one video from a URL in a VideoView whose controller is hidden, and resizes the view to
 * the video's aspect ratio once the video is prepared. The URL travels through the arguments
 * Bundle so a recreated fragment still has it. play and stop, from IFragment, act on the view that
 * onCreateView creates.
 */
package com.selrivo.android.ui.detail;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.selrivo.android.R;

public class VideoFragment extends Fragment implements IFragment {

    String url;
    VideoView videoView;


    public VideoFragment() {
    }

    public VideoFragment(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment, container, false);
        // A fragment that Android recreates gets its url back from the arguments.
        url = getArguments().getString("url");

        videoView = rootView.findViewById(R.id.video);
        MediaController mediaController = new MediaController(this.getContext());
        // The controller is attached but hidden, so no playback controls appear.
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int vWidth = mediaPlayer.getVideoWidth();
                int vHeight = mediaPlayer.getVideoHeight();
                int dWidth = videoView.getWidth();
                // scale the video to fill the view width
                float scale = (float) dWidth / (float) vWidth;
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                // Example: a view width of 1080 and a 1920x1080 video give a scale of 0.5625, so
                // params become 1080 by 607, with the int cast cutting 607.5 down.
                params.width = (int)(vWidth * scale);
                params.height = (int)(vHeight * scale);
                videoView.setLayoutParams(params);
                videoView.seekTo(1);

            }
        });
        return rootView;
    }

    @Override
    public void play() {
        // videoView is set only in onCreateView, so this needs the view to exist; stop checks for
        // null, this does not.
        videoView.start();
    }

    @Override
    public void stop() {
        if (videoView != null && videoView.isPlaying())
            videoView.stopPlayback();
    }

}
