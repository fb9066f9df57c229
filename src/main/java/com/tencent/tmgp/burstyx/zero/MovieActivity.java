/*
 * Plays an intro video on a SurfaceView letterboxed to 16:9, then opens AppEntry and finishes.
 * Playback is set up in surfaceCreated, and videoStop is the single exit path: it runs when the
 * video completes, when setup throws, or on a second tap. The first tap shows a skip prompt and
 * starts a Timer thread. After three seconds the Timer posts to handler, and resetStep clears the
 * prompt and the timer, so only a second tap inside that window skips the video.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.constant.Constants;

public class MovieActivity extends Activity implements SurfaceHolder.Callback{

	private MediaPlayer player;
	private SurfaceView surface;
	private SurfaceHolder surfaceHolder;
	private TextView text;
	private Handler handler;
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		
		surface = (SurfaceView)this.findViewById(R.id.surface);
		text = (TextView)this.findViewById(R.id.skip);
		text.setText("");
		text.setClickable(false);
		
		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);
		Display display = getWindowManager().getDefaultDisplay();
		// Starts from the full display size and then shrinks one side to fit 16:9.
		int videoWidth = display.getWidth(); 
		int videoHeight = display.getHeight();
		float videoAspectRatio;
		float surfaceViewAspectRatio = (float) videoWidth / videoHeight;
		videoAspectRatio = 16 / 9f;
		// On a wider screen the width is reduced, e.g. 2400x1080 gives (int)(1080*16/9)=1920x1080.
		// On a taller screen the height is reduced, e.g. 1080x1920 gives 1080/1.777… = 607, so
		// 1080x607.
		if(surfaceViewAspectRatio >= videoAspectRatio) {
			videoWidth = (int) (videoHeight * videoAspectRatio);
		} else {
			videoHeight = (int) (videoWidth / videoAspectRatio); 
		}
		surfaceHolder.setFixedSize(videoWidth, videoHeight); 
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Runs on the thread that created the activity, so resetStep can change the TextView that
		// the Timer thread may not touch.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				resetStep();
			}
		};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses return without calling super.onKeyDown, so the default back handling is
		// skipped while the video plays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is built each time the surface is created, pairing with the release in
		// surfaceDestroyed.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		try {
			player.setDataSource(Constants.ResDir + "title.mp4");
			player.prepare();
			player.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					videoStop();
				}
			});
			surface.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A null timer means no skip window is open, so this tap opens one. A non-null
					// timer means this is the confirming tap.
					if(timer == null) {
						text.setText("点击屏幕跳过");
						timer = new Timer(handler);
						timer.start();
					} else {
						if(timer != null) {
							timer.kill();
							timer = null;
						}
						videoStop();
					}
				}
			});
			player.start();
		}
		catch (Exception e) {
			e.printStackTrace();
			videoStop();
		}
	}

	private void resetStep() {
		text.setText("");
		if(timer != null) {
			timer.kill();
			timer = null;
		}
	}
	
	private void videoStop() {
		// stop is only called while playing; a player that completed or failed to prepare goes
		// straight to the hand-off.
		if(player.isPlaying()) {
			player.stop();
		}
		Intent intent = new Intent(MovieActivity.this, AppEntry.class);
		startActivity(intent);
		finish();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 画面没了就释放播放器，画面重建时 surfaceCreated 重新播放
		if(player != null) {
			player.release();
			player = null;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if(player != null && player.isPlaying()) {
			player.stop();
		}
		if(timer != null) {
			timer.kill();
			timer = null;
		}
		if(player != null) {
			player.release();
		}
	}
	
	public class Timer extends Thread {
		
		private Handler handler;
		
		public Timer(Handler handler) {
			this.handler = handler;
		}
		
		public void run() {
			try {
				sleep(3000);
			} catch (Exception e) {

			}
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
		
		/**
		 * Does not interrupt the sleep; it only clears the handler so run posts nothing when it
		 * wakes.
		 */
		public void kill() {
			this.handler = null;
		}
		
	}

}
