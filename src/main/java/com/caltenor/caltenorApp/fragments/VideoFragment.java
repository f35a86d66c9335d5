/*
 * Plays, in an ExoMedia VideoView, a video whose path comes from the "video" argument. When the
 * argument is non-empty, onCreateView sets the path and builds a loading listener. On OnFinish,
 * that listener posts to the UI thread to set the path again and start playback. Playback starts
 * in onViewCreated and onResume and pauses in onPause and onStop. On each resume, the title passed
 * to setTitle is pushed to the host MainActivity.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

public class VideoFragment extends Fragment
{

    public static String TAG = "VideoFragment";
    public static String KEY_VIDEO = "video";
    private VideoView videoView;
    private MainActivity mainActivity;
    /**
     * Empty until setTitle is called, and it must be set before the fragment resumes to be shown.
     */
    private String title = "";

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, null);
        videoView =  view.findViewById(R.id.videoView);

        // Requires arguments holding a string under KEY_VIDEO: a missing key yields null, and
        // contentEquals then throws.
        if(!getArguments().getString(VideoFragment.KEY_VIDEO).contentEquals("")) {
            loadVideo();
            loadingListner = new LoadingListner() {
                @Override
                public void OnFinish()
                {
                    // The fragment may already be detached when the callback fires, so it returns
                    // without touching the view.
                    if ( getActivity() == null )
                    {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                        if(videoView != null)
                        {
                            videoView.setVideoPath(getArguments().getString(VideoFragment.KEY_VIDEO));
                            videoView.start();
                        }
                        }
                    });
                }
            };
        }

        // Cached after the video setup; onResume uses it, so the host must be a MainActivity.
        mainActivity = (MainActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle(title, getResources().getColor(R.color.menu_texto), false, false, false);
        // With an empty path, playback is not restarted here.
        if(!getArguments().getString(VideoFragment.KEY_VIDEO).contentEquals(""))
        {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Holds the listener built in onCreateView, or whatever setLoadingListner supplies later.
     */
    private LoadingListner loadingListner;

    private void loadVideo(){

        if(!getArguments().getString(VideoFragment.KEY_VIDEO).contentEquals(""))
        {
            Log.i("Rtuta ", getArguments().getString(KEY_VIDEO));
            videoView.setVideoPath(getArguments().getString(KEY_VIDEO));
        }
    }

    public void setLoadingListner(LoadingListner loadingListner) {
        this.loadingListner = loadingListner;
    }

    public interface LoadingListner {
        public void OnFinish();
    }
}
