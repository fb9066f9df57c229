/*
 * Tests MovieActivity, the title movie shown before the game. Robolectric never creates the
 * surface itself, so play() builds the activity and fires surfaceCreated on the fake
 * SurfaceHolder's callbacks. Tests register title.mp4 under ResDir with ShadowMediaPlayer so that
 * it plays; without it, the activity starts AppEntry at once and finishes.
 */
package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

	private static MovieActivity play() {
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
		surfaceCreated(movie);
		return movie;
	}

	private static void surfaceCreated(MovieActivity movie) {
		SurfaceView surface = (SurfaceView) movie.findViewById(R.id.surface);
		// Each registered callback gets the event, as a real surface would notify them all.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	private static void assertGoesToTheGame(MovieActivity movie) {
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(AppEntry.class.getName(), next.getComponent().getClassName());
		assertTrue(movie.isFinishing());
	}

	@Test
	public void firstTapShowsTheHintAndSecondSkipsToTheGame() {
		// A 60000 ms duration keeps playback from ending on its own during the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.ResDir + "title.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		MovieActivity movie = play();
		SurfaceView surface = (SurfaceView) movie.findViewById(R.id.surface);
		TextView skip = (TextView) movie.findViewById(R.id.skip);
		assertNull(shadowOf(movie).getNextStartedActivity());

		// The first tap only shows the skip hint and starts nothing.
		surface.performClick();
		assertEquals("点击屏幕跳过", skip.getText().toString());
		assertNull(shadowOf(movie).getNextStartedActivity());

		// The second tap starts AppEntry and finishes the movie.
		surface.performClick();
		assertGoesToTheGame(movie);
	}

	@Test
	public void leavingAndComingBackReleasesThePlayerOfTheGoneSurface() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.ResDir + "title.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		MovieActivity movie = play();
		// The player field is read by reflection so the instance made for the first surface can be
		// checked later.
		MediaPlayer first = ReflectionHelpers.getField(movie, "player");
		SurfaceView surface = (SurfaceView) movie.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
		}
		surfaceCreated(movie);
		// Once the surface is destroyed and created again, the first player has been released, so
		// its shadow state is END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void missingMovieGoesStraightToTheGame() {
		assertGoesToTheGame(play());
	}
}
