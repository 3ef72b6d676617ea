package hide.whatsappstatus.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * An intro slide playing the looping send tutorial clip.
 */
public class VideoSlide extends Fragment {
	// Locale patterns that SendMessageIntroActivity matches against the locale string.
	public static final String[] VALID_LOCALES = {"en_.*", "es_.*", "pt_.*"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VideoView videoView = new VideoView(getActivity());
		videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName()
				+ "/raw/tutorial_send"));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		videoView.start();
		return videoView;
	}
}
